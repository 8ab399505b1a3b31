/*
 * Bundles track text fields, track and disc numbers, optional cover art with a PNG flag, and
 * freeform string pairs as one immutable value.
 */
package com.calrivik.musicbrainz.data.download

data class Mp4Tags(
    val title: String?,
    val artist: String,
    val album: String?,
    val albumArtist: String?,
    val date: String?,
    val lyrics: String?,
    val trackNumber: Int?,
    val trackTotal: Int?,
    val discNumber: Int?,
    val discTotal: Int? = null,
    val coverArt: ByteArray?,
    val coverIsPng: Boolean,
    val freeform: Map<String, String>,
)
