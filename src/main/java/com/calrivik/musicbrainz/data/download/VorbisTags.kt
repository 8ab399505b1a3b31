package com.calrivik.musicbrainz.data.download

/**
 * Generated equals and hashCode compare coverArt by array identity, not contents.
 */
data class VorbisTags(
    val title: String?,
    val artist: String,
    val album: String?,
    val albumArtist: String?,
    val date: String?,
    val trackNumber: Int?,
    val trackTotal: Int?,
    val discNumber: Int?,
    val lyrics: String?,
    val recordingId: String?,
    val releaseId: String?,
    val releaseTrackId: String?,
    val coverArt: ByteArray?,
    val coverIsPng: Boolean,
)
