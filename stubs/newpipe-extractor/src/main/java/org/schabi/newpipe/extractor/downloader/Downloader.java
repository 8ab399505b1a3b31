/* Stand-in for the NewPipe extractor's Downloader: the HTTP that the app hands to the extractor. */
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;

public abstract class Downloader {
    public abstract Response execute(Request request) throws IOException;
}
