/* Stand-in for the NewPipe extractor's AudioStream: one audio stream of a video. */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public final class AudioStream {
    private final String content;
    private final MediaFormat format;
    private final DeliveryMethod deliveryMethod;
    private final int averageBitrate;

    public AudioStream(String content, MediaFormat format, DeliveryMethod deliveryMethod, int averageBitrate) {
        this.content = content;
        this.format = format;
        this.deliveryMethod = deliveryMethod;
        this.averageBitrate = averageBitrate;
    }

    /** The stream's URL, or its manifest when it is not a URL. */
    public String getContent() {
        return content;
    }

    public boolean isUrl() {
        return content.startsWith("http");
    }

    public MediaFormat getFormat() {
        return format;
    }

    public DeliveryMethod getDeliveryMethod() {
        return deliveryMethod;
    }

    /** In kbit/s; -1 when unknown. */
    public int getAverageBitrate() {
        return averageBitrate;
    }

    /** In bit/s; -1 when unknown. */
    public int getBitrate() {
        return averageBitrate > 0 ? averageBitrate * 1000 : -1;
    }
}
