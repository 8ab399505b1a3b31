/*
 * Renders one download as a list row, with the title as headline, a " · "-joined subtitle of
 * artist, album and status, and a trailing slot from SearchRecordingTrailingLambda.
 */
package com.calrivik.musicbrainz.ui

import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.platform.MusicBrainzActions
import com.calrivik.musicbrainz.platform.download.DownloadItem
import com.calrivik.musicbrainz.platform.download.DownloadState
import com.calrivik.musicbrainz.ui.components.SecondaryText

@Composable
fun DownloadRow(item: DownloadItem, actions: MusicBrainzActions) {
    // listOfNotNull drops a null album, and takeIf drops a blank artist, so an item with artist ""
    // and album null shows only its status with no stray separators.
    ListItem(
        headlineContent = { Text(item.title) },
        supportingContent = {
            val subtitle = listOfNotNull(
                item.artist.takeIf { it.isNotBlank() },
                item.album,
                item.error ?: when (item.state) {
                    // These state labels appear only when error is null, so a Failed item that has
                    // an error message shows that message rather than the failed label.
                    DownloadState.Queued -> stringResource(R.string.state_queued)
                    DownloadState.Searching -> stringResource(R.string.state_searching)
                    DownloadState.Downloading -> stringResource(R.string.state_downloading)
                    DownloadState.Tagging -> stringResource(R.string.state_tagging)
                    DownloadState.Done -> stringResource(R.string.state_done)
                    DownloadState.Failed -> stringResource(R.string.state_failed)
                },
            ).joinToString(" · ")
            SecondaryText(subtitle)
        },
        trailingContent = { SearchRecordingTrailingLambda(item, actions, 1).invoke() },
    )
}
