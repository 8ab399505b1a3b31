/*
 * Immutable holder for one page's start and end offsets and its segment count.
 */
package com.calrivik.library.media;

public final class OggOpusTagger$Page {
    public final int start;
    public final int end;
    public final int segmentCount;

    public OggOpusTagger$Page(int start, int end, int segmentCount) {
        this.start = start;
        this.end = end;
        this.segmentCount = segmentCount;
    }
}
