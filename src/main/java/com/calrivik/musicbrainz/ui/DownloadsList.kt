/*
 * Builds the downloads screen from one list of DownloadItem: a top-bar delete button that appears
 * only once some download has ended, and a body that shows either an empty state or one
 * DownloadRow per item. Both take the same MusicBrainzActions, and clearFinishedDownloads is the
 * only action called directly here.
 */
package com.calrivik.musicbrainz.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.calrivik.library.ui.EmptyState
import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.platform.MusicBrainzActions
import com.calrivik.musicbrainz.platform.download.DownloadItem
import com.calrivik.musicbrainz.platform.download.DownloadState

// Top bar action: only offered once at least one download has finished or failed.
@Composable
fun RowScope.DownloadsActions(downloads: List<DownloadItem>, actions: MusicBrainzActions) {
    // A single Failed item is enough to show the button, while a list holding only Queued,
    // Searching, Downloading or Tagging items shows none.
    if (downloads.any { it.state == DownloadState.Done || it.state == DownloadState.Failed }) {
        IconButton(onClick = actions::clearFinishedDownloads) {
            Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.clear_finished))
        }
    }
}

@Composable
fun DownloadsList(downloads: List<DownloadItem>, actions: MusicBrainzActions, padding: PaddingValues) {
    // An empty list draws EmptyState instead of the LazyColumn, and both fill the space and take
    // the same padding.
    if (downloads.isEmpty()) {
        EmptyState(
            title = stringResource(R.string.no_downloads),
            modifier = Modifier.fillMaxSize().padding(padding),
            message = stringResource(R.string.no_downloads_message),
            icon = { Icon(Icons.Default.Info, contentDescription = null) },
        )
    } else {
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // No key is given, so rows are tracked by their position in the list.
            items(downloads) { item ->
                DownloadRow(item, actions)
            }
        }
    }
}
