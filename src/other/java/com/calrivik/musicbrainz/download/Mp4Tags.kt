package com.calrivik.musicbrainz.download

/**
 * Structured metadata for tagging an M4A file, plus extra freeform entries.
 */
internal data class Mp4Tags(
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
    val freeform: kotlin.collections.Map<*, *>,
)
