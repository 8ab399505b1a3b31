package com.calrivik.musicbrainz.data.download;

/** A resolved MP4 atom: its byte span and payload offset. */
public final class Mp4Tagger$Box {
    public final String type;
    public final int start;          // atom header start
    public final int contentStart;   // first byte of the atom's payload
    public final int end;            // exclusive end of the whole atom

    /**
     * All three offsets index the same buffer; the constructor stores them without checking their
     * order.
     */
    public Mp4Tagger$Box(int start, int contentStart, int end, String type) {
        this.type = type;
        this.start = start;
        this.contentStart = contentStart;
        this.end = end;
    }
}
