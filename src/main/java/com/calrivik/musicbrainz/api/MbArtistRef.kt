/*
 * Holds a shorter artist reference whose fields default when absent from the JSON.
 */
package com.calrivik.musicbrainz.api

import kotlinx.serialization.Serializable

@Serializable
data class MbArtistRef(
    val id: String = "",
    val name: String = "",
    val disambiguation: String? = null,
)
