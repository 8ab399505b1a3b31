/*
 * Gives the pages and the library scan one shared entry point: stored tracks go through the Room
 * DAO of a database opened on first use, search and release go through MusicBrainzApi, and the
 * artist and release-group lookups go through HttpFetcherFetch, whose result is either decoded
 * from JSON text or cast to a list. The companion keeps one repository per application context,
 * under a lock.
 */
package com.calrivik.musicbrainz.data

import android.content.Context
import com.calrivik.library.image.fetchers.HttpFetcherFetch
import com.calrivik.musicbrainz.api.MbArtist
import com.calrivik.musicbrainz.api.MbRelease
import com.calrivik.musicbrainz.api.MbReleaseGroup
import com.calrivik.musicbrainz.api.MbSearchResults
import com.calrivik.musicbrainz.network.api.MusicBrainzApi

/** MusicBrainz data for the pages, and the library index's database. */
class MusicBrainzRepository private constructor(private val context: Context) {
    /**
     * The database is built only when getDao is first called, so getting a repository opens no
     * file.
     */
    private val database by lazy { MusicBrainzDatabase.create(context) }

    fun getDao(): LocalTrackDao = database.localTrackDao()

    suspend fun upsertAll(tracks: List<LocalTrack>) = getDao().upsertAll(tracks)

    suspend fun deleteByUris(uris: List<String>) = getDao().deleteByUris(uris)

    suspend fun search(entity: String, query: String): MbSearchResults = MusicBrainzApi.search(entity, query)

    suspend fun artist(id: String): MbArtist =
        MusicBrainzApi.json.decodeFromString(MbArtist.serializer(), HttpFetcherFetch(id, 1).invoke() as String)

    /**
     * The cast is unchecked, so a list of another element type passes here and fails only when one
     * of its elements is used as an MbReleaseGroup.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun releaseGroupsOfArtist(id: String): List<MbReleaseGroup> = HttpFetcherFetch(id, 2).invoke() as List<MbReleaseGroup>

    suspend fun releaseGroup(id: String): MbReleaseGroup =
        MusicBrainzApi.json.decodeFromString(MbReleaseGroup.serializer(), HttpFetcherFetch(id, 3).invoke() as String)

    @Suppress("UNCHECKED_CAST")
    suspend fun releasesOfReleaseGroup(id: String): List<MbRelease> = HttpFetcherFetch(id, 4).invoke() as List<MbRelease>

    suspend fun release(id: String): MbRelease = MusicBrainzApi.release(id)

    companion object {
        @Volatile private var instance: MusicBrainzRepository? = null

        /** One repository for the application; a new application (as each test has) gets its own. */
        fun get(context: Context): MusicBrainzRepository = synchronized(this) {
            // The held instance is reused only if it was made for this very application context
            // object; otherwise a new one replaces it.
            instance?.takeIf { it.context === context.applicationContext }
                ?: MusicBrainzRepository(context.applicationContext).also { instance = it }
        }
    }
}
