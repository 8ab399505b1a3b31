package com.calrivik.musicbrainz

import android.content.Context
import android.media.MediaFormat
import java.io.File
import java.nio.ByteBuffer
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import stubs.MediaSites

/**
 * Robolectric's MediaExtractor and MediaCodec shadows set up as the device's: the extractor gives
 * the stand-in server's PCM for the files that the download engine converts, the decoder hands the
 * samples on, and the Opus encoder makes one packet of each 20 ms frame.
 */
object DeviceCodecs {
    private const val SOURCE_MIME = "audio/mp4a-latm"

    fun install(context: Context, vararg names: String) = install(context, names.toList(), MediaSites.PCM_RATE, MediaSites.PCM_CHANNELS, MediaSites.pcm())

    /** The same for PCM of the given rate and channel count. */
    fun install(context: Context, names: List<String>, rate: Int, channelCount: Int, pcm: ByteArray) {
        // Input buffers hold whole frames of up to six channels, as a device extractor gives whole samples.
        ShadowMediaCodec.addDecoder(SOURCE_MIME, ShadowMediaCodec.CodecConfig(60 * 1024, 60 * 1024) { input, output -> output.put(input) })
        var channels = 2
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_OPUS, ShadowMediaCodec.CodecConfig(960 * 2 * 2, 64, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun onConfigured(format: MediaFormat, surface: android.view.Surface?, crypto: android.media.MediaCrypto?, flags: Int) {
                channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            }

            // A CELT 20 ms frame's TOC byte (mono or stereo), then the frame's peak level.
            override fun process(input: ByteBuffer, output: ByteBuffer) {
                var peak = 0
                while (input.remaining() >= 2) peak = maxOf(peak, Math.abs(input.order(java.nio.ByteOrder.LITTLE_ENDIAN).short.toInt()))
                output.put(if (channels == 2) 0xFC.toByte() else 0xF8.toByte()).put((peak shr 8).toByte()).put(peak.toByte())
            }
        }))
        val format = MediaFormat.createAudioFormat(SOURCE_MIME, rate, channelCount)
        format.setLong(MediaFormat.KEY_DURATION, pcm.size / (2L * channelCount) * 1_000_000L / rate)
        for (name in names) ShadowMediaExtractor.addTrack(DataSource.toDataSource(File(context.cacheDir, name).path), format, pcm)
    }
}
