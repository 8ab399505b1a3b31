/*
 * Serializable artist record; a missing id or name decodes as zero or empty.
 */
package com.calrivik.musicbrainz.network.api

import kotlinx.serialization.Serializable

@Serializable
data class TidalArtist(
    val id: Int = 0,
    val name: String = "",
)
