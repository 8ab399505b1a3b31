/*
 * Holds the app's theme, a tinted check icon and a settings row with a drop-down of choices.
 * DynamicTheme picks a colour scheme from the API level and the system's dark setting and wraps
 * the content in MaterialTheme. SettingsSelectRow keeps only its own open flag and reports a
 * chosen option through onChange, leaving the caller to hold the value.
 */
package com.calrivik.library.ui

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/** Material theme with the system's dynamic colours where the platform has them (Android 12+). */
@Composable
fun DynamicTheme(content: @Composable () -> Unit) {
    val dark = isSystemInDarkTheme()
    val context = LocalContext.current
    val colors = when {
        // API 31 and up take the scheme from the system's dynamic colours. For example, dark mode
        // on API 33 uses dynamicDarkColorScheme, while dark mode on API 30 falls through to
        // darkColorScheme.
        Build.VERSION.SDK_INT >= 31 -> if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        dark -> darkColorScheme()
        else -> lightColorScheme()
    }
    MaterialTheme(colorScheme = colors, content = content)
}

@Composable
fun IconCheckCircle(contentDescription: String?, tint: Color) {
    // tint is passed by name because Icon's third positional parameter is the modifier.
    Icon(Icons.Filled.CheckCircle, contentDescription, tint = tint)
}

/** A setting with one of several values: the row shows the value, a tap opens the choices. */
@Composable
fun <T> SettingsSelectRow(
    title: String,
    value: T,
    options: List<T>,
    onChange: (T) -> Unit,
    label: (T) -> String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Plain remember, so the flag is not saved, and a row that leaves composition comes back
    // closed.
    var open by remember { mutableStateOf(false) }
    // The Box makes the row the anchor that the DropdownMenu opens against.
    Box(modifier) {
        // ListItem and Text here are the wrappers from this package. With enabled false the click
        // is off, so the menu cannot open.
        ListItem(
            headlineContent = { Text(title) },
            supportingContent = { Text(label(value), color = MaterialTheme.colorScheme.onSurfaceVariant) },
            modifier = Modifier.clickable(enabled = enabled) { open = true },
        )
        // Tapping outside dismisses the menu. An empty options list opens an empty menu.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // The menu closes before onChange runs. The row keeps showing label(value) until the
            // caller passes the new value back in.
            options.forEach { option ->
                DropdownMenuItem(text = { Text(label(option)) }, onClick = {
                    open = false
                    onChange(option)
                })
            }
        }
    }
}
