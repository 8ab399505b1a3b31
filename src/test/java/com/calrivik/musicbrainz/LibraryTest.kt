/*
 * Tests the library index's scan over a registered document tree, the tag reader, and the MP4
 * tagger. The scan test rewrites one file while controlling its size and modification time. This
 * shows which changes make the scan read tags again and which files the index keeps, checked
 * through LibraryIndex.holdings. The tag tests build Opus and M4A bytes with TestAudio and
 * TidalSite, then read them back with TagReader. Cut or malformed copies check that failures come
 * back as empty tags or null.
 */
package com.calrivik.musicbrainz

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import android.content.Context
import com.calrivik.musicbrainz.data.download.Mp4Tagger
import com.calrivik.musicbrainz.data.download.Mp4Tags
import com.calrivik.musicbrainz.data.library.AudioTags
import com.calrivik.musicbrainz.data.library.LibraryIndex
import com.calrivik.musicbrainz.data.library.TagReader
import com.calrivik.musicbrainz.platform.MusicBrainzPrefs
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import stubs.FolderDocumentsProvider
import stubs.TidalSite

/** The library scan's rules over a document tree, and the tag reader on each format. */
@RunWith(AndroidJUnit4::class)
class LibraryTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Asks the published holdings whether a track with this recording id is held, passing null and
     * empty values for the other arguments.
     */
    private fun owned(recordingId: String) = LibraryIndex.holdings.value.hasTrack(null, recordingId, "", "", null)

    @Test
    fun scanReadsNewAndChangedFilesOnlyAndDropsVanishedOnes() = runBlocking {
        // LibraryIndex is shared state across tests, so it is reset to empty before this scan
        // counts files.
        LibraryIndex.publish(emptyList())
        val music = folder.newFolder("Music")
        val song = File(music, "song.opus")
        song.writeBytes(TestAudio.opus(mapOf("MUSICBRAINZ_TRACKID" to "r1")))
        // The time is fixed so that the rewrite below can be given the same timestamp.
        song.setLastModified(1_000_000)
        MusicBrainzPrefs(context).setMusicFolder(FolderDocumentsProvider.register(music).toString())
        // The scan returns 1 here for the one file, and 0 at the end once the file is deleted.
        assertEquals(1, LibraryIndex.scan(context))
        assertTrue(owned("r1"))

        // Same size and time: the file is taken as unchanged and its tags are not read again.
        song.writeBytes(TestAudio.opus(mapOf("MUSICBRAINZ_TRACKID" to "r2")))
        // "r2" is as long as "r1", so the file keeps its size; with the same time restored, the
        // scan keeps the old "r1" entry.
        song.setLastModified(1_000_000)
        LibraryIndex.scan(context)
        assertTrue(owned("r1"))
        assertFalse(owned("r2"))

        // Another size: read again.
        song.writeBytes(TestAudio.opus(mapOf("MUSICBRAINZ_TRACKID" to "r22")))
        // No timestamp is reset here: the one-character-longer "r22" changes the size, and that
        // alone triggers a re-read.
        LibraryIndex.scan(context)
        assertTrue(owned("r22"))
        // The re-read replaces the file's entry, so "r1" is no longer held.
        assertFalse(owned("r1"))

        song.delete()
        // A vanished file is dropped from the index, and the count falls to 0.
        assertEquals(0, LibraryIndex.scan(context))
        assertFalse(owned("r22"))
    }

    /**
     * Writes the bytes to a new temporary file, read through a file Uri. Each name is used once,
     * since TemporaryFolder.newFile throws if the file exists.
     */
    private fun read(name: String, bytes: ByteArray): AudioTags {
        val file = folder.newFile(name).apply { writeBytes(bytes) }
        return TagReader.read(context, Uri.fromFile(file), name)
    }

    @Test
    fun tagReaderReadsOpusCommentsAndMp4AtomsAndSurvivesMalformedFiles() {
        // The lower-case "title" key still yields "Song", so comment names match regardless of
        // case. The long LYRICS value has no field in AudioTags and does not show up in the
        // result.
        val opus = TestAudio.opus(mapOf("title" to "Song", "ARTIST" to "Band", "ALBUM" to "Record", "ALBUMARTIST" to "Band",
            "MUSICBRAINZ_TRACKID" to "rec", "MUSICBRAINZ_ALBUMID" to "rel", "MUSICBRAINZ_RELEASETRACKID" to "trk", "LYRICS" to "x".repeat(600)))
        assertEquals(AudioTags("Song", "Band", "Record", "Band", "rec", "rel", "trk"), read("a.opus", opus))
        // The first map sets the iTunes-style text atoms; the second sets the MusicBrainz ids as
        // named freeform entries.
        val m4a = TestAudio.m4a(mapOf("\u00a9nam" to "Song", "\u00a9ART" to "Band", "\u00a9alb" to "Record", "aART" to "Band"),
            mapOf("MusicBrainz Track Id" to "rec", "MusicBrainz Album Id" to "rel", "MusicBrainz Release Track Id" to "trk"))
        assertEquals(AudioTags("Song", "Band", "Record", "Band", "rec", "rel", "trk"), read("a.m4a", m4a))

        // Cut inside the tags: nothing is read, and nothing throws.
        assertEquals(AudioTags(), read("cut.opus", opus.copyOf(60)))
        assertEquals(AudioTags(), read("cut.m4a", m4a.copyOf(m4a.size - 10)))
        assertEquals(AudioTags(), read("text.opus", "not audio".toByteArray()))
    }

    @Test
    fun mp4TaggerWritesWhatTheTagReaderReadsKeepsChunkOffsetsAndRefusesMalformedFiles() {
        val audio = TidalSite.mp4(3)
        val tags = Mp4Tags("Song", "Band", "Record", "Band", "2020", "la la", 2, 9, 1, null, byteArrayOf(1, 2, 3), false,
            mapOf("MusicBrainz Track Id" to "rec", "MusicBrainz Album Id" to "rel", "MusicBrainz Release Track Id" to "trk"))
        // A well-formed file gives a non-null result, which the tag reader then reads back.
        val tagged = Mp4Tagger.tag(audio, tags)!!
        assertEquals(AudioTags("Song", "Band", "Record", "Band", "rec", "rel", "trk"), read("t.m4a", tagged))
        // The moov grew in front of the mdat: its one chunk offset still points at the mdat's first byte.
        val text = String(tagged, Charsets.ISO_8859_1)
        // Inside stco, 12 bytes after the start of the "stco" type come the first chunk offset: 4
        // type bytes, 4 version and flag bytes, and a 4-byte entry count. The mdat payload begins
        // 4 bytes after the start of "mdat". This relies on each name's first occurrence being the
        // box type.
        assertEquals(text.indexOf("mdat") + 4, java.nio.ByteBuffer.wrap(tagged, text.indexOf("stco") + 12, 4).int)
        // A file missing its last 3 bytes, or made of only its first 28 and last 20 bytes, gives
        // null instead of a tagged copy.
        assertNull(Mp4Tagger.tag(audio.copyOf(audio.size - 3), tags))
        assertNull(Mp4Tagger.tag(audio.copyOfRange(0, 28) + audio.copyOfRange(audio.size - 20, audio.size), tags))
    }
}
