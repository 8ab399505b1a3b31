package com.calrivik.musicbrainz.data

/** The library index's table. */
interface LocalTrackDao {
    suspend fun upsertAll(tracks: List<LocalTrack>)

    suspend fun deleteByUris(uris: List<String>)
}
