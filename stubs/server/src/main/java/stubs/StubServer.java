/*
 * Stand-in for the web services the app calls, which cannot be reached here: the MusicBrainz web
 * service (ws/2, JSON) and the Cover Art Archive; MediaSites beside it adds the video site and lrclib,
 * TidalSite Tidal. It serves a small catalogue of its own, really
 * searched, browsed and looked up, and draws plain placeholder covers. Requests arrive as
 * /<public host>/<path>, the form the app sends them in when the calrivik.hosts setting names this
 * server.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Routes each request on its leading host segment. MusicBrainz paths go to musicBrainz, which
 * looks up an entity by id or searches and browses the ARTISTS and GROUPS lists that the static
 * block builds once. Video-site and lrclib paths go to MediaSites, tidal.com hosts go to
 * TidalSite, and cover paths get a PNG drawn from the id. Answers go out through send, which gives
 * only headers for HEAD, and a RuntimeException while handling becomes a 500 with the exception's
 * text. Ids are name-based UUIDs from fixed seeds, so they stay the same from run to run.
 */
public final class StubServer {
    record Artist(String id, String name, String type, String country) { }
    record Track(String id, String recordingId, int position, String title, int lengthMs, String isrc) { }
    record Release(String id, String title, String date, String country, List<Track> tracks) { }
    record ReleaseGroup(String id, String title, String type, String firstReleaseDate, Artist artist, List<Release> releases) { }

    static final List<Artist> ARTISTS = new ArrayList<>();
    static final List<ReleaseGroup> GROUPS = new ArrayList<>();

    static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    static Release release(String title, String date, String country, Object... tracks) {
        List<Track> list = new ArrayList<>();
        for (int i = 0; i < tracks.length; i += 2) {
            String name = (String) tracks[i];
            list.add(new Track(id("track " + title + date + name), id("recording " + name), i / 2 + 1, name, (Integer) tracks[i + 1],
                    "XX" + Integer.toString(Math.abs(name.hashCode()), 36).toUpperCase(Locale.ROOT)));
        }
        return new Release(id("release " + title + date), title, date, country, list);
    }

