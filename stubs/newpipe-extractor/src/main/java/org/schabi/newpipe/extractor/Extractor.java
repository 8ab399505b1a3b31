/*
 * Stand-in for the NewPipe extractor's Extractor: fetchPage() loads its page through the
 * Downloader and hands the text, one entry a line with tab-separated fields, to the subclass.
 */
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Extractor {
    private final String url;

    protected Extractor(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void fetchPage() throws IOException {
        Response response = NewPipe.getDownloader().execute(new Request("GET", url, Map.of(), null));
        if (response.responseCode() != 200) throw new IOException("HTTP " + response.responseCode() + " for " + url);
        List<String[]> rows = new ArrayList<>();
        for (String line : response.responseBody().split("\n")) if (!line.isBlank()) rows.add(line.split("\t"));
        onFetchPage(rows);
    }

    protected abstract void onFetchPage(List<String[]> rows) throws IOException;
}
