package com.calrivik.library.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import kotlin.text.StringsKt__StringsJVMKt;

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
            String string = trackFormat.getString(MediaFormat.KEY_MIME);
            if (string == null) {
                continue;
            }
            Log.i("OpusTranscoder", "transcode track " + trackIndex + " mime=" + string);
            if (StringsKt__StringsJVMKt.startsWith(string, "audio/", false)) {
                return trackIndex;
            }
        }
        Log.w("OpusTranscoder", "transcode: no audio track in " + mediaExtractor.getTrackCount() + " tracks");
        return null;
    }
}
