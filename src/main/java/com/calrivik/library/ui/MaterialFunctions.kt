package com.calrivik.library.ui

import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable

/**
 * Composable so the scroll behaviour's state is remembered within the calling composition.
 */
@Composable
fun appBarScrollBehavior(): TopAppBarScrollBehavior {
    // Small bars stay pinned; the larger sizes collapse while scrolling.
    return when (AppBarSize.Small) {
        AppBarSize.Small -> TopAppBarDefaults.pinnedScrollBehavior()
        AppBarSize.Medium, AppBarSize.Large -> TopAppBarDefaults.exitUntilCollapsedScrollBehavior()
    }
}
