package com.calrivik.musicbrainz.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.platform.MusicBrainzActions
import com.calrivik.musicbrainz.platform.SearchUiState

import kotlin.jvm.functions.Function2

class SearchResultsLambda(
    private val state: SearchUiState,
    private val actions: MusicBrainzActions,
    private val stack: NavBackStack,
    flags: Int,
    private val classId: Byte
) : Function2<Composer, Int, Unit> {
    /**
     * Draws SearchResults for the captured state. The incoming changed value is ignored and fixed
     * flags are passed on.
     */
    override fun invoke(composer: Composer, changed: Int) {
        SearchResults(state, actions, stack, composer, updateChangedFlags(1))
    }
}
