package com.calrivik.musicbrainz.network.api

import com.calrivik.library.network.NetworkClient
import com.calrivik.musicbrainz.api.MbRelease
import com.calrivik.musicbrainz.api.MbReleaseGroup
import com.calrivik.musicbrainz.api.MbSearchResults
import com.calrivik.musicbrainz.platform.AppLambda
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/** The MusicBrainz web service (ws/2), one request a second as its rules ask. */
object MusicBrainzApi {
    private const val BASE = "https://musicbrainz.org/ws/2/"
    private const val INTERVAL_MS = 1000L
    private val headers = mapOf("User-Agent" to "ModernAppsMusicBrainz/1.0 ( https://apps.example/apps/musicbrainz )", "Accept" to "application/json")
    private val lock = Mutex()
    private var last = 0L

    @Suppress("UNCHECKED_CAST")
    val json = Json(builderAction = AppLambda(17) as JsonBuilder.() -> Unit)

    /** Runs block once at least a second has passed since the previous request began. */
    suspend fun <T> gate(block: suspend () -> T): T = lock.withLock {
        val wait = last + INTERVAL_MS - System.currentTimeMillis()
        if (wait > 0) delay(wait)
        last = System.currentTimeMillis()
        block()
    }

    /** The JSON text at path (relative to ws/2); a status outside 2xx throws IOException. */
    suspend fun get(path: String): String {
        val response = NetworkClient.request(BASE + path, headers)
        if (!response.isSuccess) throw IOException("MusicBrainz answered HTTP ${response.status}")
        return response.body
    }

    private fun query(vararg params: Pair<String, String>): String = params.joinToString("&") { AppLambda(18)(it) as String }

    /** Search of one entity ("artist", "release-group", "recording") by a Lucene query. */
    suspend fun search(entity: String, query: String, limit: Int = 25): MbSearchResults =
        json.decodeFromString(MbSearchResults.serializer(), gate { get("$entity?" + query("query" to query, "limit" to "$limit", "fmt" to "json")) })

    suspend fun releaseGroupsOfArtist(artistId: String, limit: Int): List<MbReleaseGroup> =
        json.decodeFromString(MbSearchResults.serializer(), gate { get("release-group?" + query("artist" to artistId, "limit" to "$limit", "fmt" to "json")) }).releaseGroups

    suspend fun releasesOfReleaseGroup(releaseGroupId: String, limit: Int): List<MbRelease> =
        json.decodeFromString(MbSearchResults.serializer(), gate { get("release?" + query("release-group" to releaseGroupId, "inc" to "artist-credits+media", "limit" to "$limit", "fmt" to "json")) }).releases

    /** A release with its media, tracks, recordings and their ISRCs. */
    suspend fun release(releaseId: String): MbRelease =
        json.decodeFromString(MbRelease.serializer(), gate { get("release/$releaseId?" + query("inc" to "recordings+artist-credits+isrcs+release-groups", "fmt" to "json")) })
}
