package com.calrivik.musicbrainz.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.ClearAll
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import coil.compose.SubcomposeAsyncImage

import com.calrivik.library.ui.AppScaffold
import com.calrivik.library.ui.EmptyState
import com.calrivik.library.ui.IconCheckCircle
import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.download.DownloadItem
import com.calrivik.musicbrainz.download.DownloadState
import com.calrivik.musicbrainz.util.ArtistUiState
import com.calrivik.musicbrainz.util.MusicBrainzActions
import com.calrivik.musicbrainz.util.MusicBrainzViewModel
import com.calrivik.musicbrainz.util.ReleaseGroupUiState
import com.calrivik.musicbrainz.util.ReleaseUiState
import com.calrivik.musicbrainz.util.SearchUiState
import com.calrivik.musicbrainz.util.SettingsUiState

@Composable
fun ArtistPage(stack: NavBackStack, model: MusicBrainzViewModel, mbid: String) {
    // Keyed by mbid, so the load reruns when a different artist is opened, but not on every
    // recomposition.
    LaunchedEffect(mbid) { model.loadArtist(mbid) }
    val state by model.artist.collectAsStateWithLifecycle()
    ArtistScreen(state, model, stack)
}

@Composable
fun ArtistScreen(state: ArtistUiState, actions: MusicBrainzActions, stack: NavBackStack) {
    AppScaffold(title = state.name.ifBlank { stringResource(R.string.artist) }, navBackStack = stack) {
        when {
            // Loading is checked before error, so a stale error stays hidden while a reload runs.
            state.loading -> LoadingBox()
            state.error != null -> ErrorBox(state.error)
            else -> LazyColumn(
                contentPadding = PaddingValues(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Lazy list keys must be unique. Two release groups with the same mbid would throw
                // at layout.
                items(state.releaseGroups, key = { it.mbid }) { group ->
                    ReleaseGroupRow(group, { stack.goTo(ReleaseGroup(group.mbid)) })
                }
            }
        }
    }
}

@Composable
fun CoverArtImage(url: String?, modifier: Modifier = Modifier, size: Int = 56, contentDescription: String? = null) {
    Surface(
        modifier = modifier.size(size.dp).clip(RoundedCornerShape(6.dp)),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        // With no url, the placeholder icon is shown at once. The same icon is also used when
        // loading fails.
        if (url == null) Icon(Icons.Default.Album, contentDescription, modifier = Modifier.padding(12.dp).fillMaxSize())
        else SubcomposeAsyncImage(
            model = url,
            contentDescription = contentDescription,
            modifier = Modifier.size(size.dp),
            contentScale = ContentScale.Crop,
            loading = { CircularProgressIndicator(strokeWidth = 2.dp, modifier = Modifier.padding(16.dp).fillMaxSize()) },
            error = { Icon(Icons.Default.Album, contentDescription, modifier = Modifier.padding(12.dp).fillMaxSize()) },
        )
    }
}

@Composable
fun DownloadsPage(stack: NavBackStack, model: MusicBrainzViewModel) {
    val downloads by model.downloads.collectAsStateWithLifecycle()
    // One row per map value. Row order follows the map's iteration order.
    DownloadsScreen(downloads.values.toList(), model, stack)
}

@Composable
fun DownloadsScreen(downloads: List<DownloadItem>, actions: MusicBrainzActions, stack: NavBackStack) {
    AppScaffold(
        title = stringResource(R.string.downloads),
        navBackStack = stack,
        actions = {
            if (downloads.isNotEmpty()) {
                // The clear action is offered only when there is something to clear.
                IconButton(onClick = { actions.clearDownloads() }) {
                    Icon(Icons.Default.ClearAll, contentDescription = null)
                }
            }
        },
    ) {
        if (downloads.isEmpty()) {
            EmptyState(
                title = stringResource(R.string.downloads_empty),
                subtitle = stringResource(R.string.downloads_empty_message),
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Keyed by releaseId, matching the one-entry-per-release map, so rows keep their
                // state when others are removed.
                items(downloads, key = { it.releaseId }) { item ->
                    DownloadRow(item, { actions.download(item.releaseId) }, { actions.deleteDownload(item.releaseId) })
                }
            }
        }
    }
}

@Composable
fun ReleaseGroupPage(stack: NavBackStack, model: MusicBrainzViewModel, mbid: String) {
    LaunchedEffect(mbid) { model.loadReleaseGroup(mbid) }
    val state by model.releaseGroup.collectAsStateWithLifecycle()
    ReleaseGroupScreen(state, model, stack)
}

@Composable
fun ReleaseGroupScreen(state: ReleaseGroupUiState, actions: MusicBrainzActions, stack: NavBackStack) {
    // While the title is blank, for example during loading, a generic label is shown.
    AppScaffold(title = state.title.ifBlank { stringResource(R.string.album) }, navBackStack = stack) {
        when {
            state.loading -> LoadingBox()
            state.error != null -> ErrorBox(state.error)
            else -> LazyColumn(contentPadding = PaddingValues(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                items(state.releases, key = { it.mbid }) { release ->
                    ReleaseRow(release, { stack.goTo(Release(release.mbid)) })
                }
            }
        }
    }
}

@Composable
fun ReleasePage(stack: NavBackStack, model: MusicBrainzViewModel, mbid: String) {
    LaunchedEffect(mbid) { model.loadRelease(mbid) }
    val state by model.release.collectAsStateWithLifecycle()
    ReleaseScreen(state, model, stack)
}

@Composable
fun ReleaseScreen(state: ReleaseUiState, actions: MusicBrainzActions, stack: NavBackStack) {
    // Tracks not yet owned. The download FAB appears only when this is positive, so a fully owned
    // release has no FAB.
    val missing = state.tracks.size - state.ownedCount
    AppScaffold(
        title = state.title.ifBlank { stringResource(R.string.album) },
        navBackStack = stack,
        floatingActionButton = {
            if (missing > 0) {
                FloatingActionButton(onClick = { actions.downloadMissingTracks() }) {
                    Icon(Icons.Default.Download, contentDescription = null)
                }
            }
        },
    ) {
        when {
            state.loading -> LoadingBox()
            state.error != null -> ErrorBox(state.error)
            else -> {
                LazyColumn(contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    item {
                        Column(
                            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            Text(state.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                            SecondaryText(state.artist)
                            val count = stringResource(R.string.tracks_count, state.tracks.size)
                            // "owned of total" is shown only while some tracks are missing. Once
                            // all are owned, the plain track count is shown.
                            val availability = if (state.ownedCount < state.tracks.size)
                                stringResource(R.string.tracks_available, state.ownedCount, state.tracks.size)
                            else count
                            SecondaryText("${state.date} - $availability")
                        }
                    }
                    // The list index, not the track mbid, is what isCurrent and tapTrack receive,
                    // so it must match the order of state.tracks.
                    itemsIndexed(state.tracks, key = { _, track -> track.mbid }) { index, track ->
                        TrackListItem(
                            track = track,
                            isPlaying = actions.isCurrent(index),
                            playing = actions.isActuallyPlaying(),
                            onClick = { actions.tapTrack(state, index) },
                            onAction = {
                                when {
                                    // A local track plays. A track with a uri starts a download of
                                    // the whole release, keyed by the release mbid rather than the
                                    // track. Otherwise the tap does nothing.
                                    track.available -> actions.play(state, index)
                                    track.uri != null -> actions.download(state.mbid)
                                }
                            },
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun SearchPage(stack: NavBackStack, model: MusicBrainzViewModel) {
    val state by model.search.collectAsStateWithLifecycle()
    SearchScreen(state, model, stack)
}

@Composable
fun SearchResults(state: SearchUiState, actions: MusicBrainzActions, stack: NavBackStack) {
    // Only the active tab's list decides emptiness. Results held for other tabs do not matter
    // here.
    val empty = when (state.tab) {
        SearchTab.Albums -> state.releaseGroups.isEmpty()
        SearchTab.Artists -> state.artists.isEmpty()
        SearchTab.Songs -> state.recordings.isEmpty()
    }
    if (empty) {
        EmptyState(
            title = stringResource(R.string.no_results),
            modifier = Modifier.fillMaxSize(),
            subtitle = stringResource(R.string.no_results_message),
        )
        // An early return, so the empty state and the list are never composed together.
        return
    }
    LazyColumn(contentPadding = PaddingValues(bottom = 16.dp), modifier = Modifier.fillMaxSize()) {
        when (state.tab) {
            SearchTab.Albums -> items(state.releaseGroups, key = { it.mbid }) { group ->
                ReleaseGroupRow(group, { actions.openReleaseGroup(group.mbid) })
            }
            SearchTab.Artists -> items(state.artists, key = { it.mbid }) { artist ->
                ArtistRow(artist, { actions.openArtist(artist.mbid) })
            }
            // Songs open the release of the recording directly through the back stack, while
            // albums and artists go through actions.
            SearchTab.Songs -> items(state.recordings, key = { it.mbid }) { recording ->
                RecordingRow(recording, { stack.goTo(Release(recording.release)) })
            }
        }
    }
}

@Composable
fun SearchScreen(state: SearchUiState, actions: MusicBrainzActions, stack: NavBackStack) {
    AppScaffold(
        title = stringResource(R.string.app_name),
        actions = {
            IconButton(onClick = { stack.goTo(Downloads) }) {
                Icon(Icons.Default.Download, contentDescription = null)
            }
            IconButton(onClick = { stack.goTo(Settings) }) {
                Icon(Icons.Default.Settings, contentDescription = null)
            }
        },
    ) {
        Column {
            TextField(
                value = state.query,
                onValueChange = actions::setQuery,
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 6.dp),
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                placeholder = { Text(stringResource(R.string.search_placeholder)) },
                shape = RoundedCornerShape(24.dp),
                maxLines = 1,
            )
            SearchTabs(state.tab, actions::setSearchTab)
            // Searching wins over error, and error wins over results. Before the first search, the
            // idle prompt is shown instead of "no results".
            if (state.searching) {
                LoadingBox()
            } else if (state.error != null) {
                ErrorBox(state.error)
            } else if (state.searched) {
                SearchResults(state, actions, stack)
            } else {
                EmptyState(
                    title = stringResource(R.string.search_empty),
                    subtitle = stringResource(R.string.search_empty_message),
                    icon = { Icon(Icons.Default.LibraryMusic, null) },
                )
            }
        }
    }
}

@Composable
fun SecondaryText(text: String?, modifier: Modifier = Modifier) {
    // Null or blank text renders nothing, so no empty line takes up space.
    if (!text.isNullOrBlank()) {
        Text(
            text,
            modifier,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
fun SettingsPage(stack: NavBackStack, model: MusicBrainzViewModel) {
    val state by model.settings.collectAsStateWithLifecycle()
    // OpenDocumentTree returns null when the picker is cancelled. The stored folder is left
    // unchanged then.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        uri?.let {
            model.setMusicFolderUri(it.toString())
        }
    }
    // A null input opens the picker with no starting directory.
    SettingsScreen(state, model, stack, selectFolder = { launcher.launch(null) })
}

@Composable
fun SettingsScreen(
    state: SettingsUiState,
    actions: MusicBrainzActions,
    stack: NavBackStack,
    selectFolder: () -> Unit,
) {
    AppScaffold(title = stringResource(R.string.settings), navBackStack = stack) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            ListItem(
                headlineContent = { Text(stringResource(R.string.music_folder)) },
                supportingContent = { SecondaryText(state.musicFolderUri) },
                modifier = Modifier.clickable(onClick = selectFolder),
            )
        }
    }
}

@Composable
fun TrackTrailing(
    available: Boolean,
    download: DownloadItem?,
    onClick: () -> Unit,
    onAction: () -> Unit,
) {
    // An available track always shows the check mark, whatever download entry exists for it.
    if (available) {
        IconCheckCircle(null, MaterialTheme.colorScheme.primary)
        return
    }
    val state = download?.state
    // A failed download shows the same start button as no download at all, so the user can retry.
    if (download == null || state == DownloadState.Failed) {
        IconButton(onClick = onClick) {
            Icon(Icons.Default.Download, contentDescription = null)
        }
    } else if (state == DownloadState.Done) {
        IconCheckCircle(null, MaterialTheme.colorScheme.primary)
    } else {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Progress is determinate only while downloading with some progress reported. Queued
            // or 0% states use the indeterminate spinner.
            if (state == DownloadState.Downloading && download.progress > 0f) {
                CircularProgressIndicator(
                    progress = { download.progress },
                    modifier = Modifier.size(20.dp),
                )
            } else {
                CircularProgressIndicator(modifier = Modifier.size(20.dp))
            }
            // Every state that is not missing, failed or done shows a stop button, which calls
            // onAction rather than onClick.
            IconButton(onClick = onAction) {
                Icon(Icons.Default.Stop, contentDescription = stringResource(R.string.action_stop))
            }
        }
    }
}

@Composable
fun durationLabel(ms: Int?): String {
    // Null, zero and negative durations give an empty label, so rows without a known length show
    // nothing instead of "0:00".
    if (ms == null || ms <= 0) return ""
    // Integer division drops leftover milliseconds. For example, 125_999 ms becomes 125 s, which
    // is 2 min and 5 s.
    val totalSeconds = ms / 1000
    val minutes = totalSeconds / 60
    val seconds = totalSeconds % 60
    // Seconds are zero-padded before formatting, so 2 min 5 s is passed as 2 and "05".
    return LocalResources.current.getString(R.string.duration_format, minutes, "%02d".format(seconds))
}
