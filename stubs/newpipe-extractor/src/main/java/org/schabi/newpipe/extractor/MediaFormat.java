/* Stand-in for the NewPipe extractor's MediaFormat: the audio formats a stream may come in. */
package org.schabi.newpipe.extractor;

public enum MediaFormat {
    OPUS("opus", "audio/ogg"),
    WEBMA_OPUS("webm", "audio/webm"),
    WEBMA("webm", "audio/webm"),
    M4A("m4a", "audio/mp4"),
    MP3("mp3", "audio/mpeg");

    private final String suffix;
    private final String mimeType;

    MediaFormat(String suffix, String mimeType) {
        this.suffix = suffix;
        this.mimeType = mimeType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getMimeType() {
        return mimeType;
    }
}
