package com.calrivik.musicbrainz

import com.calrivik.library.network.SimpleResponse
import com.calrivik.musicbrainz.platform.AppLambda
import com.calrivik.musicbrainz.domain.library.MatchKeys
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
}