    static {
        Artist aurora = new Artist(id("artist Aurora Vale"), "Aurora Vale", "Person", "NO");
        Artist tides = new Artist(id("artist The Copper Tides"), "The Copper Tides", "Group", "GB");
        ARTISTS.add(aurora);
        ARTISTS.add(tides);
        GROUPS.add(new ReleaseGroup(id("group Northern Lights"), "Northern Lights", "Album", "2019-03-01", aurora, List.of(
                release("Northern Lights", "2019-03-01", "NO", "Aurora Rising", 215000, "Frozen Fjord", 198000, "Northern Lights", 240000),
                release("Northern Lights (Deluxe)", "2020-05-15", "XW", "Aurora Rising", 215000, "Frozen Fjord", 198000,
                        "Northern Lights", 240000, "Midnight Sun", 187000))));
        GROUPS.add(new ReleaseGroup(id("group Glass Harbour"), "Glass Harbour", "Single", "2021-07-09", aurora, List.of(
                release("Glass Harbour", "2021-07-09", "NO", "Glass Harbour", 201000))));
        GROUPS.add(new ReleaseGroup(id("group Saltwater Hymns"), "Saltwater Hymns", "Album", "2016-10-21", tides, List.of(
                release("Saltwater Hymns", "2016-10-21", "GB", "Copper Morning", 232000, "Tidewater", 254000, "Lanterns", 199000))));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("Stand-in web services on http://127.0.0.1:" + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/musicbrainz.org/ws/2/")) {
                String json = musicBrainz(path.substring("/musicbrainz.org/ws/2/".length()), query);
                send(exchange, json == null ? 404 : 200, "application/json",
                        (json == null ? "{\"error\":\"Not Found\"}" : json).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/www.youtube.com/results")) {
                send(exchange, 200, "text/plain", MediaSites.search(query.getOrDefault("search_query", "")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/www.youtube.com/watch") && MediaSites.streams(query.getOrDefault("v", "")) != null) {
                send(exchange, 200, "text/plain", MediaSites.streams(query.get("v")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/www.youtube.com/audio/") && MediaSites.audio(path.substring(23)) != null) {
                send(exchange, 200, path.endsWith(".opus") ? "audio/ogg" : "audio/mp4", MediaSites.audio(path.substring(23)));
            } else if (path.startsWith("/lrclib.net/api/") && MediaSites.lyrics(path.substring(16), query) != null) {
                send(exchange, 200, "application/json", MediaSites.lyrics(path.substring(16), query).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/lrclib.net/api/")) {
                send(exchange, 404, "application/json", "{\"code\":404,\"name\":\"TrackNotFound\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.indexOf('/', 1) > 0 && path.substring(1, path.indexOf('/', 1)).contains("tidal.com")) {
                int slash = path.indexOf('/', 1);
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                TidalSite.Answer answer = TidalSite.handle(path.substring(1, slash), path.substring(slash), query, params(body),
                        exchange.getRequestHeaders().getFirst("Authorization"));
                if (answer == null) send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                else send(exchange, answer.status(), answer.type(), answer.body());
            } else if (path.startsWith("/coverartarchive.org/")) {
                String[] parts = path.split("/");
                boolean known = parts.length == 5 && (GROUPS.stream().anyMatch(g -> g.id.equals(parts[3]))
                        || GROUPS.stream().flatMap(g -> g.releases.stream()).anyMatch(r -> r.id.equals(parts[3])));
                // The image itself comes back with 200, where the Cover Art Archive answers with a
                // redirect to the file. The third path part is not checked, so a release id or a
                // release-group id passes under either kind of path.
                if (known) send(exchange, 200, "image/png", cover(parts[3]));
                else send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String musicBrainz(String path, Map<String, String> query) {
        int limit = Integer.parseInt(query.getOrDefault("limit", "25"));
        String[] parts = path.split("/");
        String entity = parts[0];
        if (parts.length == 2) {
            String id = parts[1];
            switch (entity) {
                case "artist":
                    return ARTISTS.stream().filter(a -> a.id.equals(id)).findFirst().map(StubServer::artist).orElse(null);
                case "release-group":
                    return GROUPS.stream().filter(g -> g.id.equals(id)).findFirst().map(StubServer::group).orElse(null);
                case "release":
                    // A release lookup here always includes its tracks and never reads inc, while
                    // MusicBrainz lists a medium's tracks only when inc=recordings is asked for.
                    for (ReleaseGroup g : GROUPS) for (Release r : g.releases) if (r.id.equals(id)) return release(g, r, true);
                    return null;
                default:
                    return null;
            }
        }
        String text = query.get("query");
        // Search is a case-insensitive substring test of the whole trimmed query, unlike
        // MusicBrainz, which reads query as Lucene syntax with fields such as artist: and ranks
        // hits by score.
        Predicate<String> matches = s -> text != null && s.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT));
        switch (entity) {
            case "artist":
                return list("artists", ARTISTS.stream().filter(a -> matches.test(a.name)).limit(limit).map(StubServer::artist).collect(Collectors.toList()));
            case "release-group": {
                String artist = query.get("artist");
                // A browse by artist id also answers with count and offset keys, where MusicBrainz
                // browse answers name them release-group-count and release-group-offset.
                return list("release-groups", GROUPS.stream()
                        .filter(g -> artist != null ? g.artist.id.equals(artist) : matches.test(g.title) || matches.test(g.artist.name))
                        .limit(limit).map(StubServer::group).collect(Collectors.toList()));
            }
            case "release": {
                String group = query.get("release-group");
                List<String> out = new ArrayList<>();
                for (ReleaseGroup g : GROUPS) for (Release r : g.releases)
                    if (group != null ? g.id.equals(group) : matches.test(r.title)) out.add(release(g, r, false));
                return list("releases", out.stream().limit(limit).collect(Collectors.toList()));
            }
            case "recording": {
                Map<String, String> out = new LinkedHashMap<>();
                for (ReleaseGroup g : GROUPS) for (Release r : g.releases) for (Track t : r.tracks)
                    if ((matches.test(t.title) || matches.test(g.artist.name)) && !out.containsKey(t.recordingId))
                        out.put(t.recordingId, "{\"id\":" + q(t.recordingId) + ",\"title\":" + q(t.title) + ",\"length\":" + t.lengthMs
                                + ",\"artist-credit\":" + credit(g.artist) + ",\"isrcs\":[" + q(t.isrc) + "],\"releases\":[{\"id\":"
                                + q(r.id) + ",\"title\":" + q(r.title) + "}]}");
                return list("recordings", out.values().stream().limit(limit).collect(Collectors.toList()));
            }
            default:
                return null;
        }
    }

    static String list(String key, List<String> items) {
        // count is the number of items left after limit, and offset is always 0, whereas
        // MusicBrainz search gives the total number of matches as count and honours an offset
        // parameter.
        return "{\"count\":" + items.size() + ",\"offset\":0,\"" + key + "\":[" + String.join(",", items) + "]}";
    }

    static String artist(Artist a) {
        return "{\"id\":" + q(a.id) + ",\"name\":" + q(a.name) + ",\"type\":" + q(a.type) + ",\"country\":" + q(a.country) + "}";
    }

    static String credit(Artist a) {
        return "[{\"name\":" + q(a.name) + ",\"joinphrase\":\"\",\"artist\":{\"id\":" + q(a.id) + ",\"name\":" + q(a.name) + "}}]";
    }

    static String group(ReleaseGroup g) {
        return "{\"id\":" + q(g.id) + ",\"title\":" + q(g.title) + ",\"primary-type\":" + q(g.type) + ",\"first-release-date\":"
                + q(g.firstReleaseDate) + ",\"artist-credit\":" + credit(g.artist) + "}";
    }

    static String release(ReleaseGroup g, Release r, boolean withTracks) {
        String tracks = withTracks ? ",\"tracks\":[" + r.tracks.stream().map(t -> "{\"id\":" + q(t.id) + ",\"position\":" + t.position
                + ",\"title\":" + q(t.title) + ",\"length\":" + t.lengthMs + ",\"recording\":{\"id\":" + q(t.recordingId) + ",\"title\":"
                + q(t.title) + ",\"length\":" + t.lengthMs + ",\"isrcs\":[" + q(t.isrc) + "]}}").collect(Collectors.joining(",")) + "]" : "";
        return "{\"id\":" + q(r.id) + ",\"title\":" + q(r.title) + ",\"date\":" + q(r.date) + ",\"country\":" + q(r.country)
                + ",\"artist-credit\":" + credit(g.artist) + ",\"release-group\":" + group(g)
                + ",\"media\":[{\"position\":1,\"format\":\"Digital Media\",\"track-count\":" + r.tracks.size() + tracks + "}]}";
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A solid square whose colour comes from the id, so covers tell apart. */
    static byte[] cover(String id) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((id.hashCode() & 0xffff) / 65535f, 0.55f, 0.8f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            // A HEAD answer names the body's length and sends none.
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
