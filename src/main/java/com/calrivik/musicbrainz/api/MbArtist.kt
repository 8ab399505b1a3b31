/*
 * Decodes an artist record; every field has a default, so absent JSON keys fall back to empty
 * strings or null.
 */
package com.calrivik.musicbrainz.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The hyphenated JSON key life-span is read into lifeSpan.
 */
@Serializable
data class MbArtist(
    val id: String = "",
    val name: String = "",
    val disambiguation: String? = null,
    val type: String? = null,
    val country: String? = null,
    val area: MbArea? = null,
    @SerialName("life-span") val lifeSpan: MbLifeSpan? = null,
)
