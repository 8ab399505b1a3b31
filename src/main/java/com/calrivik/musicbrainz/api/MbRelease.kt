/*
 * Serializable release; artist-credit and release-group are hyphenated keys mapped through
 * SerialName, and the nested group stays null when absent. Every field has a default.
 */
package com.calrivik.musicbrainz.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MbRelease(
    val id: String = "",
    val title: String = "",
    val date: String? = null,
    val country: String? = null,
    @SerialName("artist-credit") val artistCredit: List<MbArtistCredit> = emptyList(),
    val media: List<MbMedium> = emptyList(),
    @SerialName("release-group") val releaseGroup: MbReleaseGroup? = null,
)
