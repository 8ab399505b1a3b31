/*
 * Serializable album record; missing fields decode as zero id, empty title and null cover.
 */
package com.calrivik.musicbrainz.network.api

import kotlinx.serialization.Serializable

@Serializable
data class TidalAlbum(
    val id: Int = 0,
    val title: String = "",
    val cover: String? = null,
)
