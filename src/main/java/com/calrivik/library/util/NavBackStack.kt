package com.calrivik.library.util

import androidx.compose.runtime.snapshots.SnapshotStateList

/** The pages the user has opened, the current one last. */
class NavBackStack(@JvmField val backend: SnapshotStateList<Any>) {
    fun add(route: Any) {
        backend.add(route)
    }
}

/** What an entry shows: the route it was opened for. */
class EntryProviderScope(@JvmField val obj: Any)
