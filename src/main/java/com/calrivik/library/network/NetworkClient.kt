package com.calrivik.library.network

import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** HTTP for the app, over the TLS trust that the application set up (system trust when none). */
object NetworkClient {
    @JvmField @Volatile var initialized = false
    @JvmField @Volatile var currentBundle: TrustBundle? = null
    @JvmField @Volatile var defaultSslSocketFactory: SSLSocketFactory? = null

    class Response(val status: Int, val bytes: ByteArray, val headers: Map<String, List<String>>, val url: String)

    /** GET (or another method) following up to 5 redirects; the body is read whatever the status. */
    suspend fun execute(url: String, headers: Map<String, String> = emptyMap(), method: String = "GET", body: ByteArray? = null, contentType: String? = null): Response =
        withContext(Dispatchers.IO) { fetch(url, headers, method, body, contentType, 0) }

    private fun fetch(url: String, headers: Map<String, String>, method: String, body: ByteArray?, contentType: String?, redirects: Int): Response {
        val connection = HttpUrlEngine.openConnection(url, method, headers, body, contentType, defaultSslSocketFactory)
        try {
            val code = connection.responseCode
            val location = connection.getHeaderField("Location")
            if (code in 301..308 && code != HttpURLConnection.HTTP_NOT_MODIFIED && location != null && redirects < 5) {
                return fetch(URL(URL(url), location).toString(), headers, method, body, contentType, redirects + 1)
            }
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val bytes = stream?.use { it.readBytes() } ?: ByteArray(0)
            return Response(code, bytes, HttpUrlEngine.extractHeaders(connection), url)
        } finally {
            connection.disconnect()
        }
    }

    /** The text response of a request. */
    suspend fun request(url: String, headers: Map<String, String> = emptyMap()): SimpleResponse {
        val response = execute(url, headers)
        return SimpleResponse(response.status, "", response.bytes.decodeToString(), response.url, response.headers)
    }
}
