package com.calrivik.musicbrainz

import com.calrivik.library.network.SimpleResponse
import com.calrivik.musicbrainz.platform.AppLambda
import com.calrivik.musicbrainz.data.download.OggOpusTagger
import com.calrivik.musicbrainz.data.download.VorbisTags
import com.calrivik.musicbrainz.domain.library.MatchKeys
import com.calrivik.musicbrainz.network.api.TidalApi
import com.calrivik.musicbrainz.network.api.TidalPlaybackInfo
import com.calrivik.musicbrainz.platform.TrackRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules under search and browse: download keys, query encoding, what counts as success. */
class RulesTest {
    private fun track(releaseTrackId: String?, recordingId: String?) =
        TrackRow("k", 1, releaseTrackId, recordingId, 1, "Song", "Artist", 1000, 1, emptyList(), false, null)

    @Test
    fun downloadKeyPrefersTrackThenRecordingThenNames() {
        assertEquals("t1", track("t1", "r1").downloadKey("rel", "rg"))
        assertEquals("rel\u0000r1", track(null, "r1").downloadKey("rel", "rg"))
        assertEquals("r1", track(null, "r1").downloadKey(null, "rg"))
        assertEquals("Artist\u0000rg\u0000Song", track(null, null).downloadKey("rel", "rg"))
    }

    @Test
    fun queryParametersAreUrlEncoded() {
        assertEquals("query=a+b%26c", AppLambda(18)("query" to "a b&c"))
    }

    @Test
    fun onlyTwoHundredsAreSuccess() {
        fun response(status: Int) = SimpleResponse(status, "", "", "", emptyMap<String, List<String>>())
        assertFalse(response(199).isSuccess)
        assertTrue(response(200).isSuccess)
        assertTrue(response(299).isSuccess)
        assertFalse(response(300).isSuccess)
    }

    @Test
    fun matchKeysDropNoiseQualifiersCaseAccentsAndPunctuation() {
        assertEquals("aurora vale|northern lights", MatchKeys.trackKey("Aurora  Vale", "Northern Lights (2020 Remaster)"))
        assertEquals(MatchKeys.trackKey("Beyonce", "Halo"), MatchKeys.trackKey("Beyoncé", "Halo [Explicit]!"))
        // A bracket that names another version stays in the key.
        assertEquals("band|song acoustic", MatchKeys.trackKey("Band", "Song (Acoustic)"))
        assertEquals("record|song", MatchKeys.albumKey("Record (Deluxe Edition)", "Song"))
        assertEquals("record", MatchKeys.albumKey("Record", null))
        assertNull(MatchKeys.trackKey(null, "Song"))
        assertNull(MatchKeys.trackKey("Band", "(Remastered)"))
    }

    private fun tags(lyrics: String?) = VorbisTags("Song", "Band", "Record", null, null, 1, null, null, lyrics, "rec", null, null, null, false)

    @Test
    fun taggerLacesTheTagsPacketIntoPagesAndRenumbersTheRest() {
        val stream = TestAudio.opus(mapOf("TITLE" to "Old"))
        val tagged = OggOpusTagger.tag(stream, tags("x".repeat(600)))!!
        val pages = OggPagesCheck.pages(tagged)
        assertEquals(3, pages.size)
        // 255 means the packet goes on; it ends on the first value below 255.
        val lacing = pages[1].lacing
        assertTrue(lacing.dropLast(1).all { it == 255 } && lacing.last() < 255 && lacing.size >= 3)
        assertEquals(listOf(0, 1, 2), pages.map { it.sequence })
        assertTrue(OggPagesCheck.crcsHold(tagged))
        assertTrue("LYRICS=" + "x".repeat(600) in String(tagged, Charsets.ISO_8859_1))
        assertFalse("TITLE=Old" in String(tagged, Charsets.ISO_8859_1))
    }

    @Test
    fun taggerRefusesMalformedStreams() {
        val stream = TestAudio.opus(mapOf("TITLE" to "Old"))
        assertNull(OggOpusTagger.tag(stream.copyOf(stream.size - 5), tags(null)))
        assertNull(OggOpusTagger.tag(stream.copyOf(47), tags(null)))
        assertNull(OggOpusTagger.tag("not an ogg stream at all, not even one page".toByteArray(), tags(null)))
    }

    @Test
    fun tidalManifestNamesTheAudioUrls() {
        val manifest = java.util.Base64.getEncoder().encodeToString("""{"mimeType":"audio/mp4","codecs":"mp4a.40.2","urls":["https://a/1.m4a","https://b/1.m4a"]}""".toByteArray())
        assertEquals(listOf("https://a/1.m4a", "https://b/1.m4a"), TidalApi.manifestUrls(TidalPlaybackInfo(1, "HIGH", "application/vnd.tidal.bts", manifest)))
        // A DASH manifest (XML) is not read, nor one that names no audio.
        assertTrue(runCatching { TidalApi.manifestUrls(TidalPlaybackInfo(1, "HIGH", "application/dash+xml", manifest)) }.exceptionOrNull() is java.io.IOException)
        val empty = java.util.Base64.getEncoder().encodeToString("""{"mimeType":"audio/mp4","urls":[]}""".toByteArray())
        assertTrue(runCatching { TidalApi.manifestUrls(TidalPlaybackInfo(1, "HIGH", "application/vnd.tidal.bts", empty)) }.exceptionOrNull() is java.io.IOException)
    }
}
