/*
 * Stand-in for the NewPipe extractor's StreamingService: makes the search and stream extractors of
 * a site. Their requests go through the Downloader handed to NewPipe.init.
 */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.stream.StreamExtractor;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class StreamingService {
    private final String baseUrl;

    public StreamingService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public SearchExtractor getSearchExtractor(String query) {
        return new SearchExtractor(baseUrl + "/results?search_query=" + URLEncoder.encode(query, StandardCharsets.UTF_8));
    }

    public StreamExtractor getStreamExtractor(String url) {
        return new StreamExtractor(url);
    }
}
