package com.calrivik.musicbrainz.data

import android.content.Context
import com.calrivik.library.image.fetchers.HttpFetcherFetch
import com.calrivik.musicbrainz.api.MbArtist
import com.calrivik.musicbrainz.api.MbRelease
import com.calrivik.musicbrainz.api.MbReleaseGroup
import com.calrivik.musicbrainz.api.MbSearchResults
import com.calrivik.musicbrainz.network.api.MusicBrainzApi

/** MusicBrainz data for the pages. */
class MusicBrainzRepository private constructor() {
    suspend fun search(entity: String, query: String): MbSearchResults = MusicBrainzApi.search(entity, query)

    suspend fun artist(id: String): MbArtist =
        MusicBrainzApi.json.decodeFromString(MbArtist.serializer(), HttpFetcherFetch(id, 1).invoke() as String)

    @Suppress("UNCHECKED_CAST")
    suspend fun releaseGroupsOfArtist(id: String): List<MbReleaseGroup> = HttpFetcherFetch(id, 2).invoke() as List<MbReleaseGroup>

    suspend fun releaseGroup(id: String): MbReleaseGroup =
        MusicBrainzApi.json.decodeFromString(MbReleaseGroup.serializer(), HttpFetcherFetch(id, 3).invoke() as String)

    @Suppress("UNCHECKED_CAST")
    suspend fun releasesOfReleaseGroup(id: String): List<MbRelease> = HttpFetcherFetch(id, 4).invoke() as List<MbRelease>

    suspend fun release(id: String): MbRelease = MusicBrainzApi.release(id)

    companion object {
        @Volatile private var instance: MusicBrainzRepository? = null

        fun get(context: Context): MusicBrainzRepository =
            instance ?: synchronized(this) { instance ?: MusicBrainzRepository().also { instance = it } }
    }
}
