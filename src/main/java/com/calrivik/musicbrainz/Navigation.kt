/*
 * Hosts the app's pages. A NavBackStack that starts at Route.Search drives an AnimatedContent
 * keyed on the stack depth and the top route. Each shown route gets its own saved-state slot and
 * is drawn through `NavigationKt$Navigation$lambda$0$0$$inlined$entry$default$1` with a byte
 * chosen by the route's class. System back is handled here only while more than one page is on the
 * stack.
 */
package com.calrivik.musicbrainz

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import com.calrivik.library.util.EntryProviderScope
import com.calrivik.library.util.NavBackStack
import com.calrivik.library.ui.`AppScaffoldKt$$ExternalSyntheticLambda0`
import com.calrivik.musicbrainz.platform.AppLambda
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel

/** Shows the page of the route on top of the back stack; back pops it. The app opens on Search. */
@Composable
fun Navigation(viewModel: MusicBrainzViewModel) {
    // remember keeps the stack across recompositions only. It starts with Search as its single
    // entry.
    val backStack = remember { NavBackStack(mutableStateListOf<Any>(Route.Search)) }
    val saveable = rememberSaveableStateHolder()
    // Disabled on the first page, so back there is left to the system. Above the first page, back
    // makes the same call with 0 as the top bar's back icon.
    BackHandler(enabled = backStack.backend.size > 1) {
        `AppScaffoldKt$$ExternalSyntheticLambda0`(backStack, 0).invoke()
    }
    val depth = backStack.backend.size
    // Pairing depth with route makes pushing the same route again count as a change and animate.
    // The spec passes 6 when depth grows or stays the same and 7 when it shrinks: 2 to 3 gives 6,
    // and 3 to 2 gives 7.
    AnimatedContent(
        targetState = depth to backStack.backend.last(),
        transitionSpec = {
            @Suppress("UNCHECKED_CAST")
            (AppLambda(if (targetState.first >= initialState.first) 6 else 7) as AnimatedContentTransitionScope<*>.() -> ContentTransform)(this)
        },
        label = "navigation",
    ) { (level, route) ->
        saveable.SaveableStateProvider("$level/$route") {
            // The saved-state key is the depth plus the route's toString, such as
            // "2/Artist(artistId=x)", so the same route at two depths keeps separate state. Any
            // route without a case below gets 6.
            val classId: Byte = when (route) {
                is Route.Search -> 0
                is Route.Artist -> 1
                is Route.ReleaseGroup -> 2
                is Route.Release -> 3
                is Route.Downloads -> 4
                is Route.Settings -> 5
                else -> 6
            }
            `NavigationKt$Navigation$lambda$0$0$$inlined$entry$default$1`(EntryProviderScope(route), backStack, viewModel, classId)
                .invoke(route, currentComposer, 0)
        }
    }
}
