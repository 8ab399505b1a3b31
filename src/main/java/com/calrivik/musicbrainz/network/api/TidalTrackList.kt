package com.calrivik.musicbrainz.network.api

import kotlinx.serialization.Serializable

/** A page of tracks, as the ISRC lookup and the search give them. */
@Serializable
data class TidalTrackList(
    val items: List<TidalTrack> = emptyList(),
)

/** One Tidal track; duration in seconds. */
@Serializable
data class TidalTrack(
    val id: Int = 0,
    val title: String = "",
    val duration: Int = 0,
    val isrc: String? = null,
    val trackNumber: Int? = null,
    val volumeNumber: Int? = null,
    val artist: TidalArtist? = null,
    val album: TidalAlbum? = null,
)
