package com.calrivik.musicbrainz.data.download

import org.schabi.newpipe.extractor.stream.AudioStream

/** The video site as an audio source, searched through the NewPipe extractor. */
object YouTubeAudioSource {
    const val id = "youtube"

    /** The stream's average bitrate in kbit/s, else its bitrate; -1 when neither is known. */
    fun effectiveBitrate(stream: AudioStream): Int =
        stream.averageBitrate.takeIf { it > 0 } ?: stream.bitrate.takeIf { it > 0 }?.div(1000) ?: -1
}
