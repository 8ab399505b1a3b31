package com.calrivik.musicbrainz

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calrivik.musicbrainz.ui.TidalLoginLinkAction
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/** The jobs as a user runs them: MainActivity started as the app starts it, against stubs/server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class MusicBrainzAppTest {
    @get:Rule(order = 0)
    val server = StubServerRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(hasText(text, substring))[0]
    }

    private fun search(query: String) {
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(query)
        compose.onNode(hasSetTextAction()).performImeAction()
    }

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun startOpensOnSearchAndTheTopBarOpensEachPage() {
        waitFor("Search MusicBrainz")
        compose.onNodeWithContentDescription("Downloads").performClick()
        waitFor("No downloads")
        back()
        waitFor("Search MusicBrainz")
        compose.onNodeWithContentDescription("Settings").performClick()
        waitFor("Music folder")
        compose.onNodeWithContentDescription("Back").performClick()
        waitFor("Search MusicBrainz")
        compose.onNodeWithContentDescription("Tidal").performClick()
        waitFor("Starting sign-in…")
        back()
        waitFor("Search MusicBrainz")
    }

    @Test
    fun searchListsEachTabFromTheService() {
        search("aurora")
        waitFor("Aurora Vale")
        waitFor("Person · NO")
        compose.onNodeWithText("Release groups").performClick()
        waitFor("Glass Harbour")
        waitFor("Aurora Vale · 2019 · Album")
        compose.onNodeWithText("Recordings").performClick()
        waitFor("Frozen Fjord")
        waitFor("Aurora Vale · Northern Lights · 3:18")
        compose.onNodeWithContentDescription("Clear").performClick()
        // The button shows only for a query, so it is gone once the query is empty.
        compose.onAllNodesWithContentDescription("Clear").assertCountEquals(0)
    }

    @Test
    fun searchShowsLoadingNoResultsAndAnErrorWithRetry() {
        search("nothing like this")
        // Three searches a second apart: the first answer cannot end the loading state.
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        waitFor("No results")
        server.stop()
        search("copper")
        waitFor("Search failed")
        server.start()
        compose.onNodeWithText("Retry").performClick()
        waitFor("The Copper Tides")
    }

    @Test
    fun browseGoesFromArtistToGroupToReleaseTracks() {
        search("aurora")
        waitFor("Aurora Vale").performClick()
        waitFor("Glass Harbour")
        waitFor("Northern Lights").performClick()
        waitFor("Northern Lights (Deluxe)").performClick()
        waitFor("Midnight Sun")
        waitFor("4")
        waitFor("Aurora Vale · 3:07")
        waitFor("2020-05-15 · Tracks: 4")
        back()
        waitFor("Northern Lights (Deluxe)")
    }

    @Test
    fun offlineStateShowsWithoutNetworkAndMessagesShow() {
        waitFor("Search MusicBrainz")
        val manager = compose.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetwork
        compose.runOnUiThread {
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
            shadowOf(manager).networkCallbacks.forEach { it.onLost(network!!) }
        }
        waitFor("You are offline")
        compose.runOnUiThread { shadowOf(manager).networkCallbacks.forEach { it.onAvailable(network!!) } }
        waitFor("Search MusicBrainz")

        shadowOf(compose.activity.application).checkActivities(true)
        compose.runOnUiThread { TidalLoginLinkAction(compose.activity, "https://tidal.invalid/link", 1).invoke() }
        waitFor("No app can open this link")
    }
}
