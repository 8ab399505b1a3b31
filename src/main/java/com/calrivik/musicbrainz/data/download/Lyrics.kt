/*
 * Fetches lyrics text from lrclib over HTTP, preferring synced lyrics over plain ones. Both
 * lookups build a percent-encoded query URL, decode JSON through NetworkClient and reduce each
 * record with LrcLibResponse.best. Any exception from the request or decode becomes null, so fetch
 * only sees a miss.
 */
package com.calrivik.musicbrainz.data.download

import com.calrivik.library.network.NetworkClient
import kotlinx.serialization.builtins.ListSerializer
import java.net.URLEncoder
import kotlin.math.abs

/**
 * Thin wrapper over the lrclib.net API.
 *
 * Tries the exact-match `/api/get` lookup first and falls back to
 * `/api/search` (just `artist_name` + `track_name`) when the exact lookup
 * misses.
 */
object Lyrics {

    private const val USER_AGENT =
        "ModernAppsMusicBrainz/1.0 ( https://apps.example/apps/musicbrainz )"

    /**
     * Sent with every request from getExact and search.
     */
    val headers = mapOf("User-Agent" to USER_AGENT)

    /** Lyrics from the exact lookup, else from search; null if neither finds any. */
    suspend fun fetch(artist: String, title: String, album: String?, durationMs: Int?): String? =
        getExact(artist, title, album, durationMs) ?: search(artist, title, durationMs)

    /**
     * Yields null on any failure or when the matched record has no usable lyrics.
     */
    suspend fun getExact(
        artist: String,
        title: String,
        album: String?,
        durationMs: Int?,
    ): String? {
        val url = buildString {
            append("https://lrclib.net/api/get")
            append("?artist_name=")
            append(URLEncoder.encode(artist, "UTF-8"))
            append("&track_name=")
            append(URLEncoder.encode(title, "UTF-8"))
            // A null or blank album leaves album_name out of the query.
            if (!album.isNullOrBlank()) {
                append("&album_name=")
                append(URLEncoder.encode(album, "UTF-8"))
            }
            // Sent as truncated whole seconds, so 215900 ms becomes 215; a null, zero or negative
            // duration omits the parameter.
            if (durationMs != null && durationMs > 0) {
                append("&duration=")
                append(durationMs / 1000)
            }
        }
        return try {
            NetworkClient.decodeJsonResponse(url, headers, LrcLibResponse.serializer()).best()
        } catch (e: Exception) {
            null
        }
    }

    suspend fun search(artist: String, title: String, durationMs: Int?): String? {
        val url = buildString {
            append("https://lrclib.net/api/search")
            append("?artist_name=")
            append(URLEncoder.encode(artist, "UTF-8"))
            append("&track_name=")
            append(URLEncoder.encode(title, "UTF-8"))
        }
        // A failed request returns null straight from search instead of ranking an empty list.
        val results = try {
            NetworkClient.decodeJsonResponse(url, headers, ListSerializer(LrcLibResponse.serializer()))
        } catch (e: Exception) {
            return null
        }
        // Records without usable lyrics are dropped first, so the final best() call is never null.
        val candidates = results.filter { it.best() != null }
        if (candidates.isEmpty()) return null
        // Prefer the candidate whose duration most closely matches the requested one.
        val targetSec = durationMs?.takeIf { it > 0 }?.let { it / 1000.0 }
        val best = if (targetSec == null) {
            candidates.first()
        } else {
            // A missing duration scores Double.MAX_VALUE and ranks last; for a 215.9 s target,
            // durations 214 and 220 give gaps 1.9 and 4.1, so 214 wins, and ties keep the earlier
            // record.
            candidates.minBy { abs((it.duration ?: Double.MAX_VALUE) - targetSec) }
        }
        return best.best()
    }
}
