/*
 * Drives the view model's download map directly, with no screen. A music folder tree is registered
 * and saved in preferences before the model is built. The test then calls downloadRecording,
 * cancelDownload and clearFinishedDownloads and checks the map's keys and states. Where background
 * work must finish, it polls with waitFor, which keeps the Robolectric main looper running.
 */
package com.calrivik.musicbrainz

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calrivik.musicbrainz.platform.MusicBrainzPrefs
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel
import com.calrivik.musicbrainz.platform.RecordingRow
import com.calrivik.musicbrainz.platform.download.DownloadState
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.FolderDocumentsProvider

/** The downloads' state changes: one item a track, a stopped one never runs, retry, and clearing the finished. */
@RunWith(AndroidJUnit4::class)
class DownloadsTest {
    @get:Rule(order = 0)
    val server = StubServerRule()

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The id comes from TestAudio.id of "recording " plus the title. The fixed artist and release,
     * with the title, make up the file names checked below, such as "The Copper Tides - Saltwater
     * Hymns - Tidewater.opus".
     */
    private fun row(title: String, durationMs: Int) = RecordingRow(TestAudio.id("recording $title"), title, "The Copper Tides", "Saltwater Hymns", null, durationMs, false)

    /**
     * Polls downloads.value until condition holds, for at most 15 seconds. Each round idles the
     * main looper so that posted work runs, then sleeps 20 ms so that background work can move on.
     * On timeout, check throws with the current items in its message.
     */
    private fun MusicBrainzViewModel.waitFor(condition: (Map<String, com.calrivik.musicbrainz.platform.download.DownloadItem>) -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition(downloads.value)) {
            check(System.currentTimeMillis() < end) { "still ${downloads.value.values}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun queueTwiceKeepsOneStopEndsAQueuedOneAndClearDropsTheFinished() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val music = folder.newFolder("Music")
        // runBlocking makes the folder setting saved before the view model below is created and
        // reads it.
        runBlocking { MusicBrainzPrefs(app).setMusicFolder(FolderDocumentsProvider.register(music).toString()) }
        val model = MusicBrainzViewModel(app)
        val tidewater = row("Tidewater", 254_000)
        val lanterns = row("Lanterns", 199_000)
        val morning = row("Copper Morning", 232_000)
        model.downloadRecording(tidewater)
        // A second request for the same recording adds no second entry: the keys assertion below
        // holds a single Tidewater id.
        model.downloadRecording(tidewater)
        // One download runs at a time: the second waits, queued, and stopping it drops it before it starts.
        model.downloadRecording(morning)
        // Cancelling the queued item removes it from the map, so its id is missing from the keys
        // checked next.
        model.cancelDownload(morning.id)
        model.downloadRecording(lanterns)
        // The expected list is in request order: Tidewater first, then Lanterns, with the
        // cancelled Copper Morning gone.
        assertEquals(listOf(tidewater.id, lanterns.id), model.downloads.value.keys.toList())
        // Nothing in this test installs DeviceCodecs, which the app test installs before it
        // downloads Lanterns; here Lanterns is expected to end Failed.
        model.waitFor { it[lanterns.id]?.state == DownloadState.Failed && it[tidewater.id]?.state == DownloadState.Done }
        // The folder holds only Tidewater's file: the failed Lanterns leaves nothing behind in the
        // listing.
        assertEquals(listOf("The Copper Tides - Saltwater Hymns - Tidewater.opus"), music.list()!!.toList())
        assertFalse(File(music, "The Copper Tides - Saltwater Hymns - Copper Morning.opus").exists())

        // A failed one is queued again; a done one is not.
        model.downloadRecording(lanterns)
        model.downloadRecording(tidewater)
        assertNotEquals(DownloadState.Failed, model.downloads.value[lanterns.id]!!.state)
        model.waitFor { it[lanterns.id]?.state == DownloadState.Failed }
        // Cancelling a finished item leaves it Done, as the next assertion shows.
        model.cancelDownload(tidewater.id)
        assertEquals(DownloadState.Done, model.downloads.value[tidewater.id]!!.state)
        // Clearing drops both the Done and the Failed items, so the map ends empty.
        model.clearFinishedDownloads()
        assertEquals(emptyMap<String, Any>(), model.downloads.value)
    }
}
