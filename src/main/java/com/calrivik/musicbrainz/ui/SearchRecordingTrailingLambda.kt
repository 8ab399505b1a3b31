/*
 * Draws the trailing download control of a result row through TrackTrailing. Id 0 draws it for a
 * RecordingRow and any other id for a DownloadItem. The recording field is typed Any, and the id
 * decides the cast, so a mismatched id and value throw ClassCastException. Each branch passes a
 * real callback for its own action: download for a recording, cancel for a queued item. The other
 * slot gets a shared no-op from SearchNoOpLambda.
 */
package com.calrivik.musicbrainz.ui

import androidx.compose.runtime.Composable

import com.calrivik.musicbrainz.platform.MusicBrainzActions
import com.calrivik.musicbrainz.platform.RecordingRow
import com.calrivik.musicbrainz.platform.download.DownloadItem
import com.calrivik.musicbrainz.platform.download.DownloadState
import com.calrivik.musicbrainz.ui.components.TrackTrailing


class SearchRecordingTrailingLambda(private val recording: Any, private val actions: MusicBrainzActions, private val classId: Byte) : @Composable () -> Unit {
    @Composable override fun invoke() {
        when (classId) {
            0.toByte() -> {
                val row = recording as RecordingRow
    val onDevice = row.onDevice
    TrackTrailing(
        onDevice,
        null,
        { actions.downloadRecording(row) },
        SearchNoOpLambda.first,
    )
}
            else -> {
                val item = recording as DownloadItem
    // A download counts as on device only in the Done state; every other state shows as not yet on
    // device.
    val onDevice = item.state == DownloadState.Done
    TrackTrailing(
        onDevice,
        item,
        SearchNoOpLambda.second,
        { actions.cancelDownload(item.id) },
    )
}
}
}
}
