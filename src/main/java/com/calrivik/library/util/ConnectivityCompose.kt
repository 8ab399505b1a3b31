/*
 * Swaps the app's content for a full-screen offline notice while the device reports no connected
 * network. produceState seeds the flag from the active network's info and then follows the
 * default-network callback. The callback is unregistered when the composable leaves composition.
 */
package com.calrivik.library.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.calrivik.library.ui.EmptyState
import com.calrivik.musicbrainz.R

/** Shows the content while there is a network, and the offline state while there is none. */
@Composable
fun OfflineAware(content: @Composable () -> Unit) {
    val manager = LocalContext.current.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val online by produceState(manager.isOnline(), manager) {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { value = true }
            // Losing one network does not mean offline while another is still active, so the state
            // is recomputed rather than set to false.
            override fun onLost(network: Network) { value = manager.isOnline() }
        }
        manager.registerDefaultNetworkCallback(callback)
        // Unregistering on dispose keeps the callback from outliving the composable that
        // registered it.
        awaitDispose { manager.unregisterNetworkCallback(callback) }
    }
    if (online) {
        content()
    } else {
        // On the theme's surface, so that the text reads as it does on the pages.
        Surface(Modifier.fillMaxSize()) {
            EmptyState(
                title = stringResource(R.string.offline_title),
                modifier = Modifier.fillMaxSize(),
                message = stringResource(R.string.offline_message),
            )
        }
    }
}

/**
 * True only when there is an active network and it reports connected; no active network counts as
 * offline.
 */
@Suppress("DEPRECATION")
private fun ConnectivityManager.isOnline(): Boolean = activeNetworkInfo?.isConnected == true
