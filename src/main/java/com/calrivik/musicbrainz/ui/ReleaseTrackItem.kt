/*
 * Renders one track of a release as a list row, taking the track by index from the list it holds.
 * The supporting line joins artist, duration label and any download error with " · ", dropping
 * blank or null parts. Retry starts a new search for the track, and cancel targets the download
 * keyed by the release id and title from the state.
 */
package com.calrivik.musicbrainz.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calrivik.library.ui.ListItem
import com.calrivik.library.ui.Text
import com.calrivik.musicbrainz.platform.MusicBrainzActions
import com.calrivik.musicbrainz.platform.ReleaseUiState
import com.calrivik.musicbrainz.platform.TrackRow
import com.calrivik.musicbrainz.ui.components.SecondaryText
import com.calrivik.musicbrainz.ui.components.TrackTrailing
import com.calrivik.musicbrainz.ui.components.durationLabel

// A release track row: position, title, artist · duration · download error,
// and the download controls on the trailing side.
class ReleaseTrackItem(
    private val items: List<TrackRow>,
    private val actions: MusicBrainzActions,
    private val state: ReleaseUiState,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * The index must be a valid position in items, since the lookup below throws when it is out of
     * range.
     */
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        val r = items[index]
        // With a blank artist and no download error, the supporting line holds just the duration
        // label, with no separator.
        ListItem(
            headlineContent = { Text(r.title) },
            modifier = Modifier.fillMaxWidth(),
            supportingContent = {
                SecondaryText(listOf(r.artist.takeIf(String::isNotBlank), durationLabel(r.durationMs).takeIf(String::isNotBlank), r.download?.error).filterNotNull().joinToString(" · "))
            },
            leadingContent = { Text("${r.position}", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium) },
            trailingContent = {
                TrackTrailing(
                    onDevice = r.onDevice,
                    download = r.download,
                    onRetry = { actions.search(r) },
                    onCancel = { actions.cancelDownload(r.downloadKey(state.id, state.title)) },
                )
            },
        )
    }
}
