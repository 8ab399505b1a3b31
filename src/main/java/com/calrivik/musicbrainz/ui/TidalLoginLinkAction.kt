/*
 * Performs one of two actions on a string when it is invoked as a no-argument function. Kind 0
 * puts the string on the clipboard as plain text. Any other kind opens it as a URI with a view
 * intent, and if no activity can handle that intent, the user gets a short app message instead of
 * a crash.
 */
package com.calrivik.musicbrainz.ui

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.calrivik.library.util.AppMessages
import com.calrivik.musicbrainz.R

class TidalLoginLinkAction(private val context: Context, private val text: String, private val kind: Byte) : () -> Unit {
    override fun invoke() {
        when (this.kind.toInt()) {
            0 -> {
                // Copy the text to the clipboard
                val clipboardManager = this.context.getSystemService(ClipboardManager::class.java)
                // The safe call skips the copy silently if the service lookup returns null; the
                // clip is given an empty label.
                clipboardManager?.setPrimaryClip(ClipData.newPlainText("", this.text))
            }
            else -> {
                // Open the text as a link, reporting when no app can handle it
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(this.text))
                try {
                    this.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    val message = this.context.getString(R.string.no_app_found)
                    AppMessages._messages.tryEmit(AppMessages.Message(message, AppMessages.Duration.Short))
                }
            }
        }
    }
}
