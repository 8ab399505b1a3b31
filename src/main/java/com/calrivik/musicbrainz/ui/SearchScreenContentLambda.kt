/*
 * Builds the body of two screens behind one padded-content lambda. The search screen has a query
 * field and a tab row, then a loading, error, prompt or results area. The Tidal sign-in screen
 * shows a device code with copy and open-link buttons, or else a retry or a progress indicator.
 * The three fields are typed Any and cast per id. Id 0 needs a SearchUiState, MusicBrainzActions
 * and a NavBackStack. Other ids need a TidalLoginUiState, a no-argument callback and an Android
 * Context. The padding passed in is applied to the outer column of both screens.
 */
package com.calrivik.musicbrainz.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.calrivik.library.ui.EmptyState
import com.calrivik.library.ui.ErrorState
import com.calrivik.library.ui.LoadingState
import com.calrivik.library.ui.SearchBarInputField
import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.platform.MusicBrainzActions
import com.calrivik.musicbrainz.platform.SearchTab
import com.calrivik.musicbrainz.platform.SearchUiState
import com.calrivik.musicbrainz.platform.TidalLoginStatus
import com.calrivik.musicbrainz.platform.TidalLoginUiState


// Body content of the search screen (id 0) and the Tidal login screen (other ids).
class SearchScreenContentLambda(
    private val uiState: Any,
    private val handler: Any,
    private val host: Any,
    private val classId: Byte
) : @Composable (PaddingValues) -> Unit {
    @Composable override fun invoke(padding: PaddingValues) {
        when (classId) {0.toByte() -> {searchContent(padding)}
            else -> {tidalLoginContent(padding)}}
    }
    @Composable private fun searchContent(padding: PaddingValues) {
        // Wrong argument types for id 0 throw ClassCastException here, before anything is drawn.
        val state = uiState as SearchUiState
        val actions = handler as MusicBrainzActions
        val stack = host as NavBackStack
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
            ) {
                // Edits go through actions.onQueryChange. The trailing slot holds the id 0 clear
                // button only while the query is non-empty, so an empty field shows no clear
                // button.
                SearchBarInputField(
                    state.query,
                    actions::onQueryChange,
                    { actions.search() },
                    {},
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    false,
                    { Text(stringResource(R.string.search_placeholder)) },
                    { Icon(MusicBrainzIcons.Search, contentDescription = null) },
                    if (state.query.isNotEmpty()) {
                        { SearchScreenTidalButtonLambda(actions, 0).invoke() }
                    } else {
                        null
                    },
                )

                // The selected index is the enum ordinal, and tabs are emitted in
                // SearchTab.entries order, so the index and the highlighted tab stay aligned.
                PrimaryTabRow(
                    selectedTabIndex = state.tab.ordinal,
                    tabs = {
                        SearchTab.entries.forEach { tab ->
                            Tab(
                                selected = tab == state.tab,
                                onClick = { actions.selectTab(tab) },
                                text = { SearchScreenTabLambda(tab, 0).invoke() },
                            )
                        }
                    },
                )

                // Order matters here. Loading wins over any error, an error wins over the prompt,
                // and results show only once a search has run with neither loading nor error.
                when {
                    state.loading -> LoadingState(Modifier.fillMaxSize())
                    // The error text is shown as the detail, and retry calls actions.search again.
                    state.error != null -> ErrorState(
                        title = stringResource(R.string.search_failed),
                        modifier = Modifier.fillMaxSize(),
                        detail = state.error,
                        retryLabel = stringResource(R.string.retry),
                        onRetry = actions::search,
                    )

                    // When no search has run yet and nothing is loading or failed, the prompt is
                    // shown instead of the results area.
                    !state.hasSearched -> EmptyState(
                        title = stringResource(R.string.search_prompt_title),
                        modifier = Modifier.fillMaxSize(),
                        message = stringResource(R.string.search_prompt_message),
                        icon = { Icon(MusicBrainzIcons.Search, contentDescription = null) },
                    )

                    else -> SearchResults(
                        state = state,
                        actions = actions,
                        backStack = stack,
                    )
                }
            }
    }
    @Composable private fun tidalLoginContent(padding: PaddingValues) {
        // Other ids require a TidalLoginUiState, a Function0 and a Context; any other type throws
        // ClassCastException at these casts.
        val state = uiState as TidalLoginUiState
        @Suppress("UNCHECKED_CAST")
        val startLogin = handler as () -> Unit
        val context = host as Context
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // WaitingForUser shows the sign-in code, Failed the failure, any other status the start-up progress.
                when (state.status) {
                    TidalLoginStatus.WaitingForUser -> {
                        Text(
                            stringResource(R.string.tidal_login_instructions),
                            textAlign = TextAlign.Center,
                        )

                        // A missing user code shows as, and copies, an empty string rather than
                        // failing.
                        val code = state.userCode.orEmpty()
                        Text(
                            code,
                            Modifier.fillMaxWidth(),
                            style = MaterialTheme.typography.displaySmall,
                            textAlign = TextAlign.Center,
                        )

                        // Copies the code from this composition to the system clipboard as plain
                        // text, then confirms with a short toast.
                        OutlinedButton({
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(ClipData.newPlainText("Tidal sign-in code", code))
                            Toast.makeText(context, "Code copied", Toast.LENGTH_SHORT).show()
                        }) {
                            Icon(MusicBrainzIcons.ContentCopy, contentDescription = "Copy code")
                            Spacer(Modifier.width(8.dp))
                            Text("Copy code")
                        }

                        // The open-link button appears only when a verification URI is present.
                        // Its click is handled by TidalLoginLinkAction with the context, the URI
                        // and id 1.
                        state.verificationUri?.let { uri ->
                            Button(TidalLoginLinkAction(context, uri, 1)) {
                                Icon(MusicBrainzIcons.OpenInNew, contentDescription = null)
                                Spacer(Modifier.width(8.dp))
                                Text("Open tidal.com")
                            }
                        }

                    }

                    TidalLoginStatus.Failed -> {
                        // The state's own error text is preferred, with a generic failure string
                        // only when it is null.
                        Text(
                            state.error ?: stringResource(R.string.tidal_login_failed),
                            textAlign = TextAlign.Center,
                        )
                        Button(startLogin) { Text(stringResource(R.string.tidal_login_retry)) }
                    }

                    else -> {
                        // Every status other than WaitingForUser and Failed shows this progress
                        // indicator with the starting text.
                        CircularProgressIndicator()
                        Text(stringResource(R.string.tidal_login_starting))
                    }
                }
            }
    }
}
