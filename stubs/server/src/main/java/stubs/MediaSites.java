/*
 * The stand-in server's other sites, over the same catalogue as StubServer: the video site that the
 * NewPipe extractor stand-in reads (a text search with durations, each video's audio streams, and
 * the audio itself, which it makes: short Ogg Opus streams, and for one track only an M4A file whose
 * samples are a tone in 16-bit PCM at 44.1 kHz, stereo, which the device's extractor stand-in gives)
 * and lrclib (the exact lookup and the search over the catalogue's lyrics). Answers to the
 * extractor stand-in are lines of tab-separated fields.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MediaSites {
    /** A video of a catalogue track; live versions run longer than the track. */
    record Video(String id, String artist, String track, String title, int seconds, boolean opus) { }

    /** The one track that the video site lacks, and the one it has only in another format than Opus. */
    static final String MISSING = "Midnight Sun", NOT_OPUS = "Lanterns";
    static final Map<String, Video> VIDEOS = new LinkedHashMap<>();

    static {
        for (StubServer.ReleaseGroup g : StubServer.GROUPS) for (StubServer.Release r : g.releases()) for (StubServer.Track t : r.tracks()) {
            if (t.title().equals(MISSING) || VIDEOS.values().stream().anyMatch(v -> v.track.equals(t.title()))) continue;
            String name = g.artist().name() + " - " + t.title();
            add(new Video(StubServer.id("live " + name).substring(0, 11), g.artist().name(), t.title(), name + " (Live)", t.lengthMs() / 1000 + 48, true));
            add(new Video(StubServer.id("video " + name).substring(0, 11), g.artist().name(), t.title(), name + " (Official Audio)",
                    t.lengthMs() / 1000 + 2, !t.title().equals(NOT_OPUS)));
        }
    }

    static void add(Video video) {
        VIDEOS.put(video.id, video);
    }

    /** Search results for "artist - title …", live versions first: url, seconds, title a line. */
    static String search(String query) {
        String q = query.toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder();
        for (Video v : VIDEOS.values()) {
            if (q.contains((v.artist + " - " + v.track).toLowerCase(Locale.ROOT))) {
                out.append("https://www.youtube.com/watch?v=").append(v.id).append('\t').append(v.seconds).append('\t').append(v.title).append('\n');
            }
        }
        return out.toString();
    }

    /** A video's audio streams: url, format, delivery, kbit/s a line; Opus where the video has it, and a better M4A. */
    static String streams(String id) {
        Video v = VIDEOS.get(id);
        if (v == null) return null;
        String base = "https://www.youtube.com/audio/" + id;
        return (v.opus ? base + ".opus\tOPUS\tPROGRESSIVE_HTTP\t128\n" : "") + base + ".m4a\tM4A\tPROGRESSIVE_HTTP\t160\n"
                + base + ".mpd\tWEBMA_OPUS\tDASH\t160\n";
    }

    /** The audio of a video: name is "<id>.opus" or "<id>.m4a". */
    static byte[] audio(String name) {
        int dot = name.lastIndexOf('.');
        Video v = dot > 0 ? VIDEOS.get(name.substring(0, dot)) : null;
        if (v == null) return null;
        if (name.endsWith(".opus") && v.opus) return opus(50);
        if (name.endsWith(".m4a")) {
            byte[] pcm = pcm();
            ByteBuffer mp4 = ByteBuffer.allocate(24 + 8 + pcm.length);
            mp4.putInt(24).put("ftypM4A ".getBytes(StandardCharsets.ISO_8859_1)).putInt(0).put("M4A isom".getBytes(StandardCharsets.ISO_8859_1));
            mp4.putInt(8 + pcm.length).put("mdat".getBytes(StandardCharsets.ISO_8859_1)).put(pcm);
            return mp4.array();
        }
        return null;
    }

    public static final int PCM_RATE = 44100, PCM_CHANNELS = 2, PCM_SECONDS = 2, TONE_HZ = 440;

    /** The samples of the M4A audio: a 440 Hz tone, 16-bit little-endian PCM, 44.1 kHz, stereo. */
    public static byte[] pcm() {
        ByteBuffer pcm = ByteBuffer.allocate(PCM_RATE * PCM_SECONDS * PCM_CHANNELS * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < PCM_RATE * PCM_SECONDS; i++) {
            short s = (short) Math.round(Math.sin(2 * Math.PI * TONE_HZ * i / PCM_RATE) * 16000);
            for (int c = 0; c < PCM_CHANNELS; c++) pcm.putShort(s);
        }
        return pcm.array();
    }

    /** An Ogg Opus stream of packets 20 ms frames (stereo, 48 kHz), fifty to a page, each page with its CRC. */
    static byte[] opus(int packets) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer head = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN);
        head.put("OpusHead".getBytes(StandardCharsets.ISO_8859_1)).put((byte) 1).put((byte) 2).putShort((short) 312).putInt(48000).putShort((short) 0).put((byte) 0);
        byte[] vendor = "stand-in".getBytes(StandardCharsets.UTF_8);
        ByteBuffer tags = ByteBuffer.allocate(8 + 4 + vendor.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        tags.put("OpusTags".getBytes(StandardCharsets.ISO_8859_1)).putInt(vendor.length).put(vendor).putInt(0);
        int sequence = 0;
        out.writeBytes(page(List.of(head.array()), 0, 2, sequence++));
        out.writeBytes(page(List.of(tags.array()), 0, 0, sequence++));
        long granule = 0;
        for (int done = 0; done < packets; ) {
            List<byte[]> batch = new ArrayList<>();
            for (int i = 0; i < 50 && done < packets; i++, done++) batch.add(new byte[]{(byte) 0xFC});
            granule += 960L * batch.size();
            out.writeBytes(page(batch, granule, done == packets ? 4 : 0, sequence++));
        }
        return out.toByteArray();
    }

    static byte[] page(List<byte[]> packets, long granule, int flags, int sequence) {
        ByteArrayOutputStream lacing = new ByteArrayOutputStream(), body = new ByteArrayOutputStream();
        for (byte[] p : packets) {
            for (int n = p.length; ; n -= 255) {
                lacing.write(Math.min(n, 255));
                if (n < 255) break;
            }
            body.writeBytes(p);
        }
        ByteBuffer page = ByteBuffer.allocate(27 + lacing.size() + body.size()).order(ByteOrder.LITTLE_ENDIAN);
        page.put("OggS".getBytes(StandardCharsets.ISO_8859_1)).put((byte) 0).put((byte) flags).putLong(granule).putInt(0x5354)
                .putInt(sequence).putInt(0).put((byte) lacing.size()).put(lacing.toByteArray()).put(body.toByteArray());
        byte[] bytes = page.array();
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        ByteBuffer.wrap(bytes, 22, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(crc);
        return bytes;
    }

    /** lrclib: "get" matches artist and title, and the duration within 2 s when one is given; "search" lists all that match. */
    static String lyrics(String path, Map<String, String> query) {
        List<String> found = new ArrayList<>();
        for (StubServer.ReleaseGroup g : StubServer.GROUPS) for (StubServer.Release r : g.releases()) for (StubServer.Track t : r.tracks()) {
            if (!g.artist().name().equalsIgnoreCase(query.getOrDefault("artist_name", ""))
                    || !t.title().equalsIgnoreCase(query.getOrDefault("track_name", ""))) continue;
            String duration = query.get("duration");
            if (path.equals("get") && duration != null && Math.abs(Integer.parseInt(duration) - t.lengthMs() / 1000) > 2) continue;
            String json = "{\"duration\":" + t.lengthMs() / 1000.0 + ",\"plainLyrics\":" + StubServer.q("Sing of " + t.title() + "\nand of the sea")
                    + ",\"syncedLyrics\":" + StubServer.q("[00:01.00] Sing of " + t.title() + "\n[00:04.00] and of the sea") + "}";
            if (!found.contains(json)) found.add(json);
        }
        if (path.equals("get")) return found.isEmpty() ? null : found.get(0);
        return path.equals("search") ? "[" + String.join(",", found) + "]" : null;
    }
}
