/*
 * Pairs one release track's ids and metadata with its on-device flag and any download entry.
 */
package com.calrivik.musicbrainz.platform

import com.calrivik.musicbrainz.platform.download.DownloadItem

data class TrackRow(
    val rowKey: String,
    val mediumIndex: Int,
    val releaseTrackId: String?,
    val recordingId: String?,
    val position: Int,
    val title: String,
    val artist: String,
    val durationMs: Int?,
    val discNumber: Int,
    val isrcs: List<String>,
    val onDevice: Boolean,
    val download: DownloadItem?,
) {
    /**
     * Falls back from release track id to release plus recording id, then recording id alone, then
     * artist, release group id and title, all NUL-joined.
     */
    fun downloadKey(releaseId: String?, releaseGroupId: String?): String =
        releaseTrackId ?: recordingId?.let { id -> releaseId?.let { "$it\u0000$id" } ?: id } ?: "$artist\u0000$releaseGroupId\u0000$title"
}
