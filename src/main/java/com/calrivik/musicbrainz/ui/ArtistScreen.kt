/*
 * Builds the app's Compose pages for artists, albums, releases, downloads, search, settings and
 * Tidal sign-in. The pages that take an MBID start its load in the view model, and most pages
 * collect one of MusicBrainzViewModel's flows and pass the value to a matching screen that takes
 * plain state plus MusicBrainzActions. Loadable screens go through LoadedPage, which shows
 * loading, failure or content in that order of priority. Lists go through rows, which gives every
 * row a key from AppLambda and a content type.
 */
package com.calrivik.musicbrainz.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.calrivik.library.ui.AppScaffold
import com.calrivik.library.ui.EmptyState
import com.calrivik.library.ui.ErrorState
import com.calrivik.library.ui.LoadingState
import com.calrivik.library.ui.SettingsSelectRow
import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.platform.AppLambda
import com.calrivik.musicbrainz.platform.ArtistUiState
import com.calrivik.musicbrainz.platform.DownloadSource
import com.calrivik.musicbrainz.platform.MusicBrainzActions
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel
import com.calrivik.musicbrainz.platform.ReleaseGroupUiState
import com.calrivik.musicbrainz.platform.ReleaseUiState
import com.calrivik.musicbrainz.platform.SearchTab
import com.calrivik.musicbrainz.platform.SearchUiState
import com.calrivik.musicbrainz.platform.SettingsUiState
import com.calrivik.musicbrainz.platform.TidalLoginStatus
import com.calrivik.musicbrainz.ui.components.SecondaryText

@Composable
fun ArtistPage(stack: NavBackStack, model: MusicBrainzViewModel, mbid: String) {
    // Keyed on mbid, so the load runs again only when the page is shown for a different MBID, not
    // on every recomposition.
    LaunchedEffect(mbid) { model.loadArtist(mbid) }
    // Collection pauses while the lifecycle is below STARTED, so a page in the background does not
    // recompose.
    val state by model.artist.collectAsStateWithLifecycle()
    ArtistScreen(state, model, stack)
}

@Composable
fun ArtistScreen(state: ArtistUiState, actions: MusicBrainzActions, stack: NavBackStack) {
    // The name is blank until the artist has loaded, so the generic title fills the bar meanwhile.
    AppScaffold(title = state.name.ifBlank { stringResource(R.string.artist) }, navBackStack = stack) { padding ->
        LoadedPage(state.loading, state.error, padding) {
            // The padding goes both to LoadedPage, for its loading and error states, and to the
            // list's content padding.
            LazyColumn(
                contentPadding = padding,
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // The list is read once into a local so the keys and the row lambda both index the
                // same list.
                val groups = state.releaseGroups
                // Row i's key comes from AppLambda applied to groups[i] and is asserted non-null,
                // so a null key throws; Compose also requires keys to be unique within the list.
                rows(groups, 22) { SearchResultsGroupItemLambda(groups, stack, 1).invoke(this, it) }
            }
        }
    }
}

@Composable
fun DownloadsPage(stack: NavBackStack, model: MusicBrainzViewModel) {
    val downloads by model.downloads.collectAsStateWithLifecycle()
    // The downloads arrive as a map, and the screen gets its values as a list in the map's
    // iteration order.
    DownloadsScreen(downloads.values.toList(), model, stack)
}

@Composable
fun DownloadsScreen(downloads: List<com.calrivik.musicbrainz.platform.download.DownloadItem>, actions: MusicBrainzActions, stack: NavBackStack) {
    AppScaffold(
        title = stringResource(R.string.downloads),
        navBackStack = stack,
        actions = { DownloadsActions(downloads, actions) },
    ) { padding ->
        DownloadsList(downloads, actions, padding)
    }
}

@Composable
fun ReleaseGroupPage(stack: NavBackStack, model: MusicBrainzViewModel, mbid: String) {
    // As with the artist page, a new MBID reloads the album and the same MBID does not.
    LaunchedEffect(mbid) { model.loadReleaseGroup(mbid) }
    val state by model.releaseGroup.collectAsStateWithLifecycle()
    ReleaseGroupScreen(state, model, stack)
}

