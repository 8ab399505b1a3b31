package com.calrivik.library.image.fetchers

import com.calrivik.library.network.NetworkClient
import com.calrivik.musicbrainz.network.api.MusicBrainzApi
import java.io.IOException

// Runs one of the fetch requests, selected by kind, for the given url or MusicBrainz id
internal data class HttpFetcherFetch(
    private val url: String,
    private val kind: Byte,
) {
    /**
     * Every kind other than 0 to 3, negative bytes included, falls through to the
     * releases-of-release-group lookup.
     */
    suspend operator fun invoke(): Any? = when (kind.toInt()) {
        // Artist lookup by MusicBrainz id
        1 -> {
            MusicBrainzApi.gate { MusicBrainzApi.get("artist/$url?fmt=json") }
        }
        // Release groups of an artist
        2 -> MusicBrainzApi.releaseGroupsOfArtist(url, 100)
        // Release group lookup, including artist credits
        3 -> {
            MusicBrainzApi.gate {
                MusicBrainzApi.get("release-group/$url?fmt=json&inc=artist-credits")
            }
        }
        // ImageUrl: direct HTTP fetch
        0 -> {
            val response = NetworkClient.execute(url)
            // Any status outside 200..299 throws, so an error body is never returned as image
            // bytes.
            if (response.status !in 200..299) {
                throw IOException("HTTP ${response.status} for $url")
            }
            FetchResult.Bytes(response.bytes)
        }
        // Releases of a release group
        else -> MusicBrainzApi.releasesOfReleaseGroup(url, 100)
    }
}
