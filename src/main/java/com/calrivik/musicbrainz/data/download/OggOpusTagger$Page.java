/*
 * Holds one parsed Ogg page's byte span in the stream, with its end exclusive, and its
 * lacing-segment count.
 */
package com.calrivik.musicbrainz.data.download;

public final class OggOpusTagger$Page {
    public final int start;
    public final int end;
    /**
     * tag reads the last lacing byte at start + 27 + segmentCount - 1, and a value below 255 ends
     * a packet.
     */
    public final int segmentCount;

    public OggOpusTagger$Page(int start, int end, int segmentCount) {
        this.start = start;
        this.end = end;
        this.segmentCount = segmentCount;
    }
}
