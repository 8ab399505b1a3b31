package com.calrivik.musicbrainz.download

/**
 * The audio source resolved for one track: where to fetch it and what
 * container it is in.
 */
internal data class ResolvedAudio(
    val url: String,
    val suffix: String,
    val mimeType: String,
    val bitrate: Int,
    val sourceTitle: String,
    /** True when the fetched audio has to be remuxed before use. */
    val needsRemux: Boolean = false,
)
