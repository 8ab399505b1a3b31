package com.calrivik.musicbrainz

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start: the app under Robolectric against stubs/server. With -Dquery=... it searches
 * (and with -Dopen=... taps a row by its text); then it writes what the screen shows to a PNG.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class Launcher {
    @get:Rule(order = 0)
    val server = StubServerRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun start() {
        System.getProperty("query")?.let { query ->
            compose.onNode(hasSetTextAction()).performTextInput(query)
            compose.onNode(hasSetTextAction()).performImeAction()
            val model = compose.activity.`viewModel$delegate`.value as MusicBrainzViewModel
            // Reading the screen lets the main looper run while waiting for the search to end.
            compose.waitUntil(15_000) {
                compose.onAllNodes(hasText(query)).fetchSemanticsNodes().isNotEmpty() && model.search.value.let { (it.hasSearched || it.error != null) && !it.loading }
            }
        }
        System.getProperty("open")?.split(",")?.forEach { text ->
            waitFor(text)
            compose.onAllNodes(hasText(text))[0].performClick()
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
