package com.calrivik.musicbrainz.data.download

/**
 * The audio found for one track: where to fetch it (its first URL), its container, the matched
 * result's name, the source that found it, and whether it is Opus to keep as it comes.
 */
data class ResolvedAudio(
    val urls: List<String>,
    val suffix: String,
    val mimeType: String,
    val bitrate: Int,
    val name: String,
    val source: String,
    val isOpusPassthrough: Boolean,
)
