/*
 * One medium of a release; absent JSON keys fall back to position 1, no format, zero tracks.
 */
package com.calrivik.musicbrainz.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MbMedium(
    val position: Int = 1,
    val format: String? = null,
    @SerialName("track-count") val trackCount: Int = 0,
    val tracks: List<MbTrack> = emptyList(),
)
