/*
 * Serializable playback record; the track id and three strings default to zero or empty when
 * absent.
 */
package com.calrivik.musicbrainz.network.api

import kotlinx.serialization.Serializable

@Serializable
data class TidalPlaybackInfo(
    val trackId: Int = 0,
    val audioQuality: String = "",
    val manifestMimeType: String = "",
    val manifest: String = "",
)
