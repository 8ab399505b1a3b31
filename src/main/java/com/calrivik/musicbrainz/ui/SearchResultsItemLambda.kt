package com.calrivik.musicbrainz.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import com.calrivik.musicbrainz.platform.MusicBrainzActions
import com.calrivik.musicbrainz.platform.RecordingRow
import com.calrivik.musicbrainz.platform.download.DownloadItem
import com.calrivik.musicbrainz.platform.download.DownloadState
import com.calrivik.musicbrainz.ui.components.SecondaryText
import com.calrivik.musicbrainz.ui.components.TrackTrailing
import com.calrivik.musicbrainz.ui.components.durationLabel

import kotlin.jvm.functions.Function4

// Result rows: recordings (id 0) and downloads (other ids).
class SearchResultsItemLambda(
    private val items: List<Any?>,
    private val actions: MusicBrainzActions,
    private val classId: Byte
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * Lazy list item callback taking scope, index, composer and changed flags. Index and flags
     * arrive boxed and are unboxed through Number.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?): Unit {
        when (classId) {0.toByte() -> {recordingItem(first as LazyItemScope, (second as Number).toInt(), third as Composer, (fourth as Number).toInt())}
            else -> {downloadItem(first as LazyItemScope, (second as Number).toInt(), third as Composer, (fourth as Number).toInt())}}
    }
    private fun recordingItem(scope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int): Unit {
        var changed = changedFlags
        // Bits 1–2 of changed describe the scope. When both are zero, the composer is asked and
        // the answer is recorded.
        if ((changedFlags and 0b110) == 0) changed = changed or (if (composer.changed(scope)) 0b100 else 0b10)
        // Bits 4–5 do the same for the index.
        if ((changedFlags and 0b110000) == 0) changed = changed or (if (composer.changed(index)) 0b100000 else 0b10000)
        // The row may be skipped only when changed masked by 0b10010011 is exactly 0b10010010:
        // scope and index both unchanged, bit 7 set and bit 0 clear.
        if (composer.shouldExecute((changed and 0b10010011) != 0b10010010, changed and 0b1)) {
            // The index must be within items and point to a RecordingRow, otherwise the lookup or
            // the cast throws.
            val row = items[index] as RecordingRow
            // The supporting line drops a blank artist, a null album and a blank duration label,
            // so no empty " · " parts appear.
            ListItem(
                headlineContent = {
                    Text(row.title)
                },
                modifier = Modifier.fillMaxWidth(),
                supportingContent = {
                    val line = listOfNotNull(
                        row.artist.takeIf(String::isNotBlank),
                        row.album,
                        durationLabel(row.durationMs).takeIf(String::isNotBlank),
                    ).joinToString(" · ")
                    SecondaryText(line)
                },
                leadingContent = {
                    Icon(MusicBrainzIcons.MusicNote, contentDescription = null)
                },
                trailingContent = {
                    val onDevice = row.onDevice
                    TrackTrailing(
                        onDevice,
                        null,
                        { actions.downloadRecording(row) },
                        SearchNoOpLambda.first,
                    )
                },
                overlineContent = null,
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
    private fun downloadItem(scope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int): Unit {
        var changed = changedFlags
        // Bits 1–2 describe the scope and bits 4–5 the index. Each is asked of the composer only
        // when the caller left it unset.
        if ((changedFlags and 0b110) == 0) changed = changed or (if (composer.changed(scope)) 0b100 else 0b10)
        if ((changedFlags and 0b110000) == 0) changed = changed or (if (composer.changed(index)) 0b100000 else 0b10000)
        // Same skip rule as a recording row: scope and index unchanged, bit 7 set, bit 0 clear.
        if (composer.shouldExecute((changed and 0b10010011) != 0b10010010, changed and 0b1)) {
            // The index must be within items and point to a DownloadItem, otherwise the lookup or
            // the cast throws.
            val item = items[index] as DownloadItem
            // The title wraps to two lines and the artist to one, both ending in an ellipsis. The
            // trailing control shows on-device only when the state is Done.
            ListItem(
                headlineContent = {
                    Text(
                        text = item.title,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                supportingContent = {
                    Text(
                        text = item.artist,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                leadingContent = null,
                trailingContent = {
                    val onDevice = item.state == DownloadState.Done
                    TrackTrailing(
                        onDevice,
                        item,
                        SearchNoOpLambda.second,
                        { actions.cancelDownload(item.id) },
                    )
                },
                overlineContent = null,
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
