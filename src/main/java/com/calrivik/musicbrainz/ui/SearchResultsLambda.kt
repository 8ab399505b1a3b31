/*
 * Captures the search state, actions and back stack at construction and passes them to
 * SearchResults each time it is composed. This lets the results be handed over as a no-argument
 * composable lambda.
 */
package com.calrivik.musicbrainz.ui

import androidx.compose.runtime.Composable

import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.platform.MusicBrainzActions
import com.calrivik.musicbrainz.platform.SearchUiState


class SearchResultsLambda(
    private val state: SearchUiState,
    private val actions: MusicBrainzActions,
    private val stack: NavBackStack,
    flags: Int,
    private val classId: Byte
) : @Composable () -> Unit {
    /**
     * Draws SearchResults for the captured state.
     */
    @Composable override fun invoke() {
        SearchResults(state, actions, stack)
    }
}
