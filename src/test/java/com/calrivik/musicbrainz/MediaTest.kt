package com.calrivik.musicbrainz

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.calrivik.library.media.CountingSink
import com.calrivik.library.media.OggPages
import com.calrivik.library.media.OggStreamWriter
import com.calrivik.library.media.OpusTranscoder
import com.calrivik.library.media.PolyphaseResampler
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The conversion's parts: the resampler, the channel fold, the Ogg page writer, and a stop. */
@RunWith(AndroidJUnit4::class)
class MediaTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Interleaved 16-bit PCM: a 1 kHz tone at amplitude on the first two channels, loud noise-free level on the rest. */
    private fun pcm(rate: Int, channels: Int, seconds: Int, amplitude: Int, rest: Int = 0): ByteArray {
        val buffer = ByteBuffer.allocate(rate * seconds * channels * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until rate * seconds) {
            val s = (sin(2 * PI * 1000 * i / rate) * amplitude).toInt().toShort()
            for (c in 0 until channels) buffer.putShort(if (c < 2) s else rest.toShort())
        }
        return buffer.array()
    }

    private fun transcode(name: String, rate: Int, channels: Int, amplitude: Int, rest: Int = 0, stop: Boolean = false): ByteArray? {
        DeviceCodecs.install(context, listOf(name), rate, channels, pcm(rate, channels, 2, amplitude, rest))
        return OpusTranscoder.transcode(File(context.cacheDir, name).path, { stop }) { }
    }

    @Test
    fun resamplerTurns44100Into48000AndKeepsTheTone() {
        val n = 44100
        val resampler = PolyphaseResampler(n, 1)
        resampler.history = FloatArray(n) { sin(2 * PI * 1000 * it / n).toFloat() * 0.5f }
        resampler.historyFrames = n
        resampler.framesIn = n.toLong()
        val out = resampler.emit(resampler.framesIn, resampler.framesIn) + resampler.emit(Long.MAX_VALUE, resampler.framesIn)
        assertEquals(48000.0, out.size.toDouble(), 50.0)
        // Rising zero crossings over the middle half second: 500 for a 1 kHz tone.
        val middle = out.copyOfRange(12000, 36000)
        assertEquals(500.0, (1 until middle.size).count { middle[it - 1] < 0 && middle[it] >= 0 }.toDouble(), 2.0)
        assertTrue(PolyphaseResampler(48000, 2).passthrough)
    }

    @Test
    fun conversionKeepsTheLengthAt44100And48000FoldsToStereoAndStops() {
        for (rate in listOf(44100, 48000)) {
            val pages = OggPagesCheck.pages(transcode("tone$rate.m4a", rate, 2, 8000)!!)
            assertEquals(2 * 48000 + 312.0, pages.last().granule.toDouble(), 960.0)
        }
        // Six channels: front left and right go on, the loud others are dropped.
        val folded = OggPagesCheck.pages(transcode("six.m4a", 44100, 6, 8000, rest = 30000)!!)
        assertEquals(2, folded[0].bytes[28 + 9].toInt())
        val peaks = folded.drop(2).flatMap { page -> packets(page.bytes) }.map { ByteBuffer.wrap(it, 1, 2).short.toInt() }
        assertTrue(peaks.toString(), peaks.max() in 7000..9000)
        assertNull(transcode("stopped.m4a", 44100, 2, 8000, stop = true))
    }

    /** The packets of an audio page: the stand-in encoder's are three bytes, TOC then peak. */
    private fun packets(page: ByteArray): List<ByteArray> {
        val segments = page[26].toInt() and 0xFF
        var at = 27 + segments
        return (0 until segments).map { page.copyOfRange(at, at + (page[27 + it].toInt() and 0xFF)).also { at += it.size } }
    }

    @Test
    fun pageWriterLacesAt255ByteBoundariesAndNumbersPages() {
        val out = ByteArrayOutputStream()
        val writer = OggStreamWriter(7, CountingSink(out))
        writer.writeHeaderPacket(ByteArray(255))
        writer.writeHeaderPacket(ByteArray(510))
        writer.pendingPackets.add(ByteArray(255))
        writer.pendingPackets.add(ByteArray(10))
        writer.flushPage(960, endOfStream = true)
        val pages = OggPagesCheck.pages(out.toByteArray())
        assertEquals(listOf(listOf(255, 0), listOf(255, 255, 0), listOf(255, 0, 10)), pages.map { it.lacing })
        assertEquals(listOf(0, 1, 2), pages.map { it.sequence })
        // Beginning of stream on the first page only, end of stream on the last.
        assertEquals(listOf(2, 0, 4), pages.map { it.bytes[5].toInt() })
        assertTrue(OggPagesCheck.crcsHold(out.toByteArray()))
        // A packet of 255 x 255 bytes needs 256 lacing values: a second, continued page holds the final 0.
        val split = OggPages.forPacket(7, ByteArray(255 * 255), 0, 2)
        assertEquals(listOf(255, 1), split.map { it[26].toInt() and 0xFF })
        assertEquals(1, split[1][5].toInt())
    }
}
