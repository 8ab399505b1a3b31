package com.calrivik.musicbrainz.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One audio file of the music folder, as the library scan read it; ids and keys may be unknown. */
@Entity(tableName = "local_track")
data class LocalTrack(
    @PrimaryKey val documentUri: String,
    val fileName: String,
    val size: Long,
    val lastModified: Long,
    val recordingId: String?,
    val releaseId: String?,
    val releaseTrackId: String?,
    val title: String?,
    val artist: String?,
    val album: String?,
    val matchKey: String?,
    val albumKey: String?,
)
