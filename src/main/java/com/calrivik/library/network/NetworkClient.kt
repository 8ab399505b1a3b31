package com.calrivik.library.network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/** HTTP for the app, over the TLS trust that the application set up (system trust when none). */
object NetworkClient {
    @JvmField @Volatile var initialized = false
    @JvmField @Volatile var currentBundle: TrustBundle? = null
    @JvmField @Volatile var defaultSslSocketFactory: SSLSocketFactory? = null

    class Response(val status: Int, val bytes: ByteArray, val headers: Map<String, List<String>>, val url: String)

    @Suppress("UNCHECKED_CAST")
    private val json = Json(builderAction = com.calrivik.musicbrainz.platform.AppLambda(17) as JsonBuilder.() -> Unit)

    /** GET (or another method) following up to 5 redirects; the body is read whatever the status. */
    suspend fun execute(url: String, headers: Map<String, String> = emptyMap(), method: String = "GET", body: ByteArray? = null, contentType: String? = null): Response =
        withContext(Dispatchers.IO) {
            var current = url
            var redirects = 0
            while (true) {
                val connection = HttpUrlEngine.openConnection(current, method, headers, body, contentType, defaultSslSocketFactory)
                try {
                    val code = connection.responseCode
                    val location = connection.getHeaderField("Location")
                    if (code in 301..308 && code != HttpURLConnection.HTTP_NOT_MODIFIED && location != null && redirects < 5) {
                        current = URL(URL(current), location).toString()
                        redirects++
                        continue
                    }
                    val stream = if (code >= 400) connection.errorStream else connection.inputStream
                    val bytes = stream?.use { it.readBytes() } ?: ByteArray(0)
                    return@withContext Response(code, bytes, HttpUrlEngine.extractHeaders(connection), current)
                } finally {
                    connection.disconnect()
                }
            }
            @Suppress("UNREACHABLE_CODE")
            throw IllegalStateException()
        }

    /** The text response of a request. */
    suspend fun request(url: String, headers: Map<String, String> = emptyMap()): SimpleResponse {
        val response = execute(url, headers)
        return SimpleResponse(response.status, "", response.bytes.decodeToString(), response.url, response.headers)
    }

    /** GETs url and decodes its JSON body; a status outside 2xx throws IOException. */
    suspend fun <T> decodeJsonResponse(url: String, headers: Map<String, String>, deserializer: DeserializationStrategy<T>): T {
        val response = request(url, headers)
        if (!response.isSuccess) throw IOException("HTTP ${response.status} for $url")
        return json.decodeFromString(deserializer, response.body)
    }
}
