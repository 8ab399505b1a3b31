/*
 * Serializable recording; the hyphenated artist-credit key maps through SerialName, and every
 * field has a default, so an object missing any key still decodes.
 */
package com.calrivik.musicbrainz.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MbRecording(
    val id: String = "",
    val title: String = "",
    val length: Int? = null,
    @SerialName("artist-credit") val artistCredit: List<MbArtistCredit> = emptyList(),
    val releases: List<MbRelease> = emptyList(),
    val isrcs: List<String> = emptyList(),
)