@Composable
fun ReleaseGroupScreen(state: ReleaseGroupUiState, actions: MusicBrainzActions, stack: NavBackStack) {
    AppScaffold(title = state.title.ifBlank { stringResource(R.string.album) }, navBackStack = stack) { padding ->
        LoadedPage(state.loading, state.error, padding) {
            LazyColumn(contentPadding = padding, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                val releases = state.releases
                // Same shape as the artist list: releases is captured once so keys and rows agree.
                rows(releases, 24) { SearchResultsGroupItemLambda(releases, stack, 2).invoke(this, it) }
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
    // For example, 12 tracks with 9 owned gives 3, and the button shows; once ownedCount reaches
    // the track count, the result is zero or less and the button is hidden.
    val missing = state.tracks.size - state.ownedCount
    AppScaffold(
        title = state.title.ifBlank { stringResource(R.string.album) },
        navBackStack = stack,
        floatingActionButton = {
            if (!state.loading && missing > 0) {
                // The tracks to download are chosen by each track's onDevice flag, not by
                // ownedCount, and each one is queued through a separate downloadTrack call.
                ExtendedFloatingActionButton(onClick = { state.tracks.filterNot { it.onDevice }.forEach(actions::downloadTrack) }) {
                    Icon(MusicBrainzIcons.Download, contentDescription = null)
                    DownloadMissingLabel(missing).invoke()
                }
            }
        },
    ) { padding ->
        LoadedPage(state.loading, state.error, padding) {
            LazyColumn(contentPadding = padding, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // A single header item comes before the track rows, so row positions in the
                // LazyColumn are one ahead of indices into state.tracks.
                item {
                    Column(
                        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Text(state.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                        SecondaryText(state.artist)
                        val count = stringResource(R.string.tracks_count, state.tracks.size)
                        // With 9 of 12 owned, this shows the tracks_available text for 9 and 12;
                        // with all 12 owned, it shows only the plain track count.
                        val availability = if (state.ownedCount < state.tracks.size)
                            stringResource(R.string.tracks_available, state.ownedCount, state.tracks.size)
                        else count
                        // A blank date is dropped, so the line shows just the availability with no
                        // leading separator.
                        SecondaryText(listOf(state.date, availability).filter(String::isNotBlank).joinToString(" · "))
                    }
                }
                // The list index is what ReleaseTrackItem receives, so it must match the order
                // of state.tracks.
                val tracks = state.tracks
                rows(tracks, 25) { ReleaseTrackItem(tracks, actions, state).invoke(this, it) }
            }
        }
    }
}

@Composable
fun SearchPage(stack: NavBackStack, model: MusicBrainzViewModel) {
    val state by model.search.collectAsStateWithLifecycle()
    // A null account means no one is signed in, and the top bar then gets no action.
    val account by model.tidalAccount.collectAsStateWithLifecycle()
    // Signed in to Tidal, the top bar offers to sign out.
    AppScaffold(title = stringResource(R.string.app_name), navBackStack = stack, actions = { if (account != null) SearchScreenTidalButtonLambda(model, 1).invoke() }) { padding ->
        SearchScreenContentLambda(state, model, stack, 0).invoke(padding)
    }
}

@Composable
fun SearchResults(state: SearchUiState, actions: MusicBrainzActions, backStack: NavBackStack) {
    // The when expression has to cover every SearchTab, so adding a tab fails to compile until it
    // is handled both here and in the list below.
    val empty = when (state.tab) {
        SearchTab.RELEASE_GROUPS -> state.releaseGroups.isEmpty()
        SearchTab.ARTISTS -> state.artists.isEmpty()
        SearchTab.RECORDINGS -> state.recordings.isEmpty()
    }
    if (empty) {
        EmptyState(
            title = stringResource(R.string.no_results),
            modifier = Modifier.fillMaxSize(),
            message = stringResource(R.string.no_results_message),
        )
        // The early return keeps the LazyColumn from being built for an empty tab.
        return
    }
    LazyColumn(contentPadding = PaddingValues(bottom = 16.dp), modifier = Modifier.fillMaxSize()) {
        // Only the current tab's results are listed, and each tab has its own key selector.
        when (state.tab) {
            SearchTab.RELEASE_GROUPS -> state.releaseGroups.let { rows ->
                rows(rows, 27) { SearchResultsGroupItemLambda(rows, backStack, 3).invoke(this, it) }
            }
            SearchTab.ARTISTS -> state.artists.let { rows ->
                rows(rows, 26) { SearchResultsGroupItemLambda(rows, backStack, 0).invoke(this, it) }
            }
            SearchTab.RECORDINGS -> state.recordings.let { rows ->
                rows(rows, 28) { SearchResultsItemLambda(rows, actions, 0).invoke(this, it) }
            }
        }
    }
}

@Composable
fun SettingsPage(stack: NavBackStack, model: MusicBrainzViewModel) {
    val state by model.settings.collectAsStateWithLifecycle()
    // The folder picker's result is passed on as given; OpenDocumentTree yields a null Uri when
    // the user cancels.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        SettingsScreenCallback(model, 0).invoke(uri)
    }
    // Leaving the page rescans the folder.
    DisposableEffect(model) { SettingsScreenCallback(model, 1).invoke(this) as DisposableEffectResult }
    // Passing null launches the picker with no initial folder.
    SettingsScreen(state, model, stack, selectFolder = { launcher.launch(null) })
}

@Composable
fun SettingsScreen(
    state: SettingsUiState,
    actions: MusicBrainzActions,
    stack: NavBackStack,
    selectFolder: () -> Unit,
) {
    AppScaffold(title = stringResource(R.string.settings), navBackStack = stack) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            ListItem(
                headlineContent = { Text(stringResource(R.string.music_folder)) },
                supportingContent = { SecondaryText(state.musicFolderUri ?: stringResource(R.string.music_folder_none)) },
                modifier = Modifier.clickable(onClick = selectFolder),
            )
            val sources = DownloadSource.entries
            // Labels are looked up by ordinal, so they must stay in the order of
            // DownloadSource.entries; an entry past the second would have no label and throw.
            val labels = listOf(stringResource(R.string.source_youtube), stringResource(R.string.tidal))
            SettingsSelectRow(stringResource(R.string.download_source), state.downloadSource, sources, actions::selectDownloadSource, { labels[it.ordinal] })
        }
    }
}

@Composable
fun TidalLoginPage(stack: NavBackStack, model: MusicBrainzViewModel) {
    // The State object is kept rather than delegated so that its value can be read in the effect
    // key and in the content.
    val state = model.tidalLogin.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Opening the page starts the sign-in; Retry starts it again.
    LaunchedEffect(model) { TidalLoginPageAction(model, 0).run() }
    // A sign-in that succeeds leaves the page (the view model's own state: a success of an earlier
    // sign-in, still collected here, does not count once this one has started).
    LaunchedEffect(state.value.status) {
        if (model.tidalLogin.value.status == TidalLoginStatus.Success) {
            // A successful sign-in pops the top entry of the back stack, which leaves this page.
            val backend = stack.backend
            // The check prevents removeAt(-1) on an empty stack.
            if (!backend.isEmpty()) {
                backend.removeAt(backend.size - 1)
            }
        }
    }
    AppScaffold(title = stringResource(R.string.tidal), navBackStack = stack) { padding ->
        SearchScreenContentLambda(state.value, model::startTidalLogin, context, 1).invoke(padding)
    }
}

/** Loading, the load's failure, or the page's content. */
@Composable
private fun LoadedPage(loading: Boolean, error: String?, padding: PaddingValues, content: @Composable () -> Unit) {
    // Loading is checked before error, so while a reload is running, an error from the earlier
    // attempt stays hidden.
    when {
        loading -> LoadingState(Modifier.fillMaxSize().padding(padding))
        // The load_failed text is the heading and the error string is the detail.
        error != null -> ErrorState(stringResource(R.string.load_failed), Modifier.fillMaxSize().padding(padding), error)
        else -> content()
    }
}

/** One lazy row per item, keyed by AppLambda's key selector keyId. */
private fun LazyListScope.rows(items: List<Any?>, keyId: Byte, row: @Composable LazyItemScope.(Int) -> Unit) =
    items(items.size, key = { AppLambda(keyId)(items[it])!! }, contentType = SearchResultsIndexLambda(items, 0), itemContent = row)
