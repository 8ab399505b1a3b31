/*
 * The stand-in server's Tidal, over StubServer's catalogue: the device-code sign-in (a code is
 * pending until its verification link is opened here, as a user would in a browser, then gives an
 * account; a link opened with ?deny=1 refuses it; one left longer than codeSeconds expires), track
 * lookup by ISRC and search by text, playback info whose manifest names audio, and the audio: a
 * small MP4 file (AAC track boxes, chunk offsets into its mdat) that it makes. One catalogue track,
 * Glass Harbour, is not on this Tidal.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers by host. auth.tidal.com runs the device-code flow over the shared CODES map.
 * link.tidal.com sets a code's state on any request to its user code. api.tidal.com checks the
 * bearer token with valid before track lookup, search and playback info. The audio host serves
 * mp4(40) for any track path. A code goes from pending to approved or refused, and token removes
 * it on the first approved poll, so a later poll gets invalid_grant. Tokens are derived from their
 * account name, so valid needs no stored list.
 */
public final class TidalSite {
    /** How long a sign-in code stays valid; the tests shorten it to see one expire. */
    public static volatile int codeSeconds = 300;
    static final String MISSING = "Glass Harbour";

    record Code(String deviceCode, String userCode, long created, String[] state) { }

    static final Map<String, Code> CODES = new ConcurrentHashMap<>();

    /** A token names its account and carries a check of it, so that it stays good when the server starts again. */
    public static String token(String account) {
        return account + "." + StubServer.id("stand-in tidal " + account);
    }

    static boolean valid(String token) {
        int dot = token.indexOf('.');
        return dot > 0 && token.equals(token(token.substring(0, dot)));
    }

