package com.calrivik.musicbrainz.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel

import kotlin.jvm.functions.Function2

// Page composables dispatched by id.
class SearchScreenPageLambda(
    private val stack: NavBackStack,
    private val model: MusicBrainzViewModel,
    flags: Int,
    private val classId: Byte
) : Function2<Composer, Int, Unit> {
    /**
     * Draws one page per id: 0 search, 1 downloads, 2 settings, and any other id the Tidal login
     * page. Every page gets the same fixed changed flags, whatever changed holds.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {0.toByte() -> {SearchPage(stack, model, composer, updateChangedFlags(65))}
            1.toByte() -> {DownloadsPage(stack, model, composer, updateChangedFlags(65))}
            2.toByte() -> {SettingsPage(stack, model, composer, updateChangedFlags(65))}
            else -> {TidalLoginPage(stack, model, composer, updateChangedFlags(65))}}
    }
}
