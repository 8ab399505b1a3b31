/* Stand-in for the NewPipe extractor's ServiceList: the one service this app uses. */
package org.schabi.newpipe.extractor;

public final class ServiceList {
    public static final StreamingService YouTube = new StreamingService("https://www.youtube.com");

    private ServiceList() {
    }
}
