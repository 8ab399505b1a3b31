package com.calrivik.library.network

import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

/** Opens HttpURLConnections. */
object HttpUrlEngine {
    /**
     * Where the system property calrivik.hosts names a base URL, every https://host/path goes to
     * base/host/path instead: the setting that points the public hosts at a local stand-in.
     */
    fun target(url: String): String {
        val base = System.getProperty("calrivik.hosts")?.trimEnd('/')
        return if (base.isNullOrEmpty() || !url.startsWith("https://")) url else base + "/" + url.removePrefix("https://")
    }

    fun openConnection(
        url: String,
        method: String,
        headers: Map<*, *>,
        body: ByteArray?,
        contentType: String?,
        sslSocketFactory: SSLSocketFactory?,
    ): HttpURLConnection {
        val connection = URL(target(url)).openConnection() as HttpURLConnection
        if (connection is HttpsURLConnection && sslSocketFactory != null) connection.sslSocketFactory = sslSocketFactory
        connection.requestMethod = method
        connection.instanceFollowRedirects = false
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        for ((name, value) in headers) connection.setRequestProperty(name.toString(), value.toString())
        if (body != null) {
            connection.doOutput = true
            if (contentType != null) connection.setRequestProperty("Content-Type", contentType)
            connection.outputStream.use { it.write(body) }
        }
        return connection
    }

    /** The response headers by name; the status line (null name) is left out. */
    fun extractHeaders(connection: HttpURLConnection): Map<String, List<String>> =
        connection.headerFields.filterKeys { it != null }
}
