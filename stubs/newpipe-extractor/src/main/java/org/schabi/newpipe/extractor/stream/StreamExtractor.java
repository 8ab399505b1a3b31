/* Stand-in for the NewPipe extractor's StreamExtractor: a video's audio streams (url, format, delivery, kbit/s a line). */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.Extractor;
import org.schabi.newpipe.extractor.MediaFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives only audio streams, read from fetched rows; NewPipe's also gives video streams.
 */
public final class StreamExtractor extends Extractor {
    private final List<AudioStream> audioStreams = new ArrayList<>();

    public StreamExtractor(String url) {
        super(url);
    }

    @Override
    protected void onFetchPage(List<String[]> rows) {
        audioStreams.clear();
        for (String[] row : rows) {
            audioStreams.add(new AudioStream(row[0], MediaFormat.valueOf(row[1]), DeliveryMethod.valueOf(row[2]), Integer.parseInt(row[3])));
        }
    }

    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }
}