    record Answer(int status, String type, byte[] body) {
        static Answer json(int status, String json) {
            return new Answer(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer for a request to host/path, or null when this Tidal has nothing there. */
    static Answer handle(String host, String path, Map<String, String> query, Map<String, String> form, String authorization) {
        switch (host) {
            case "auth.tidal.com":
                if (path.equals("/v1/oauth2/device_authorization")) return authorize(form);
                if (path.equals("/v1/oauth2/token")) return token(form);
                return null;
            case "link.tidal.com": {
                Code code = CODES.values().stream().filter(c -> path.equals("/" + c.userCode)).findFirst().orElse(null);
                if (code == null) return new Answer(404, "text/plain", "Unknown code".getBytes(StandardCharsets.UTF_8));
                code.state[0] = query.containsKey("deny") ? "refused" : "approved";
                return new Answer(200, "text/plain", ("Device " + code.state[0]).getBytes(StandardCharsets.UTF_8));
            }
            case "api.tidal.com":
                // A token passes whenever its form checks out, and it never expires here, though
                // the sign-in answer gives expires_in.
                if (authorization == null || !valid(authorization.replace("Bearer ", ""))) return Answer.json(401, "{\"status\":401}");
                return api(path, query);
            case "sp-ad-cf.audio.tidal.com":
                // Every track id gets the same 40-frame file, while Tidal serves that track's own
                // audio.
                return path.startsWith("/mediatracks/") && path.endsWith(".m4a") ? new Answer(200, "audio/mp4", mp4(40)) : null;
            default:
                return null;
        }
    }

    static Answer authorize(Map<String, String> form) {
        if (form.getOrDefault("client_id", "").isBlank()) return Answer.json(401, "{\"error\":\"invalid_client\"}");
        StringBuilder user = new StringBuilder();
        for (int i = 0; i < 5; i++) user.append((char) ('A' + (int) (Math.random() * 26)));
        Code code = new Code(UUID.randomUUID().toString(), user.toString(), System.currentTimeMillis(), new String[]{"pending"});
        CODES.put(code.deviceCode, code);
        return Answer.json(200, "{\"deviceCode\":" + StubServer.q(code.deviceCode) + ",\"userCode\":" + StubServer.q(code.userCode)
                + ",\"verificationUri\":\"link.tidal.com\",\"verificationUriComplete\":\"link.tidal.com/" + code.userCode
                + "\",\"expiresIn\":" + codeSeconds + ",\"interval\":1}");
    }

    static Answer token(Map<String, String> form) {
        // Only device_code is read. grant_type and client_id, which a device-flow token request
        // carries, are not checked, and a refresh-token grant finds no code and gets
        // invalid_grant.
        Code code = CODES.get(form.getOrDefault("device_code", ""));
        if (code == null) return Answer.json(400, "{\"error\":\"invalid_grant\"}");
        if (System.currentTimeMillis() - code.created > codeSeconds * 1000L) return Answer.json(400, "{\"error\":\"expired_token\"}");
        switch (code.state[0]) {
            case "refused":
                return Answer.json(400, "{\"error\":\"access_denied\"}");
            case "approved": {
                String token = token(UUID.randomUUID().toString());
                CODES.remove(code.deviceCode);
                return Answer.json(200, "{\"access_token\":" + StubServer.q(token) + ",\"refresh_token\":\"refresh-" + token
                        + "\",\"token_type\":\"Bearer\",\"expires_in\":604800,\"user\":{\"userId\":4711,\"countryCode\":\"NO\",\"username\":\"listener\"}}");
            }
            default:
                return Answer.json(400, "{\"error\":\"authorization_pending\"}");
        }
    }

    /** The catalogue's tracks as Tidal has them: one a recording, numbered from 1000. */
    static List<String> tracks(java.util.function.Predicate<String[]> match) {
        List<String> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (StubServer.ReleaseGroup g : StubServer.GROUPS) for (StubServer.Release r : g.releases()) for (StubServer.Track t : r.tracks()) {
            if (seen.contains(t.recordingId())) continue;
            seen.add(t.recordingId());
            if (t.title().equals(MISSING) || !match.test(new String[]{t.isrc(), g.artist().name() + " " + t.title()})) continue;
            out.add("{\"id\":" + (1000 + seen.size()) + ",\"title\":" + StubServer.q(t.title()) + ",\"duration\":" + t.lengthMs() / 1000
                    + ",\"isrc\":" + StubServer.q(t.isrc()) + ",\"trackNumber\":" + t.position() + ",\"volumeNumber\":1,\"artist\":{\"id\":7,\"name\":"
                    + StubServer.q(g.artist().name()) + "},\"album\":{\"id\":9,\"title\":" + StubServer.q(r.title()) + "}}");
        }
        return out;
    }

    static Answer api(String path, Map<String, String> query) {
        if (path.equals("/v1/tracks") && query.containsKey("isrc")) {
            return Answer.json(200, "{\"items\":[" + String.join(",", tracks(t -> t[0].equals(query.get("isrc")))) + "]}");
        }
        if (path.equals("/v1/search")) {
            String[] words = query.getOrDefault("query", "").toLowerCase(Locale.ROOT).split("\\s+");
            List<String> found = tracks(t -> {
                for (String w : words) if (!t[1].toLowerCase(Locale.ROOT).contains(w)) return false;
                return true;
            });
            return Answer.json(200, "{\"tracks\":{\"items\":[" + String.join(",", found) + "]}}");
        }
        if (path.startsWith("/v1/tracks/") && path.endsWith("/playbackinfopostpaywall")) {
            String id = path.substring("/v1/tracks/".length(), path.length() - "/playbackinfopostpaywall".length());
            String manifest = "{\"mimeType\":\"audio/mp4\",\"codecs\":\"mp4a.40.2\",\"encryptionType\":\"NONE\",\"urls\":[\"https://sp-ad-cf.audio.tidal.com/mediatracks/"
                    + id + ".m4a\"]}";
            // The quality always comes back HIGH, and any quality the request asks for is ignored.
            return Answer.json(200, "{\"trackId\":" + id + ",\"audioQuality\":\"HIGH\",\"manifestMimeType\":\"application/vnd.tidal.bts\",\"manifest\":"
                    + StubServer.q(Base64.getEncoder().encodeToString(manifest.getBytes(StandardCharsets.UTF_8))) + "}");
        }
        return null;
    }

    static byte[] box(String type, byte[]... content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size = 8;
        for (byte[] c : content) size += c.length;
        out.writeBytes(ByteBuffer.allocate(4).putInt(size).array());
        out.writeBytes(type.getBytes(StandardCharsets.ISO_8859_1));
        for (byte[] c : content) out.writeBytes(c);
        return out.toByteArray();
    }

    static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    /**
     * An MP4 audio file: ftyp, moov (one AAC-LC track, 44.1 kHz stereo, one chunk of frames
     * 1024 samples each) before mdat, whose frames stco points at.
     */
    public static byte[] mp4(int frames) {
        byte[] frame = {0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C};
        byte[] samples = new byte[frames * frame.length];
        for (int i = 0; i < frames; i++) System.arraycopy(frame, 0, samples, i * frame.length, frame.length);
        int duration = frames * 1024;
        byte[] ftyp = box("ftyp", "M4A ".getBytes(StandardCharsets.ISO_8859_1), ints(0), "M4A isomiso2".getBytes(StandardCharsets.ISO_8859_1));
        byte[] esds = box("esds", ints(0), new byte[]{0x03, 0x19, 0, 1, 0, 0x04, 0x11, 0x40, 0x15, 0, 0, 0, 0, 1, (byte) 0xF4, 0, 0, 1, (byte) 0xF4, 0,
                0x05, 0x02, 0x12, 0x10, 0x06, 0x01, 0x02});
        byte[] mp4a = box("mp4a", new byte[6], new byte[]{0, 1}, new byte[8], new byte[]{0, 2, 0, 16}, new byte[4], ints(44100 << 16), esds);
        byte[] sizes = new byte[frames * 4];
        for (int i = 0; i < frames; i++) ByteBuffer.wrap(sizes, i * 4, 4).putInt(frame.length);
        java.util.function.IntFunction<byte[]> moov = offset -> box("moov",
                box("mvhd", ints(0, 0, 0, 44100, duration, 0x00010000), new byte[]{1, 0, 0, 0}, new byte[8], ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000), new byte[24], ints(2)),
                box("trak",
                        box("tkhd", ints(7, 0, 0, 1, 0, duration), new byte[8], new byte[]{0, 0, 0, 0, 1, 0, 0, 0}, ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000), ints(0, 0)),
                        box("mdia",
                                box("mdhd", ints(0, 0, 0, 44100, duration), new byte[]{0x55, (byte) 0xC4, 0, 0}),
                                box("hdlr", ints(0, 0), "soun".getBytes(StandardCharsets.ISO_8859_1), new byte[12], new byte[]{0}),
                                box("minf",
                                        box("smhd", ints(0, 0)),
                                        box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))),
                                        box("stbl",
                                                box("stsd", ints(0, 1), mp4a),
                                                box("stts", ints(0, 1, frames, 1024)),
                                                box("stsc", ints(0, 1, 1, frames, 1)),
                                                box("stsz", ints(0, 0, frames), sizes),
                                                box("stco", ints(0, 1, offset)))))));
        int offset = ftyp.length + moov.apply(0).length + 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ftyp);
        out.writeBytes(moov.apply(offset));
        out.writeBytes(box("mdat", samples));
        return out.toByteArray();
    }
}
