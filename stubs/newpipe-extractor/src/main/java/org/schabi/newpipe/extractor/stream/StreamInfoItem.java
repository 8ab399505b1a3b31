/* Stand-in for the NewPipe extractor's StreamInfoItem: a video in a list, with its length in seconds. */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.InfoItem;

public final class StreamInfoItem extends InfoItem {
    private final long duration;

    public StreamInfoItem(String url, String name, long duration) {
        super(url, name);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
