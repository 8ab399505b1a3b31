package com.calrivik.library.network

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/** HTTP for the app, over the TLS trust that the application set up (system trust when none). */
object NetworkClient {
    @JvmField @Volatile var initialized = false
    @JvmField @Volatile var currentBundle: TrustBundle? = null
    @JvmField @Volatile var defaultSslSocketFactory: SSLSocketFactory? = null

    class Response(val status: Int, val bytes: ByteArray, val headers: Map<String, List<String>>, val url: String)

    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /**
     * GET (or another method) following up to 5 redirects; the body is read whatever the status,
     * and progress gets the count of bytes read so far as it grows.
     */
    suspend fun execute(url: String, headers: Map<String, String> = emptyMap(), method: String = "GET", body: ByteArray? = null, contentType: String? = null, progress: (Long) -> Unit = {}): Response =
        withContext(Dispatchers.IO) { fetch(url, headers, method, body, contentType, 0, progress) }

    private fun fetch(url: String, headers: Map<String, String>, method: String, body: ByteArray?, contentType: String?, redirects: Int, progress: (Long) -> Unit): Response {
        val connection = HttpUrlEngine.openConnection(url, method, headers, body, contentType, defaultSslSocketFactory)
        try {
            val code = connection.responseCode
            val location = connection.getHeaderField("Location")
            if (code in 301..308 && code != HttpURLConnection.HTTP_NOT_MODIFIED && location != null && redirects < 5) {
                return fetch(URL(URL(url), location).toString(), headers, method, body, contentType, redirects + 1, progress)
            }
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            val bytes = stream?.use { input ->
                val out = ByteArrayOutputStream()
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    progress(out.size().toLong())
                }
                out.toByteArray()
            } ?: ByteArray(0)
            return Response(code, bytes, HttpUrlEngine.extractHeaders(connection), url)
        } finally {
            connection.disconnect()
        }
    }

    /** The JSON body of a GET, decoded; a status outside 2xx throws IOException. */
    suspend fun <T> decodeJsonResponse(url: String, headers: Map<String, String>, deserializer: DeserializationStrategy<T>): T {
        val response = execute(url, headers)
        if (response.status !in 200..299) throw IOException("HTTP ${response.status} for $url")
        return json.decodeFromString(deserializer, response.bytes.decodeToString())
    }

    /** The text response of a request. */
    suspend fun request(url: String, headers: Map<String, String> = emptyMap()): SimpleResponse {
        val response = execute(url, headers)
        return SimpleResponse(response.status, "", response.bytes.decodeToString(), response.url, response.headers)
    }
}
