/*
 * Serializable release group; the hyphenated keys map through SerialName, and the type and first
 * date stay raw strings, or null when absent.
 */
package com.calrivik.musicbrainz.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MbReleaseGroup(
    val id: String = "",
    val title: String = "",
    @SerialName("primary-type") val primaryType: String? = null,
    @SerialName("first-release-date") val firstReleaseDate: String? = null,
    @SerialName("artist-credit") val artistCredit: List<MbArtistCredit> = emptyList(),
)
