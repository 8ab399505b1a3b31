package com.calrivik.musicbrainz.data.download

/**
 * Generated equals and hashCode compare coverArt by array identity, not contents. Fields, for
 * OggOpusTagger (Java).
 */
data class VorbisTags(
    @JvmField
    val title: String?,
    @JvmField
    val artist: String,
    @JvmField
    val album: String?,
    @JvmField
    val albumArtist: String?,
    @JvmField
    val date: String?,
    @JvmField
    val trackNumber: Int?,
    @JvmField
    val trackTotal: Int?,
    @JvmField
    val discNumber: Int?,
    @JvmField
    val lyrics: String?,
    @JvmField
    val recordingId: String?,
    @JvmField
    val releaseId: String?,
    @JvmField
    val releaseTrackId: String?,
    @JvmField
    val coverArt: ByteArray?,
    @JvmField
    val coverIsPng: Boolean,
)
