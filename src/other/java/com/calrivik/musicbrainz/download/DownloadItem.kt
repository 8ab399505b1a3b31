/*
 * Immutable snapshot of one download's identity, state, progress and error.
 */
package com.calrivik.musicbrainz.download

data class DownloadItem(
    val id: String,
    val title: String,
    val artist: String,
    val album: String?,
    val state: DownloadState,
    val progress: Float,
    val error: String?
)
