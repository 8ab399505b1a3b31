package com.calrivik.musicbrainz.ui

import androidx.compose.runtime.Composable

import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel


// Page composables dispatched by id.
class SearchScreenPageLambda(
    private val stack: NavBackStack,
    private val model: MusicBrainzViewModel,
    flags: Int,
    private val classId: Byte
) : @Composable () -> Unit {
    /**
     * Draws one page per id: 0 search, 1 downloads, 2 settings, and any other id the Tidal login
     * page.
     */
    @Composable override fun invoke() {
        when (classId) {0.toByte() -> {SearchPage(stack, model)}
            1.toByte() -> {DownloadsPage(stack, model)}
            2.toByte() -> {SettingsPage(stack, model)}
            else -> {TidalLoginPage(stack, model)}}
    }
}
