package com.calrivik.musicbrainz.data.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Injects a Vorbis-comment block (and optional album art) into an Ogg Opus stream by
 * rebuilding the stream with a new comment-header packet.
 */
public abstract class OggOpusTagger {

    /**
     * Returns the retagged stream, or null for a truncated page, fewer than two pages, or no page
     * ending the comment packet. Only the first page is kept as the identification header; every
     * page up to the one that closes the old comment packet is replaced.
     */
    public static byte[] tag(byte[] data, VorbisTags tags) throws IOException {
        // 1. Parse Ogg pages
        ArrayList<OggOpusTagger$Page> pages = new ArrayList<>();
        int pos = 0;
        while (true) {
            // 27 is the fixed Ogg page header size; byte 26 holds how many lacing values follow
            // it.
            if (pos + 27 <= data.length) {
                String capture = new String(data, pos, 4, Charsets.ISO_8859_1);
                if (capture.equals("OggS")) {
                    int segmentCount = data[pos + 26] & 0xFF;
                    int headerEnd = pos + 27 + segmentCount;
                    if (headerEnd <= data.length) {
                        int payloadLength = 0;
                        for (int i = 0; i < segmentCount; i++) {
                            payloadLength += data[pos + 27 + i] & 0xFF; // convert to unsigned piece-wise
                        }
                        // Payload length is the sum of the lacing values, e.g. 255, 255, 10 gives
                        // 520 bytes.
                        int pageEnd = headerEnd + payloadLength;
                        if (pageEnd <= data.length) {
                            pages.add(new OggOpusTagger$Page(pos, pageEnd, segmentCount));
                            pos = pageEnd;
                            continue;
                        }
                    }
                    // a page that starts but is cut short makes the whole stream invalid
                    pages = null;
                    break;
                }
            }
            // we ran out of data or hit something that is not an Ogg page; without any parsed page this is malformed data.
            if (pages.isEmpty()) {
                pages = null;
            }
            // Bytes after the last page that starts with "OggS" are not copied into the output.
            break;
        }

        // 2. Must have at least two pages; if not, this is malformed data.
        if (pages == null || pages.size() < 2) {
            return null;
        }

        // 3. Find the page that ends the comment header packet
        OggOpusTagger$Page idHeader = pages.get(0);
        int contIndex = -1;
        for (int i = 1; i < pages.size(); i++) {
            OggOpusTagger$Page pg = pages.get(i);
            // A page with no lacing values cannot end a packet, so the stream is treated as
            // malformed.
            if (pg.segmentCount == 0) {
                return null;
            }
            // A final lacing value below 255 means a packet ends on this page. The first such page
            // after the identification header is taken as the end of the comment header.
            if ((data[pg.start + 27 + pg.segmentCount - 1] & 0xFF) < 255) {
                contIndex = i;
                break;
            }
        }
        if (contIndex == -1) {
            return null;
        }

        // 4. Read the stream serial number so the new pages carry it
        int serial = ByteBuffer.wrap(data, idHeader.start+14, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

        // 5. Build the opus tags data
        byte[] tagsPayload = buildOpusTagsPacket(tags);

        // 6. Chunk the tag packet into Ogg pages
        ArrayList<Integer> segs = new ArrayList<>();
        int i = tagsPayload.length;
        // Lacing values: 255 means the packet continues, and the last value is always below 255. A
        // length that is an exact multiple of 255 therefore gets a trailing 0, e.g. 600 -> 255,
        // 255, 90 and 510 -> 255, 255, 0.
        while (i >= 255) { segs.add(255); i -= 255; }
        segs.add(i);

        ArrayList<byte[]> newPages = new ArrayList<>();
        int seq = 1, segIdx = 0, dataOff = 0;
        boolean first = true;
        while (segIdx < segs.size()) {
            // A page holds at most 255 lacing values (65025 bytes), so larger packets continue on
            // further pages.
            int take = Math.min(255, segs.size() - segIdx);
            List<Integer> batch = segs.subList(segIdx, segIdx + take);
            int dataLen = 0; for (int s : batch) dataLen += s;

            ByteArrayOutputStream page = new ByteArrayOutputStream(27 + batch.size() + dataLen); // batch.size() useful here because it equals the number of segments
            page.write("OggS".getBytes(Charsets.ISO_8859_1));
            page.write(0);                         // version
            page.write(first ? 0x00 : 0x01);       // header flags: 1 = continuation
            // Header pages carry granule position 0.
            page.write(new byte[8]);                    // granule = 0
            page.write(intLe(serial));
            page.write(intLe(seq));
            page.write(new byte[4]);                    // checksum placeholder
            page.write(batch.size());                   // segment count
            for (int s : batch) page.write(s);
            page.write(tagsPayload, dataOff, dataLen);

            byte[] out = page.toByteArray();
            // The checksum covers every byte, so it must be set after the page is complete.
            setChecksum(out);
            newPages.add(out);
            dataOff += dataLen; segIdx += take; seq++; first = false;
        }

        // 7. Reassemble the stream with the new tag pages
        ByteArrayOutputStream result = new ByteArrayOutputStream(data.length + tagsPayload.length);
        result.write(data, idHeader.start, idHeader.end - idHeader.start); // identification header
        for (byte[] b : newPages) result.write(b);                      // new comment header

        // Copy the pages after the old comment header, re-numbering them to follow the new tag pages.
        int newSeq = newPages.size() + 1, rest = contIndex + 1;
        for (; rest < pages.size(); rest++) {
            byte[] copy = ArraysKt.copyOfRange(data, pages.get(rest).start, pages.get(rest).end);
            // Sequence numbers must stay contiguous after the new tag pages. The number sits
            // inside the checksummed bytes, so each renumbered page needs a new checksum.
            writeIntLe(copy, 18, newSeq++);
            setChecksum(copy);
            result.write(copy);
        }
        return result.toByteArray();
    }

    /** The OpusTags header packet (vendor, then the comments) for tags, cover picture included. */
    public static byte[] buildOpusTagsPacket(VorbisTags tags) throws IOException {
        // Build the OpusTags packet
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write("OpusTags".getBytes(Charsets.ISO_8859_1));

        byte[] vendor = "ModernApps musicbrainz".getBytes(Charsets.UTF_8);
        // OpusTags lengths are 32-bit little-endian; the picture block below uses big-endian.
        packet.write(intLe(vendor.length));
        packet.write(vendor);

        ArrayList<byte[]> comments = new ArrayList<>();
        addComment(comments, "TITLE", tags.title);
        addComment(comments, "ARTIST", tags.artist);
        addComment(comments, "ALBUM", tags.album);
        addComment(comments, "ALBUMARTIST", tags.albumArtist);
        addComment(comments, "DATE", tags.date);
        if (tags.trackNumber != null) {
            addComment(comments, "TRACKNUMBER", String.valueOf(tags.trackNumber.intValue()));
        }
        if (tags.trackTotal != null) {
            addComment(comments, "TRACKTOTAL", String.valueOf(tags.trackTotal.intValue()));
        }
        if (tags.discNumber != null) {
            addComment(comments, "DISCNUMBER", String.valueOf(tags.discNumber.intValue()));
        }
        addComment(comments, "MUSICBRAINZ_TRACKID", tags.recordingId);
        addComment(comments, "MUSICBRAINZ_ALBUMID", tags.releaseId);
        addComment(comments, "MUSICBRAINZ_RELEASETRACKID", tags.releaseTrackId);
        addComment(comments, "LYRICS", tags.lyrics);

        // Insert the album art
        if (tags.coverArt != null && tags.coverArt.length != 0) { // if we have album art, add it
            String mime = tags.coverIsPng ? "image/png" : "image/jpeg"; // determine mime type of coverart
            byte[] mimeBytes = mime.getBytes(Charsets.ISO_8859_1);
            // Build a FLAC-style picture block: type(3=front cover), mime, then five zero fields, length, bytes.
            ByteArrayOutputStream art = new ByteArrayOutputStream();
            art.write(intBe(3)); // picture type: front cover
            art.write(intBe(mimeBytes.length)); art.write(mimeBytes);
            art.write(intBe(0)); // description length (empty)
            art.write(intBe(0)); // width
            art.write(intBe(0)); // height
            art.write(intBe(0)); // color depth
            art.write(intBe(0)); // color count
            art.write(intBe(tags.coverArt.length)); art.write(tags.coverArt);

            String picture = Base64.getEncoder().encodeToString(art.toByteArray()); // encode the picture block to base64 and add it as a comment.
            addComment(comments, "METADATA_BLOCK_PICTURE", picture);
        }

        // Add the comments to the packet
        packet.write(intLe(comments.size()));
        for (byte[] comment : comments) {
            packet.write(intLe(comment.length));
            packet.write(comment);
        }
        return packet.toByteArray();
    }

    /** Appends a Vorbis comment ("KEY=value", UTF-8) unless the value is null or blank. */
    public static final void addComment(ArrayList<byte[]> out, String key, String value) {
        if (value == null || StringsKt.isBlank(value)) return;
        out.add((key + "=" + value).getBytes(Charsets.UTF_8));
    }

    /**
     * Low byte first, e.g. 0x01020304 becomes 04 03 02 01.
     */
    public static byte[] intLe(int v) {
        return new byte[]{(byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24)};
    }
    public static byte[] intBe(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    public static void writeIntLe(byte[] b, int off, int v) {
        b[off] = (byte) v; b[off + 1] = (byte) (v >>> 8); b[off + 2] = (byte) (v >>> 16); b[off + 3] = (byte) (v >>> 24);
    }
    /**
     * Recomputes the CRC in place at offset 22. The field is zeroed first because the CRC is
     * defined over the page with a zero checksum.
     */
    public static void setChecksum(byte[] page) {
        page[22] = 0; page[23] = 0; page[24] = 0; page[25] = 0; // blank out old checksum
        int crc = 0;
        for (byte b : page) crc = (crc << 8) ^ crcTable[((crc >>> 24) & 0xFF) ^ (b & 0xFF)];
        writeIntLe(page, 22, crc);
    }

    // CRC-32 used by Ogg (polynomial 0x04C11DB7, no reflection, initial 0).
    public static final int[] crcTable = new int[256];
    static {
        for (int i = 0; i < 256; i++) {
            int r = i << 24;
            for (int j = 0; j < 8; j++) r = (r & 0x80000000) != 0 ? (r << 1) ^ 0x04C11DB7 : (r << 1);
            crcTable[i] = r;
        }
    }
}
