/*
 * Drives MainActivity through the Compose test rule against the stub server, with each test
 * starting the way a new app process would. Helpers wrap the common steps: waiting for text,
 * typing and submitting a search, answering the folder picker with a registered document tree,
 * tapping a row's download button, and going back. Tests check what the screen shows. Where files
 * are written, they also read them from a temporary music folder or check the view model's and
 * preferences' state. Waits are timed waitUntil calls that read the semantics tree, so the main
 * looper keeps running while the app works.
 */
package com.calrivik.musicbrainz

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.hasClickAction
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
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import android.app.Activity
import android.content.Intent
import com.calrivik.musicbrainz.data.library.LibraryIndex
import com.calrivik.musicbrainz.platform.DownloadSource
import com.calrivik.musicbrainz.platform.MusicBrainzPrefs
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel
import com.calrivik.musicbrainz.platform.TidalAccount
import com.calrivik.musicbrainz.platform.download.DownloadState
import com.calrivik.musicbrainz.data.library.TagReader
import stubs.TidalSite
import com.calrivik.musicbrainz.ui.TidalLoginLinkAction
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import org.junit.rules.TemporaryFolder
import stubs.FolderDocumentsProvider

/** The jobs as a user runs them: MainActivity started as the app starts it, against stubs/server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class MusicBrainzAppTest {
    /**
     * Both order-0 rules run before the order-1 compose rule, so the server is up and the static
     * state is reset before MainActivity starts.
     */
    @get:Rule(order = 0)
    val server = StubServerRule()

    /**
     * Each test is a new process's start: lifecycle's AndroidViewModelFactory keeps the first
     * Application it saw in a static field, which would hand the view model the previous test's,
     * and the library index starts empty.
     */
    @get:Rule(order = 0)
    val freshApp = object : org.junit.rules.ExternalResource() {
        // Sets the private static field to null through reflection, so the factory is built again
        // for this test's Application.
        override fun before() {
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").run {
                isAccessible = true
                set(null, null)
            }
            // Empties the shared library index, so no test sees tracks marked by an earlier one.
            LibraryIndex.publish(emptyList())
        }
    }

    /**
     * Starts MainActivity once the outer rules are in place.
     */
    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Waits up to 15 seconds for a node whose text equals text, or contains it when substring is
     * set, then returns the first match. If nothing appears, waitUntil throws.
     */
    private fun waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(hasText(text, substring))[0]
    }

    private fun search(query: String) {
        // Clearing first makes a new query replace the previous one instead of being appended to
        // it.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(query)
        // The IME action submits the query, as the keyboard's search key would.
        compose.onNode(hasSetTextAction()).performImeAction()
    }

    /** Settings, then the music folder row: the picker answers with the folder's tree. */
    private fun pickMusicFolder(music: File): android.net.Uri {
        // The folder is registered before the picker opens, so its tree Uri can be handed back as
        // the pick.
        val tree = FolderDocumentsProvider.register(music)
        compose.onNodeWithContentDescription("Settings").performClick()
        waitFor("Music folder").performClick()
        // Robolectric records the started picker intent instead of showing it. The test checks
        // that it asks for a document tree, then delivers RESULT_OK with the tree as data on the
        // UI thread.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        compose.runOnUiThread { shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(tree)) }
        // Callers wait for this Uri's text, which Settings shows once the pick is stored.
        return tree
    }

    private val app get() = compose.activity.application

    /** Taps the download button of the row that shows title. */
    private fun tapDownload(title: String) = compose.onAllNodes(hasClickAction() and hasParent(hasText(title)))[0].performClick()

    /** Waits for condition, reading the screen so that the main looper runs while the app works. */
    private fun waitWhileRunning(condition: () -> Boolean) =
        compose.waitUntil(15_000) { compose.onAllNodes(isRoot()).fetchSemanticsNodes().isNotEmpty() && condition() }

    /**
     * Goes back through the activity's dispatcher on the UI thread, as the system back gesture
     * does.
     */
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun startOpensOnSearchAndTheTopBarOpensEachPage() {
        waitFor("Search MusicBrainz")
        compose.onNodeWithContentDescription("Downloads").performClick()
        waitFor("No downloads")
        // The Downloads page is left with system back, while Settings below is left with its own
        // Back button.
        back()
        waitFor("Search MusicBrainz")
        compose.onNodeWithContentDescription("Settings").performClick()
        waitFor("Music folder")
        compose.onNodeWithContentDescription("Back").performClick()
        waitFor("Search MusicBrainz")
        compose.onNodeWithContentDescription("Tidal").performClick()
        waitFor("Enter this code at tidal.com to sign in")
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
        // Clear empties the query field.
        compose.onNodeWithContentDescription("Clear").performClick()
        // The button shows only for a query, so it is gone once the query is empty.
        compose.onAllNodesWithContentDescription("Clear").assertCountEquals(0)
    }

    @Test
    fun searchShowsLoadingNoResultsAndAnErrorWithRetry() {
        // The progress indicator is checked right after submitting, while the search is still
        // running.
        search("nothing like this")
        // Three searches a second apart: the first answer cannot end the loading state.
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        waitFor("No results")
        // With the stub server stopped, the next search fails. Once the server is started again,
        // Retry repeats the same query and succeeds.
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
        // No music folder is picked and the index is reset, so none of the four tracks counts as
        // on the device.
        waitFor("2020-05-15 · 0 of 4 on this device")
        back()
        waitFor("Northern Lights (Deluxe)")
    }

    @Test
    fun offlineStateShowsWithoutNetworkAndMessagesShow() {
        waitFor("Search MusicBrainz")
        val manager = compose.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The network is read before the change so that the same object can be passed to onLost
        // and later to onAvailable.
        val network = manager.activeNetwork
        compose.runOnUiThread {
            // The active network info is set to disconnected, and each registered callback is told
            // the network is lost, on the UI thread.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
            shadowOf(manager).networkCallbacks.forEach { it.onLost(network!!) }
        }
        waitFor("You are offline")
        compose.runOnUiThread { shadowOf(manager).networkCallbacks.forEach { it.onAvailable(network!!) } }
        waitFor("Search MusicBrainz")

        // With this on, Robolectric's startActivity throws when no activity resolves the intent,
        // which the link action turns into the message awaited below.
        shadowOf(compose.activity.application).checkActivities(true)
        compose.runOnUiThread { TidalLoginLinkAction(compose.activity, "https://tidal.invalid/link", 1).invoke() }
        waitFor("No app can open this link")
    }

    @Test
    fun settingsPickTheMusicFolderWhoseTracksShowOnTheDevice() {
        // This string joins the release title and date, and is used below to build the first
        // file's release track id.
        val deluxe = "Northern Lights (Deluxe)2020-05-15"
        val music = folder.newFolder("Music")
        File(music, "Aurora Vale").mkdir()
        // The first file matches by release track id, the second by recording id, and the third
        // carries only a title and artist. The fourth has another title and artist, so the
        // expected "3 of 4" rests on the first three.
        File(music, "Aurora Vale/01 Aurora Rising.opus").writeBytes(TestAudio.opus(mapOf("TITLE" to "Aurora Rising", "ARTIST" to "Aurora Vale",
            "MUSICBRAINZ_RELEASETRACKID" to TestAudio.id("track ${deluxe}Aurora Rising"))))
        File(music, "02 Frozen Fjord.m4a").writeBytes(TestAudio.m4a(mapOf("\u00a9nam" to "Frozen Fjord"),
            mapOf("MusicBrainz Track Id" to TestAudio.id("recording Frozen Fjord"))))
        File(music, "03.opus").writeBytes(TestAudio.opus(mapOf("TITLE" to "Northern Lights (2020 Remaster)", "ARTIST" to "Aurora Vale")))
        File(music, "other.m4a").writeBytes(TestAudio.m4a(mapOf("\u00a9nam" to "Elsewhere", "\u00a9ART" to "Someone Else")))
        val tree = pickMusicFolder(music)
        // Settings shows the picked tree's Uri once it is stored.
        waitFor(tree.toString())
        waitFor("YouTube").performClick()
        waitFor("Tidal").performClick()
        // Waits until the source choice is saved in preferences, not just shown on the screen.
        compose.waitUntil(5_000) { runBlocking { MusicBrainzPrefs(app).downloadSource.first() } == DownloadSource.TIDAL }
        back()

        search("aurora")
        waitFor("Aurora Vale").performClick()
        waitFor("Northern Lights").performClick()
        waitFor("Northern Lights (Deluxe)").performClick()
        waitFor("2020-05-15 · 3 of 4 on this device")

        // A file deleted: leaving Settings rescans, and its mark goes.
        File(music, "Aurora Vale/01 Aurora Rising.opus").delete()
        // Three backs return from the release page to Search; opening and leaving Settings then
        // triggers the rescan.
        repeat(3) { back() }
        compose.onNodeWithContentDescription("Settings").performClick()
        waitFor(tree.toString())
        back()
        // The earlier search results are still listed, so the artist can be opened without
        // searching again.
        waitFor("Aurora Vale").performClick()
        waitFor("Northern Lights").performClick()
        waitFor("Northern Lights (Deluxe)").performClick()
        waitFor("2020-05-15 · 2 of 4 on this device")
    }

    @Test
    fun downloadTheMissingTracksOfAReleaseAndOneRecording() {
        val music = folder.newFolder("Music")
        waitFor(pickMusicFolder(music).toString())
        back()
        search("aurora")
        waitFor("Aurora Vale").performClick()
        waitFor("Northern Lights").performClick()
        waitFor("Northern Lights (Deluxe)").performClick()
        // The folder is empty, so all four tracks count as missing.
        waitFor("Download 4 missing tracks").performClick()
        // The video site lacks one track: it ends Failed with its message; the others are saved and on the device.
        waitFor("Aurora Vale · 3:07 · Not found on the video site")
        waitFor("2020-05-15 · 3 of 4 on this device")
        waitFor("Download 1 missing track")
        val saved = music.listFiles()!!.map { it.name }.sorted()
        // Saved names follow "artist - release - NN title.opus", and sorting puts them in track
        // order.
        assertEquals(listOf("01 Aurora Rising", "02 Frozen Fjord", "03 Northern Lights").map { "Aurora Vale - Northern Lights (Deluxe) - $it.opus" }, saved)
        // saved[1] is the Frozen Fjord file.
        val file = File(music, saved[1]).readBytes()
        // ISO-8859-1 keeps each byte as one character, so the ASCII comment text can be found in
        // the raw file.
        val text = String(file, Charsets.ISO_8859_1)
        listOf("TITLE=Frozen Fjord", "ARTIST=Aurora Vale", "ALBUM=Northern Lights (Deluxe)", "TRACKNUMBER=2", "LYRICS=[00:01.00] Sing of Frozen Fjord",
            "MUSICBRAINZ_TRACKID=" + TestAudio.id("recording Frozen Fjord"), "METADATA_BLOCK_PICTURE=").forEach { assertTrue(it, it in text) }
        assertTrue(OggPagesCheck.crcsHold(file))

        // Three backs return to Search, where the Recordings tab is chosen before searching.
        repeat(3) { back() }
        compose.onNodeWithText("Recordings").performClick()
        search("copper")
        waitFor("Tidewater")
        tapDownload("Tidewater")
        waitWhileRunning { File(music, "The Copper Tides - Saltwater Hymns - Tidewater.opus").exists() }
    }

    @Test
    fun downloadsPageShowsEachStateAndClearsTheFinishedOnes() {
        val music = folder.newFolder("Music")
        waitFor(pickMusicFolder(music).toString())
        back()
        compose.onNodeWithText("Recordings").performClick()
        search("copper")
        waitFor("Copper Morning")
        for (title in listOf("Copper Morning", "Tidewater")) tapDownload(title)
        compose.onNodeWithContentDescription("Downloads").performClick()
        waitFor("Copper Morning")
        // The Done subtitle must appear exactly twice, once for each tapped recording.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("The Copper Tides · Saltwater Hymns · Done")).fetchSemanticsNodes().size == 2 }
        compose.onNodeWithContentDescription("Clear finished").performClick()
        waitFor("No downloads")
    }

    @Test
    fun audioThatIsNotOpusIsConvertedToOggOpus() {
        // Installs DeviceCodecs for Lanterns' M4A before the download, so that the conversion has
        // an extractor and codecs to use.
        DeviceCodecs.install(app, "The Copper Tides - Saltwater Hymns - Lanterns.m4a")
        val music = folder.newFolder("Music")
        waitFor(pickMusicFolder(music).toString())
        back()
        compose.onNodeWithText("Recordings").performClick()
        search("lanterns")
        waitFor("Lanterns")
        tapDownload("Lanterns")
        val file = File(music, "The Copper Tides - Saltwater Hymns - Lanterns.opus")
        // The file must have content as well as exist, so the test does not read a file that has
        // only just been created.
        waitWhileRunning { file.exists() && file.length() > 0 }
        val bytes = file.readBytes()
        val pages = OggPagesCheck.pages(bytes)
        // OpusHead: stereo, pre-skip 312; then OpusTags with the tags; every page's CRC holds.
        assertEquals("OpusHead", String(pages[0].bytes, 28, 8, Charsets.ISO_8859_1))
        // The page header is 27 bytes plus one lacing value, so the OpusHead packet starts at byte
        // 28. Its channel count is at offset 9 and its pre-skip at offsets 10 and 11,
        // little-endian.
        assertEquals(2, pages[0].bytes[28 + 9].toInt())
        // The pre-skip is read little-endian: a low byte of 56 with a high byte of 1 gives 56 +
        // 256 = 312.
        assertEquals(312, (pages[0].bytes[28 + 10].toInt() and 0xFF) or (pages[0].bytes[28 + 11].toInt() shl 8))
        assertTrue("TITLE=Lanterns" in String(pages[1].bytes, Charsets.ISO_8859_1))
        assertTrue(OggPagesCheck.crcsHold(bytes))
        // Granule positions rise to the length at 48 kHz (two seconds) plus the pre-skip.
        val granules = pages.drop(2).map { it.granule }
        assertEquals(granules.sorted(), granules)
        // Two seconds at 48 kHz is 96,000, plus the 312 pre-skip, within one 20 ms frame of 960
        // samples.
        assertEquals(96_000 + 312.0, granules.last().toDouble(), 960.0)
    }

    /** Opens a sign-in link on the stand-in, as the user would in a browser. */
    private fun openLink(uri: String) = java.net.URL(com.calrivik.library.network.HttpUrlEngine.target(uri)).readText()

    @Test
    fun tidalSignInKeepsTheAccountAndARefusedCodeCanBeRetried() {
        // The same view model instance as the activity's, so its login state matches what the
        // screen shows.
        val model = compose.activity.viewModelLazy.value as MusicBrainzViewModel
        waitFor("Search MusicBrainz")
        compose.onNodeWithContentDescription("Tidal").performClick()
        waitFor("Enter this code at tidal.com to sign in")
        // The code shown on the screen must match the view model's user code.
        waitFor(model.tidalLogin.value.userCode!!)
        // Opening the verification link on the stub approves the sign-in.
        openLink(model.tidalLogin.value.verificationUri!!)
        // Approved: the page leaves, the account is kept, and Search offers to sign out.
        waitFor("Sign out")
        // The approved sign-in is stored as an account in preferences.
        assertTrue(runBlocking { MusicBrainzPrefs(app).tidalAccount.first() } != null)

        compose.onNodeWithContentDescription("Tidal").performClick()
        waitFor("Enter this code at tidal.com to sign in")
        val refused = model.tidalLogin.value.userCode!!
        // The deny parameter makes the stub refuse this code.
        openLink(model.tidalLogin.value.verificationUri!! + "?deny=1")
        waitFor("The sign-in was refused")
        compose.onNodeWithText("Try again").performClick()
        // Try again requests a fresh code, so the test waits until a code other than the refused
        // one arrives.
        waitWhileRunning { model.tidalLogin.value.userCode.let { it != null && it != refused } }
        waitFor(model.tidalLogin.value.userCode!!)
        back()
        compose.onNodeWithText("Sign out").performClick()
        // Signing out removes the Sign out button and clears the stored account.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Sign out")).fetchSemanticsNodes().isEmpty() }
        assertTrue(runBlocking { MusicBrainzPrefs(app).tidalAccount.first() } == null)
    }

    @Test
    fun withTidalAsTheSourceTracksAreSavedAsTaggedMp4() {
        val model = compose.activity.viewModelLazy.value as MusicBrainzViewModel
        // A stored account for the "listener" token lets the download go to Tidal without signing
        // in through the screen.
        runBlocking { MusicBrainzPrefs(app).setTidalAccount(TidalAccount(TidalSite.token("listener"), countryCode = "NO")) }
        val music = folder.newFolder("Music")
        waitFor(pickMusicFolder(music).toString())
        // Switches the download source from YouTube to Tidal in Settings.
        waitFor("YouTube").performClick()
        waitFor("Tidal").performClick()
        back()
        compose.onNodeWithText("Recordings").performClick()
        search("copper")
        waitFor("Tidewater")
        tapDownload("Tidewater")
        val file = File(music, "The Copper Tides - Saltwater Hymns - Tidewater.m4a")
        // Waits on the download map instead of the file, since the Done state comes after the file
        // is written and tagged.
        waitWhileRunning { model.downloads.value.values.any { it.state == DownloadState.Done } }
        // Reading the tags back checks title, artist, album and recording id in the saved MP4.
        val tags = TagReader.read(compose.activity, android.net.Uri.fromFile(file), file.name)
        assertEquals(listOf("Tidewater", "The Copper Tides", "Saltwater Hymns", TestAudio.id("recording Tidewater")), listOf(tags.title, tags.artist, tags.album, tags.recordingId))
        // A track that this Tidal lacks fails with its message.
        search("glass")
        waitFor("Glass Harbour")
        tapDownload("Glass Harbour")
        // Waits for the failed item's error message in the download map.
        waitWhileRunning { model.downloads.value.values.any { it.error == "Not found on Tidal" } }
    }
}
