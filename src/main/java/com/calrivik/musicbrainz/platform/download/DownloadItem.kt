/*
 * Immutable snapshot of one download's identity, metadata, state, progress and optional error.
 */
package com.calrivik.musicbrainz.platform.download

data class DownloadItem(
    val id: String,
    val title: String,
    val artist: String,
    val album: String?,
    val state: DownloadState,
    val progress: Float,
    val error: String?,
)
