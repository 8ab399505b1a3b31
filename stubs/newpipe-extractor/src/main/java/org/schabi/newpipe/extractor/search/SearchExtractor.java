/* Stand-in for the NewPipe extractor's SearchExtractor: the first page of a site's results (url, seconds, title a line). */
package org.schabi.newpipe.extractor.search;

import org.schabi.newpipe.extractor.Extractor;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one results page from fetched rows; unlike NewPipe's pages, it has only items and no next
 * page.
 */
public final class SearchExtractor extends Extractor {
    /** One page of results. */
    public static final class InfoItemsPage {
        private final List<InfoItem> items;

        InfoItemsPage(List<InfoItem> items) {
            this.items = items;
        }

        public List<InfoItem> getItems() {
            return items;
        }
    }

    private InfoItemsPage initialPage;

    public SearchExtractor(String url) {
        super(url);
    }

    @Override
    protected void onFetchPage(List<String[]> rows) {
        List<InfoItem> items = new ArrayList<>();
        for (String[] row : rows) items.add(new StreamInfoItem(row[0], row[2], Long.parseLong(row[1])));
        initialPage = new InfoItemsPage(items);
    }

    public InfoItemsPage getInitialPage() {
        if (initialPage == null) throw new IllegalStateException("Page not fetched");
        return initialPage;
    }
}
