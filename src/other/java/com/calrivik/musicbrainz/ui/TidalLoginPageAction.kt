/*
 * Creates a text-classification session for a Compose text-selection behaviors object, stores the
 * session on that object and returns it. Any kind other than 2 yields null.
 */
package com.calrivik.musicbrainz.ui

import android.view.textclassifier.TextClassificationContext
import android.view.textclassifier.TextClassificationManager
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl

// The body of TidalLoginPageAction (src/main) that is not built: 2 is Compose's own
// text-selection code, whose members are internal to its library.
private suspend fun TidalLoginPageAction.otherBodies(target: Any, kind: Byte): Any? {
        when (kind.toInt()) {
            2 -> {
                val impl = this.target as PlatformSelectionBehaviorsImpl
                val context = impl.context
                val selectedTextType = impl.selectedTextType
                val textClassificationManager =
                    context.getSystemService(TextClassificationManager::class.java)
                // The ordinal of the selected-text type picks the widget type: 0 maps to
                // "edittext", 1 to "textview", and any other ordinal throws.
                val widgetType = when (selectedTextType.ordinal) {
                    0 -> "edittext"
                    1 -> "textview"
                    else -> throw NoWhenBranchMatchedException()
                }
                // The session context pairs the app's package name with the widget type chosen
                // above.
                val textClassificationSession = textClassificationManager.createTextClassificationSession(
                    TextClassificationContext.Builder(
                        context.packageName,
                        widgetType
                    ).build()
                )
                // Storing the session before returning means the selection behaviors object and
                // the caller hold the same session.
                impl.textClassificationSession = textClassificationSession
                return textClassificationSession
            }
            else -> return null
        }
}
