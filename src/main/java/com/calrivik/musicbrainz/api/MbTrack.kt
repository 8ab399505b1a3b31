/*
 * Serializable track of a medium; position defaults to 0 here, while a medium defaults to 1, and
 * the nested recording may be absent.
 */
package com.calrivik.musicbrainz.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MbTrack(
    val id: String = "",
    val position: Int = 0,
    val title: String = "",
    val length: Int? = null,
    @SerialName("artist-credit") val artistCredit: List<MbArtistCredit> = emptyList(),
    val recording: MbRecording? = null,
)
