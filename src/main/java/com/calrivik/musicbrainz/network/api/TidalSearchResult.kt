/*
 * Serializable search result wrapping tracks, which default to a no-argument TidalTrackList when
 * absent.
 */
package com.calrivik.musicbrainz.network.api

import kotlinx.serialization.Serializable

@Serializable
data class TidalSearchResult(
    val tracks: TidalTrackList = TidalTrackList(),
)
