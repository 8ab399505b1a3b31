/*
 * Supplies lazy list item content for recording search results and for the download list, casting
 * each list entry by id. Both layouts end in SearchRecordingTrailingLambda, so recordings and
 * downloads share one trailing control. For a recording that control starts a download, and for a
 * queued item it cancels one.
 */
package com.calrivik.musicbrainz.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import com.calrivik.musicbrainz.platform.MusicBrainzActions
import com.calrivik.musicbrainz.platform.RecordingRow
import com.calrivik.musicbrainz.platform.download.DownloadItem


// Result rows: recordings (id 0) and downloads (other ids).
class SearchResultsItemLambda(
    private val items: List<Any?>,
    private val actions: MusicBrainzActions,
    private val classId: Byte
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Lazy list item content taking the item scope and the index.
     */
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        // Any id other than 0, negative ones included, treats the list as DownloadItems.
        when (classId) {0.toByte() -> {recordingItem(scope, index)}
            else -> {downloadItem(scope, index)}}
    }
    @Composable private fun recordingItem(scope: LazyItemScope, index: Int) {
            // The cast throws ClassCastException if the list holds another row type at this index.
            val row = items[index] as RecordingRow
            // Recording rows have no click handler. Their only action is the trailing control,
            // which receives the row with id 0 so it downloads.
            ListItem(
                headlineContent = { SearchRecordingLambda(row, 0).invoke() },
                modifier = Modifier.fillMaxWidth(),
                supportingContent = { SearchRecordingLambda(row, 1).invoke() },
                leadingContent = {
                    Icon(MusicBrainzIcons.MusicNote, contentDescription = null)
                },
                trailingContent = { SearchRecordingTrailingLambda(row, actions, 0).invoke() },
                overlineContent = null,
            )
    }
    @Composable private fun downloadItem(scope: LazyItemScope, index: Int) {
            // A download has no leading icon. Its trailing control receives id 1 so it cancels by
            // the item's id.
            val item = items[index] as DownloadItem
            // Download titles wrap to at most two lines and artists stay on one, both ending in an
            // ellipsis. Recording text from SearchRecordingLambda sets no line limit.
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
                trailingContent = { SearchRecordingTrailingLambda(item, actions, 1).invoke() },
                overlineContent = null,
            )
    }
}
