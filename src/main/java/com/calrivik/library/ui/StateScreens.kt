/*
 * Full-area placeholders for a page's empty, error and loading states. EmptyState and ErrorState
 * share one layout: a column padded by 24dp that stacks its items 8dp apart, centred horizontally,
 * with centred text. The column is also centred vertically when it has spare height.
 */
package com.calrivik.library.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** A centred title with an optional icon above it and an optional message below it. */
@Composable
fun EmptyState(
    title: String,
    modifier: Modifier = Modifier,
    message: String? = null,
    icon: (@Composable () -> Unit)? = null,
) {
    // spacedBy with CenterVertically both spaces the items and centres the group, but only when
    // the modifier makes the column taller than its content.
    Column(
        modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Drawn first so the icon sits above the title. A null icon adds nothing and no gap.
        icon?.invoke()
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        if (message != null) {
            Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
        }
    }
}

/** A failure: its title, the detail and, when given, a retry button. */
@Composable
fun ErrorState(
    title: String,
    modifier: Modifier = Modifier,
    detail: String? = null,
    retryLabel: String? = null,
    onRetry: (() -> Unit)? = null,
) {
    Column(
        modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        if (detail != null) {
            Text(detail, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
        }
        // The retry button needs both the label and the callback; either one alone shows no
        // button.
        if (retryLabel != null && onRetry != null) {
            Button(onClick = onRetry) { Text(retryLabel) }
        }
    }
}

@Composable
fun LoadingState(modifier: Modifier) {
    // The indicator is centred in whatever size the modifier gives the Box; with no size, the Box
    // just wraps the indicator.
    Box(modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
