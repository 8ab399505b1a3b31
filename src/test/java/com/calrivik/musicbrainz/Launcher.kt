package com.calrivik.musicbrainz

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calrivik.library.network.HttpUrlEngine
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel
import java.net.URL
import java.io.File
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import stubs.FolderDocumentsProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start: the app under Robolectric against stubs/server. With -Dquery=... it searches
 * (and with -Dopen=... taps a row or button by its text or description); then it writes what the
 * screen shows to a PNG. -Dmusic=<folder> serves that folder as the document tree that the folder
 * picker gives; -Ddata=<folder> keeps the app's storage there, so that a second start is a restart.
 * Robolectric's extractor and codec shadows stand in for the device's (DeviceCodecs). -Dtidal=approve
 * (or deny) opens the Tidal sign-in code's link on the stand-in server, as a user would in a browser.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class Launcher {
    @get:Rule(order = 0)
    val server = StubServerRule()

    @get:Rule(order = 1)
    val storage = object : ExternalResource() {
        val data = System.getProperty("data")?.let(::File)
        val root get() = ApplicationProvider.getApplicationContext<Context>().filesDir.parentFile!!

        override fun before() {
            data?.takeIf { it.isDirectory }?.copyRecursively(root, overwrite = true)
        }

        override fun after() {
            data?.let { listOf("files", "databases").forEach { name -> File(root, name).takeIf { it.exists() }?.copyRecursively(File(data, name), overwrite = true) } }
        }
    }

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun start() {
        val tree = System.getProperty("music")?.let { FolderDocumentsProvider.register(File(it).absoluteFile) }
        // The device's extractor and codecs for the track that the video site has only as M4A.
        DeviceCodecs.install(compose.activity.application, "The Copper Tides - Saltwater Hymns - Lanterns.m4a", "The Copper Tides - Saltwater Hymns - 03 Lanterns.m4a")
        System.getProperty("query")?.takeIf { it.isNotBlank() }?.let { query ->
            compose.onNode(hasSetTextAction()).performTextInput(query)
            compose.onNode(hasSetTextAction()).performImeAction()
            val model = compose.activity.viewModelLazy.value as MusicBrainzViewModel
            // Reading the screen lets the main looper run while waiting for the search to end.
            compose.waitUntil(15_000) {
                compose.onAllNodes(hasText(query)).fetchSemanticsNodes().isNotEmpty() && model.search.value.let { (it.hasSearched || it.error != null) && !it.loading }
            }
        }
        System.getProperty("open")?.split(",")?.forEach { text ->
            waitFor(text)
            compose.onAllNodes(hasText(text) or hasContentDescription(text))[0].performClick()
            // The folder picker answers with the -Dmusic tree, as a user's pick would.
            val picked = shadowOf(compose.activity).nextStartedActivityForResult
            if (picked?.intent?.action == Intent.ACTION_OPEN_DOCUMENT_TREE && tree != null) {
                compose.runOnUiThread { shadowOf(compose.activity).receiveResult(picked.intent, Activity.RESULT_OK, Intent().setData(tree)) }
            }
        }
        // -Dtidal=approve (or deny) opens the shown sign-in code's link on the stand-in, as the user would in a browser.
        System.getProperty("tidal")?.let { answer ->
            val model = compose.activity.viewModelLazy.value as MusicBrainzViewModel
            compose.waitUntil(15_000) { compose.onAllNodes(isRoot()).fetchSemanticsNodes().isNotEmpty() && model.tidalLogin.value.verificationUri != null }
            val link = HttpUrlEngine.target(model.tidalLogin.value.verificationUri!!) + if (answer == "deny") "?deny=1" else ""
            println("Opened ${model.tidalLogin.value.verificationUri}: " + URL(link).readText())
        }
        // Pages load a request a second, then their covers: the screen is read (so the main
        // looper runs) for five seconds.
        val end = System.currentTimeMillis() + 5000
        compose.waitUntil(10_000) { compose.onAllNodes(isRoot()).fetchSemanticsNodes().isNotEmpty() && System.currentTimeMillis() > end }
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { view.draw(Canvas(bitmap)) }
        val file = File(System.getProperty("screenshot", "target/screenshots/app.png")).absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
