/*
 * Holds the track details used to look up a recording; album and duration may be absent.
 */
package com.calrivik.musicbrainz.data.download

data class AudioQuery(
    val artist: String,
    val title: String,
    val album: String?,
    val durationMs: Int?,
    val isrcs: List<String>,
)
