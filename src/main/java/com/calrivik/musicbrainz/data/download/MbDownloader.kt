/*
 * Lets the NewPipe extractor send its HTTP requests through NetworkClient and get them back in the
 * extractor's Response type.
 */
package com.calrivik.musicbrainz.data.download

import com.calrivik.library.network.NetworkClient
import kotlinx.coroutines.runBlocking
import org.schabi.newpipe.extractor.downloader.Downloader
import org.schabi.newpipe.extractor.downloader.Request
import org.schabi.newpipe.extractor.downloader.Response

/** The extractor's HTTP, through the app's NetworkClient. */
class MbDownloader : Downloader() {
    override fun execute(request: Request): Response {
        // Each header's values become one comma-joined value, so ["a", "b"] is sent as "a, b".
        val headers = request.headers().mapValues { it.value.joinToString(", ") }
        // runBlocking holds the calling thread until the suspending request ends, because execute
        // must return its answer directly.
        val response = runBlocking { NetworkClient.execute(request.url(), headers, request.httpMethod(), request.dataToSend()) }
        return Response(response.status, "", response.headers, response.bytes.decodeToString(), response.url)
    }
}
