package com.calrivik.musicbrainz

import com.calrivik.library.image.fetchers.FetchResult
import com.calrivik.library.image.fetchers.HttpFetcherFetch
import com.calrivik.musicbrainz.api.CoverArt
import com.calrivik.musicbrainz.data.download.AudioQuery
import com.calrivik.musicbrainz.data.download.MbDownloader
import com.calrivik.musicbrainz.data.download.ResolvedAudio
import com.calrivik.musicbrainz.network.api.TidalApi
import com.calrivik.musicbrainz.ui.TidalLoginPageAction
import stubs.TidalSite
import com.calrivik.musicbrainz.network.api.MusicBrainzApi
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.localization.ContentCountry
import org.schabi.newpipe.extractor.localization.Localization

/** The fetches under browse and download, against stubs/server: cover bytes, lookups, the audio resolver, and what a miss gives. */
class WebServiceTest {
    @get:Rule
    val server = StubServerRule()

    private fun groupId() = runBlocking { MusicBrainzApi.search("release-group", "Northern Lights").releaseGroups.first().id }

    @Test
    fun coverArtIsFetchedAsBytesAndAMissThrows() = runBlocking {
        val bytes = (HttpFetcherFetch(CoverArt.releaseGroup(groupId()), 0).invoke() as FetchResult.Bytes).bytes
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), bytes.copyOf(4))
        val miss = runCatching { HttpFetcherFetch(CoverArt.release("no-such-release"), 0).invoke() }.exceptionOrNull()
        assertTrue(miss is IOException && miss.message!!.startsWith("HTTP 404"))
    }

    @Test
    fun browseLookupsDecodeAndAnUnknownIdThrows() = runBlocking {
        @Suppress("UNCHECKED_CAST")
        val releases = HttpFetcherFetch(groupId(), 4).invoke() as List<com.calrivik.musicbrainz.api.MbRelease>
        assertEquals(listOf("Northern Lights", "Northern Lights (Deluxe)"), releases.map { it.title })
        val miss = runCatching { MusicBrainzApi.gate { MusicBrainzApi.get("artist/no-such-artist?fmt=json") } }.exceptionOrNull()
        assertEquals("MusicBrainz answered HTTP 404", miss?.message)
    }

    private fun resolve(title: String, durationMs: Int?) = runBlocking {
        NewPipe.init(MbDownloader(), Localization.DEFAULT, ContentCountry.DEFAULT)
        TidalLoginPageAction(AudioQuery("Aurora Vale", title, null, durationMs, emptyList()), 3).run() as ResolvedAudio?
    }

    @Test
    fun resolverRanksResultsByDurationPrefersOpusAndMissesWhatTheSiteLacks() {
        // The live version comes first in the search but runs 48 s long.
        val audio = resolve("Frozen Fjord", 198_000)!!
        assertEquals("Aurora Vale - Frozen Fjord (Official Audio)", audio.name)
        assertTrue(audio.isOpusPassthrough)
        assertEquals("opus", audio.suffix)
        // With no duration the search order stands.
        assertEquals("Aurora Vale - Frozen Fjord (Live)", resolve("Frozen Fjord", null)!!.name)
        assertNull(resolve("Midnight Sun", 187_000))
    }

    @Test
    fun tidalPollIsPendingUntilTheLinkIsOpenedThenApprovedRefusedOrExpired() = runBlocking {
        fun open(link: String) = java.net.URL(com.calrivik.library.network.HttpUrlEngine.target(link)).readText()
        val approved = TidalApi.authorizeDevice()
        assertEquals(TidalApi.Poll.Pending, TidalApi.poll(approved.deviceCode))
        open("https://" + approved.verificationUriComplete)
        val account = (TidalApi.poll(approved.deviceCode) as TidalApi.Poll.Approved).account
        assertEquals("NO", account.countryCode)
        // The account's token opens Tidal's catalogue.
        assertEquals("Tidewater", TidalApi.search(account, "copper tides tidewater").single().title)

        val refused = TidalApi.authorizeDevice()
        open("https://" + refused.verificationUriComplete + "?deny=1")
        assertEquals(TidalApi.Poll.Refused("access_denied"), TidalApi.poll(refused.deviceCode))

        TidalSite.codeSeconds = 0
        try {
            val expired = TidalApi.authorizeDevice()
            Thread.sleep(5)
            assertEquals(TidalApi.Poll.Refused("expired_token"), TidalApi.poll(expired.deviceCode))
        } finally {
            TidalSite.codeSeconds = 300
        }
    }
}
