package com.calrivik.musicbrainz.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.viewModelScope
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel
import kotlinx.coroutines.launch

// Settings screen callbacks: the picked music folder result and the screen's dispose effect.
class SettingsScreenCallback(private val model: MusicBrainzViewModel, private val kind: Byte) : (Any?) -> Any? {
    /**
     * Kind 0 takes the folder picker's Uri. Any other kind needs a DisposableEffectScope and
     * refreshes the library on dispose.
     */
    override operator fun invoke(p1: Any?): Any? = when (kind) {
            // A null Uri does nothing.
            0.toByte() -> {
                (p1 as Uri?)?.toString()?.let { uri ->
                    // Keep access to the folder across restarts; failures are ignored.
                    runCatching { model.getApplication<Application>().contentResolver.takePersistableUriPermission(Uri.parse(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION) }
                    // Runs even if taking the persistable permission failed.
                    model.viewModelScope.launch { model.selectMusicTree(uri) }
                }
                Unit
            }
            else -> (p1 as DisposableEffectScope).onDispose { model.refreshLibrary() }
        }
}
