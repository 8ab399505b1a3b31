package com.calrivik.library.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Helpers for transcoding audio to Opus.
 */
public final class OpusTranscoder {
    /**
     * audioTrack is static and does not need this instance.
     */
    public static final OpusTranscoder INSTANCE = new OpusTranscoder();

    /** Index of the first audio track, or null when there is none. */
    public static Integer audioTrack(MediaExtractor mediaExtractor) {
        int trackCount = mediaExtractor.getTrackCount();
        for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(trackIndex);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                continue;
            }
            Log.i("OpusTranscoder", "transcode track " + trackIndex + " mime=" + mime);
            if (StringsKt.startsWith(mime, "audio/", false)) {
                return trackIndex;
            }
        }
        Log.w("OpusTranscoder", "transcode: no audio track in " + mediaExtractor.getTrackCount() + " tracks");
        return null;
    }

    /**
     * Converts the audio file at path to an Ogg Opus stream: the extractor reads its first audio
     * track, the platform's decoder gives PCM, and OpusPump folds, resamples and encodes it with
     * the platform's Opus encoder. Null when the file has no audio track, nothing was encoded, or
     * isStopped said stop.
     */
    public static byte[] transcode(String path, Function0<Boolean> isStopped, Function1<Float, Unit> onProgress) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec[] codecs = new MediaCodec[2];
        try {
            extractor.setDataSource(path);
            Integer track = audioTrack(extractor);
            if (track == null) return null;
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            codecs[0] = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codecs[0].configure(format, null, null, 0);
            codecs[0].start();
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0L;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            OpusPump pump = new OpusPump(extractor, codecs[0], isStopped, channels -> {
                MediaFormat opus = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_OPUS, OpusPump.OPUS_SAMPLE_RATE, channels);
                opus.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
                try {
                    codecs[1] = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_OPUS);
                } catch (IOException e) {
                    throw new IllegalStateException("No Opus encoder", e);
                }
                codecs[1].configure(opus, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codecs[1].start();
                return codecs[1];
            }, durationUs, onProgress, new CountingSink(out));
            return pump.run() ? out.toByteArray() : null;
        } finally {
            for (MediaCodec codec : codecs) {
                if (codec != null) {
                    codec.stop();
                    codec.release();
                }
            }
            extractor.release();
        }
    }
}
