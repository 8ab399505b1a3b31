/*
 * Builds each page's frame: a Material 3 Scaffold whose top bar shows the title, navigation icons
 * and the page's actions, and whose snackbar host shows AppMessages. The navBackStack's size
 * decides the bar. With more than one entry it shows the back icon. With exactly one it shows
 * three fixed icons after the page's own actions. A null stack shows neither. Each icon's click
 * calls `AppScaffoldKt$$ExternalSyntheticLambda0` with the stack and a number from 0 to 3. The
 * scroll behaviour links the content's nested scrolling to the bar.
 */
package com.calrivik.library.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import com.calrivik.library.util.AppMessages
import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.R

enum class AppBarSize { Small, Medium, Large }

/**
 * A page with its top bar: back while there is a page to go back to, the page's own actions, and
 * on the first page the ways to Downloads, Settings and the Tidal sign-in. AppMessages show in the
 * snackbar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppScaffold(
    title: String,
    modifier: Modifier = Modifier,
    navBackStack: NavBackStack? = null,
    actions: @Composable RowScope.() -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // Remembered without a key, so one host lives as long as the scaffold stays in composition and
    // keeps its queue across recompositions.
    val snackbar = remember { SnackbarHostState() }
    // The effect restarts only if the host changes, so collection runs once per scaffold. Because
    // messages is a SharedFlow with no replay, a message sent while no scaffold collects is lost.
    // With two scaffolds composed, each one gets every message.
    LaunchedEffect(snackbar) {
        AppMessages.messages.collect {
            // showSnackbar suspends until that snackbar is dismissed or times out, so collect
            // takes the next message only then. Short maps to Short and every other Duration maps
            // to Long.
            snackbar.showSnackbar(it.text, duration = if (it.duration == AppMessages.Duration.Short) SnackbarDuration.Short else SnackbarDuration.Long)
        }
    }
    // Its nestedScrollConnection goes on the Scaffold's modifier and the same object goes to the
    // TopAppBar, so scrolling the content can move the bar.
    val scrollBehavior = appBarScrollBehavior()
    Scaffold(
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    if (navBackStack != null && navBackStack.backend.size > 1) {
                        // The same call with 0 that Navigation's system-back handler makes, so the
                        // icon and the back gesture act alike.
                        IconButton(onClick = { `AppScaffoldKt$$ExternalSyntheticLambda0`(navBackStack, 0).invoke() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.action_back))
                        }
                    }
                },
                actions = {
                    actions()
                    if (navBackStack != null && navBackStack.backend.size == 1) {
                        // 1, 2 and 3 go with the Download, Settings and AccountCircle icons in
                        // that order, and the page's own actions come before them. A stack of size
                        // 0 shows no icon at all.
                        IconButton(onClick = { `AppScaffoldKt$$ExternalSyntheticLambda0`(navBackStack, 1).invoke() }) {
                            Icon(Icons.Filled.Download, stringResource(R.string.downloads))
                        }
                        IconButton(onClick = { `AppScaffoldKt$$ExternalSyntheticLambda0`(navBackStack, 2).invoke() }) {
                            Icon(Icons.Filled.Settings, stringResource(R.string.settings))
                        }
                        IconButton(onClick = { `AppScaffoldKt$$ExternalSyntheticLambda0`(navBackStack, 3).invoke() }) {
                            Icon(Icons.Filled.AccountCircle, stringResource(R.string.tidal))
                        }
                    }
                },
                scrollBehavior = scrollBehavior,
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
        floatingActionButton = floatingActionButton,
        content = content,
    )
}
