package com.calrivik.library.media

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Log
import com.calrivik.musicbrainz.data.download.OggOpusTagger
import com.calrivik.musicbrainz.data.download.VorbisTags
import java.nio.ByteOrder
import kotlin.random.Random

/** The OpusHead in a codec-config buffer (Android's csd-0 for Opus), or null when it holds none. */
private fun ByteArray.fromCodecConfig(): ByteArray? =
    takeIf { size >= 19 && String(this, 0, 8, Charsets.ISO_8859_1) == "OpusHead" }

/** Growable byte FIFO: unread bytes live in [bytes] from [start] up to [end]. */
private class ByteQueue(var bytes: ByteArray) {
    var start = 0
    var end = 0
}

/**
 * The decode -> resample -> Opus-encode loop.
 *
 * Given an extractor whose format MediaCodec can decode, it produces a
 * single-stream Ogg Opus file.
 */
internal class OpusPump(
    private val extractor: MediaExtractor,
    private val decoder: MediaCodec,
    private val isStopped: () -> Boolean,
    private val createEncoder: (channels: Int) -> MediaCodec,
    private val durationUs: Long,
    private val onProgress: (Float) -> Unit,
    sink: CountingSink,
) {
    private val decoderInfo = MediaCodec.BufferInfo()
    private val encoderInfo = MediaCodec.BufferInfo()

    private var encoder: MediaCodec? = null
    private var resampler: PolyphaseResampler? = null

    /** Channel count actually fed to the encoder - 1 or 2. */
    private var channels = 0

    /** Channel count coming out of the decoder, which folding reduces. */
    private var sourceChannels = 0

    private var floatPcm = false
    private var frameBytes = 0

    /** Decoded float PCM, interleaved, before channel folding. Grown to fit. */
    private var floats = FloatArray(0)

    /** 16-bit little-endian PCM awaiting full encoder frames. Grown to fit. */
    private val queue = ByteQueue(ByteArray(65536))
    private var pcm = ByteArray(0)

    private val writer = OggStreamWriter(Random.nextInt(), sink)
    private var frames = 0L

    /** Encoder delay in samples, read from the OpusHead; added to the final granule position. */
    private var preSkip = 312

    private var encoderClosed = false
    private var decoderDone = false
    private var extractorDone = false
    private var encoderDone = false
    private var lastProgressAt = 0L

    /**
     * Create the resampler and the encoder from the decoder's output format.
     * Only the first call has an effect.
     */
    private fun configure(format: MediaFormat) {
        if (resampler != null) return
        val inRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        sourceChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        channels = sourceChannels.coerceAtMost(2)
        // Two bytes per 16-bit sample, so a stereo frame is 4 bytes.
        frameBytes = channels * 2
        floatPcm = if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            format.getInteger(MediaFormat.KEY_PCM_ENCODING) == AudioFormat.ENCODING_PCM_FLOAT
        } else {
            false
        }
        val r = PolyphaseResampler(inRate, channels)
        resampler = r
        Log.i("OpusTranscoder", "transcode source: ${inRate}Hz ${sourceChannels}ch float=$floatPcm -> ${OPUS_SAMPLE_RATE}Hz ${channels}ch taps=${r.tapsPerPhase}")
        encoder = createEncoder(channels)
    }

    private fun drainDecoder(timeoutUs: Long): Boolean {
        val index = decoder.dequeueOutputBuffer(decoderInfo, timeoutUs)
        when {
            index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                configure(decoder.outputFormat)
                return true
            }
            index < 0 -> return false
        }

        val buffer = decoder.getOutputBuffer(index)
        if (buffer != null && decoderInfo.size > 0) {
            if (resampler == null) configure(decoder.outputFormat)
            buffer.position(decoderInfo.offset)
            buffer.limit(decoderInfo.offset + decoderInfo.size)

            val sampleSize = if (floatPcm) 4 else 2
            val sampleCount = buffer.remaining() / sampleSize
            if (floats.size < sampleCount) floats = FloatArray(sampleCount)
            val arr = floats
            var count: Int
            if (floatPcm) {
                val fb = buffer.order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer()
                count = fb.remaining()
                for (i in 0 until count) arr[i] = fb.get()
            } else {
                val sb = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                val scale = 1f / 32768f
                count = sb.remaining()
                // Dividing by 32768 maps -32768..32767 into [-1, 1).
                for (i in 0 until count) arr[i] = sb.get() * scale
            }

            // Fold any channel count above stereo down to stereo: select FL + FR.
            // (We only encode mono or stereo.)
            if (sourceChannels > channels) {
                // This always holds here: channels is sourceChannels capped at 2, so it can only
                // be smaller when the source has more than two.
                check(sourceChannels > 2) { "only wider than stereo needs folding" }
                val c = sourceChannels
                // Folding in place works because the write index i*2 never passes the read index
                // i*c. For example, 6 channels and 600 samples give 100 frames and leave 200
                // samples.
                val frame = count / c
                for (i in 0 until frame) {
                    arr[i * 2] = arr[i * c]
                    arr[i * 2 + 1] = arr[i * c + 1]
                }
                count = frame * 2
            }

            val resamp = resampler
            if (resamp != null) {
                val inputFrames = count / channels
                val total = when {
                    inputFrames <= 0 -> PolyphaseResampler.EMPTY
                    resamp.passthrough -> arr.copyOf(inputFrames * resamp.channels)
                    else -> {
                        // Append the new frames to the resampler's history, then emit what it can.
                        val c = resamp.channels
                        val needed = (resamp.historyFrames + inputFrames) * c
                        var history = resamp.history
                        if (history.size < needed) {
                            // The history grows to at least what is needed, doubling, with a floor
                            // of c*4096 floats.
                            history = history.copyOf(maxOf(needed, maxOf(history.size * 2, c * 4096)))
                            resamp.history = history
                        }
                        System.arraycopy(arr, 0, history, resamp.historyFrames * c, c * inputFrames)
                        resamp.historyFrames += inputFrames
                        resamp.framesIn += inputFrames
                        resamp.emit(resamp.framesIn, resamp.framesIn)
                    }
                }
                queuePcm(total, total.size)
            }
        }
        decoder.releaseOutputBuffer(index, false)
        if (decoderInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            resampler?.let { r ->
                // Emit the resampler's remaining tail.
                val tail = if (r.passthrough) PolyphaseResampler.EMPTY else r.emit(Long.MAX_VALUE, r.framesIn)
                queuePcm(tail, tail.size)
            }
            decoderDone = true
            return false
        }
        return true
    }

    private fun drainEncoder(codec: MediaCodec, timeoutUs: Long): Boolean {
        val index = codec.dequeueOutputBuffer(encoderInfo, timeoutUs)
        when {
            index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                // Use the OpusHead from csd-0 if the output format carries a usable one.
                val codecConfig = codec.outputFormat.runCatching { getByteBuffer("csd-0") }
                    .getOrNull()?.let { buf -> ByteArray(buf.remaining()).also { buf.duplicate().get(it) } }
                    ?.fromCodecConfig()
                if (codecConfig != null) writeHeaders(codecConfig)
                return true
            }
            index < 0 -> return false
        }

        val buffer = codec.getOutputBuffer(index)
        if (buffer != null && encoderInfo.size > 0) {
            buffer.position(encoderInfo.offset)
            buffer.limit(encoderInfo.offset + encoderInfo.size)
            val packet = ByteArray(encoderInfo.size)
            buffer.get(packet)

            if (encoderInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                // On platforms that emit CODEC_CONFIG buffers, the actual
                // OpusHead arrives here rather than in INFO_OUTPUT_FORMAT_CHANGED.
                packet.fromCodecConfig()?.let { writeHeaders(it) }
            } else {
                // The first audio packet writes the headers with a built OpusHead if none has
                // arrived, so header pages always come before audio pages.
                writeHeaders(null)
                // Samples in this packet at 48 kHz, read from its TOC byte.
                val samples = if (packet.isEmpty()) 0 else {
                    val toc = packet[0].toInt() and 0xFF
                    // The config is the top 5 bits of the TOC. 0-11 give 10/20/40/60 ms frames,
                    // 12-15 give 10/20 ms, and 16-31 give 2.5/5/10/20 ms, all counted at 48 kHz.
                    val config = toc ushr 3
                    val frameSize = when {
                        config < 12 -> intArrayOf(480, 960, 1920, 2880)[config and 3]
                        config < 16 -> intArrayOf(480, 960)[config and 1]
                        else -> intArrayOf(120, 240, 480, 960)[config and 3]
                    }
                    // Code 0 is one frame and codes 1 and 2 are two frames. Code 3 takes the frame
                    // count from the low 6 bits of the second byte. For example, TOC 0xFC gives
                    // config 31 and code 0, so 960 samples.
                    when (toc and 3) {
                        0 -> frameSize
                        1, 2 -> frameSize * 2
                        else -> if (packet.size < 2) 0 else frameSize * (packet[1].toInt() and 0x3F)
                    }
                }
                encoded += samples

                val segments = OggPages.lacingFor(packet.size).size
                // Flush before adding if this packet would overflow the current page.
                if (writer.pendingPackets.isNotEmpty() &&
                    (writer.pendingSegments + segments > 255 || writer.pendingPackets.size >= 50)
                ) {
                    writer.flushPage(writer.pendingGranule, endOfStream = false)
                }
                writer.pendingPackets.add(packet)
                writer.pendingSegments += segments
                // A page's granule is the running sample total at its last complete packet.
                writer.pendingGranule = encoded
            }
        }
        codec.releaseOutputBuffer(index, false)
        if (encoderInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            encoderDone = true
            return false
        }
        return true
    }

    private fun queuePcm(samples: FloatArray, count: Int) {
        if (count == 0) return
        if (pcm.size < count * 2) pcm = ByteArray(count * 2)
        val output = pcm
        var byteIndex = 0
        for (i in 0 until count) {
            // Rounding then clamping stops full scale from wrapping: 1.0 becomes 32768, which is
            // clamped to 32767.
            val s = Math.round(samples[i] * 32768f).coerceIn(-32768, 32767)
            // Low byte first, so the 16-bit PCM is little-endian.
            output[byteIndex++] = s.toByte()
            output[byteIndex++] = (s shr 8).toByte()
        }
        if (byteIndex > 0) {
            // If the new bytes do not fit after the unread ones, compact first, then grow.
            if (queue.end + byteIndex > queue.bytes.size) {
                val pending = queue.end - queue.start
                if (queue.start > 0) {
                    // Unread bytes move to the front before growing, so the buffer only grows when
                    // the live data itself needs the room.
                    System.arraycopy(queue.bytes, queue.start, queue.bytes, 0, pending)
                    queue.start = 0
                    queue.end = pending
                }
                val needed = pending + byteIndex
                if (needed > queue.bytes.size) {
                    queue.bytes = queue.bytes.copyOf(maxOf(needed, queue.bytes.size * 2))
                }
            }
            System.arraycopy(output, 0, queue.bytes, queue.end, byteIndex)
            queue.end += byteIndex
        }
    }

    /**
     * Run until the output file is fully written. Returns true once it is,
     * false when stopped by the caller or when no audio was encoded.
     */
    fun run(): Boolean {
        while (!encoderDone) {
            if (isStopped()) return false

            // Feed encoded input into the decoder.
            var fedInput = false
            while (!extractorDone) {
                val input = decoder.dequeueInputBuffer(0)
                if (input < 0) break
                val buffer = decoder.getInputBuffer(input)
                if (buffer == null) {
                    // The empty buffer is queued only to hand the index back to the codec.
                    decoder.queueInputBuffer(input, 0, 0, 0, 0)
                    break
                }
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) {
                    decoder.queueInputBuffer(input, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    extractorDone = true
                    break
                }
                decoder.queueInputBuffer(input, 0, size, extractor.sampleTime, 0)
                extractor.advance()
                fedInput = true
            }

            // Decode only while the PCM queue has room, so memory stays flat.
            while (!decoderDone && queue.end - queue.start < 512 * 1024 && drainDecoder(0)) {
                fedInput = true
            }

            // Feed encoder frames.
            val enc = encoder
            if (enc == null) {
                // No output format yet; if the decoder finished without one there is nothing to encode.
                if (decoderDone) return false
                // Still need to drain decoder until we get one to create the encoder.
                if (!fedInput) drainDecoder(10_000)
                continue
            }
            var fedEncoder = false
            while (!encoderClosed && queue.end - queue.start >= frameBytes) {
                val input = enc.dequeueInputBuffer(0)
                if (input < 0) break
                val buffer = enc.getInputBuffer(input)
                if (buffer == null) {
                    // Timestamps come from frames at 48 kHz: 48000 frames give 1,000,000 us.
                    val pts = frames * 1_000_000L / OPUS_SAMPLE_RATE
                    enc.queueInputBuffer(input, 0, 0, pts, 0)
                    break
                }
                buffer.clear()
                // Only whole frames are taken. With stereo, 1003 queued bytes give take = 1000,
                // and the 3 bytes stay queued.
                val take = ((queue.end - queue.start).coerceAtMost(buffer.capacity().coerceAtMost(buffer.remaining()))
                        / frameBytes) * frameBytes
                if (take > 0) {
                    buffer.put(queue.bytes, queue.start, take)
                    queue.start += take
                    // Resetting an empty queue to zero lets later appends start at the front
                    // without compaction.
                    if (queue.start == queue.end) {
                        queue.start = 0
                        queue.end = 0
                    }
                    val pts = frames * 1_000_000L / OPUS_SAMPLE_RATE
                    enc.queueInputBuffer(input, 0, take, pts, 0)
                    frames += take / frameBytes
                    fedEncoder = true
                } else {
                    val pts = frames * 1_000_000L / OPUS_SAMPLE_RATE
                    enc.queueInputBuffer(input, 0, 0, pts, 0)
                    break
                }
            }

            // End of stream goes to the encoder only after the decoder is done and less than one
            // frame is left. Any partial frame is never encoded.
            if (!encoderClosed && decoderDone && queue.end - queue.start < frameBytes) {
                val input = enc.dequeueInputBuffer(0)
                if (input >= 0) {
                    val pts = frames * 1_000_000L / OPUS_SAMPLE_RATE
                    enc.queueInputBuffer(input, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    encoderClosed = true
                    fedEncoder = true
                }
            }

            // Drain everything the encoder has ready.
            var drained = true
            while (!encoderDone && drained) {
                // drainEncoder returns false when nothing is ready or the stream has ended, which
                // ends this loop.
                drained = drainEncoder(enc, 0)
                fedEncoder = fedEncoder || drained
            }

            // Nothing moved this round: wait briefly for encoder output.
            if (!encoderDone && !fedInput && !fedEncoder) {
                drainEncoder(enc, 10_000)
            }

            if (durationUs > 0L) {
                val now = System.nanoTime()
                // Progress is reported at most every 250 ms. A zero timestamp makes the first
                // report immediate.
                if (lastProgressAt == 0L || now - lastProgressAt >= 250_000_000L) {
                    lastProgressAt = now
                    // Total frames at 48 kHz, e.g. 10 s gives 480000.
                    val totalFrames = durationUs * OPUS_SAMPLE_RATE / 1_000_000L
                    if (totalFrames > 0) {
                        onProgress((frames.toFloat() / totalFrames).coerceIn(0f, 1f))
                    }
                }
            }
        }

        // Close the stream with a final end-of-stream page.
        if (encoded == 0L) return false
        // The final granule adds the encoder delay, e.g. 48000 frames + 312 = 48312.
        val finalGranule = frames + preSkip
        writer.flushPage(finalGranule, endOfStream = true)

        return true
    }

    /** Track how many granule positions the file represents. */
    private var encoded = 0L

    private var headersWritten = false

    /**
     * Write the stream header and OpusTags. Idempotent.
     * [rawOpusHead] is the OpusHead from the encoder, if one was emitted; its
     * pre_skip is used. Null means we build the head ourselves.
     */
    private fun writeHeaders(rawOpusHead: ByteArray?) {
        if (headersWritten) return
        // The built head is 19 bytes: magic, version, channels, pre_skip, input rate, then output
        // gain and mapping family left at zero.
        val head = rawOpusHead ?: ByteArray(19).also { built ->
            "OpusHead".toByteArray(Charsets.ISO_8859_1).copyInto(built)
            built[8] = 1 // version
            built[9] = channels.toByte()
            // pre_skip 312, little-endian
            built[10] = 56
            // 56 + 1*256 = 312.
            built[11] = 1
            OggPages.writeIntLe(built, 12, OPUS_SAMPLE_RATE)
        }
        // pre_skip is read back from bytes 10-11 of whichever head is used, so it matches what the
        // file declares.
        preSkip = (head[10].toInt() and 0xFF) or ((head[11].toInt() and 0xFF) shl 8)
        writer.writeHeaderPacket(head)
        // OpusTags must be the second header packet, right after OpusHead.
        writer.writeHeaderPacket(OggOpusTagger.buildOpusTagsPacket(VorbisTags(null, "", null, null, null, null, null, null, null, null, null, null, null, false)))
        headersWritten = true
    }

    companion object {
        const val OPUS_SAMPLE_RATE = 48000
    }
}
