/*
 * Runs one of several actions chosen by a kind byte; the most involved one turns an AudioQuery
 * into a playable ResolvedAudio through YouTube. For that path, run builds a search string from
 * artist, title and album and keeps at most the first eight stream results. It reorders them by
 * closeness to the expected duration when one is known, then tries each in turn to extract a
 * progressive HTTP audio stream. The first result that yields a stream is returned, with the
 * video's name filled in; otherwise the result is null. Kinds 0 and 1 return Unit after their side
 * effect.
 */
package com.calrivik.musicbrainz.ui

import com.calrivik.musicbrainz.data.download.AudioQuery
import com.calrivik.musicbrainz.data.download.ResolvedAudio
import com.calrivik.musicbrainz.data.download.YouTubeAudioSource
import com.calrivik.musicbrainz.platform.MusicBrainzViewModel
import org.schabi.newpipe.extractor.MediaFormat
import org.schabi.newpipe.extractor.ServiceList
import org.schabi.newpipe.extractor.stream.DeliveryMethod
import org.schabi.newpipe.extractor.stream.StreamInfoItem
import kotlin.math.abs

/**
 * The kind selects the action and fixes the target's type: 0 view model, 1 function, 2
 * PlatformSelectionBehaviorsImpl, anything else AudioQuery. A mismatched target fails the cast.
 * Kind 2 (a Compose text-selection body) stands in src/other.
 */
class TidalLoginPageAction(private val target: Any, private val kind: Byte) {
    /**
     * Returns Unit for kinds 0 and 1, and a ResolvedAudio or null for any other kind; the
     * extractor calls below run on the caller's coroutine context, because nothing here switches
     * it.
     */
    suspend fun run(): Any? {
        when (this.kind.toInt()) {
            0 -> {
                (this.target as MusicBrainzViewModel).startTidalLogin()
                return Unit
            }
            1 -> {
                (this.target as Function0<*>).invoke()
                return Unit
            }
            else -> {
                val query = this.target as AudioQuery
                val title = query.title
                val album = query.album
                // For artist "A", title "Song" and album "Record", the query becomes "A - Song
                // Record"; with album "song" it stays "A - Song", because the title already
                // contains it ignoring case.
                val builder = StringBuilder(query.artist)
                builder.append(" - ")
                builder.append(title)
                // Add the album only when it adds information beyond the title
                if (album != null && album.isNotBlank() && !title.contains(album, ignoreCase = true)) {
                    builder.append(' ')
                    builder.append(album)
                }
                val searchQuery = builder.toString()

                // Any failure in the search yields an empty list, which leads to a null result
                // rather than an exception.
                var results: List<StreamInfoItem> = try {
                    val search = ServiceList.YouTube.getSearchExtractor(searchQuery)
                    search.fetchPage()
                    // Only the first page is read and only stream items are kept, so at most eight
                    // candidates are ever tried.
                    search.initialPage.items.filterIsInstance<StreamInfoItem>().take(8)
                } catch (_: Exception) {
                    emptyList()
                }

                if (results.isNotEmpty()) {
                    val durationMs = query.durationMs
                    // Without a positive expected duration, the search order is kept as it is.
                    if (durationMs != null && durationMs > 0) {
                        val targetSeconds = durationMs / 1000L
                        // Pair each result with its distance from the expected duration and its search rank
                        val scored = results.withIndex().map { (index, item) ->
                            val duration = item.duration
                            // Results with an unknown duration (zero or less) get the largest
                            // possible distance, so they sort last.
                            val difference = if (duration > 0L) abs(duration - targetSeconds) else Long.MAX_VALUE
                            Triple(item, difference, index)
                        }
                        // Integer division truncates, so 200900 ms gives a 200 s target; results
                        // of 210 s, 180 s and 203 s then have distances 10, 20 and 3. Only 3 and
                        // 10 are within 15 s, so the order becomes 203 s then 210 s, and the 180 s
                        // item is dropped. If nothing is within 15 s, every result is kept and
                        // sorted by distance.
                        val close = scored.filter { it.second <= 15L }
                        val candidates = if (close.isNotEmpty()) close else scored
                        // Equal distances fall back to the original search rank.
                        results = candidates.sortedWith(compareBy({ it.second }, { it.third })).map { it.first }
                    }

                    for (item in results) {
                        val audio: ResolvedAudio? = try {
                            val streamExtractor = ServiceList.YouTube.getStreamExtractor(item.url)
                            streamExtractor.fetchPage()
                            val progressive = streamExtractor.audioStreams.filter {
                                // Only direct downloadable URLs qualify; other delivery methods
                                // and blank URLs are skipped.
                                it.deliveryMethod == DeliveryMethod.PROGRESSIVE_HTTP && it.isUrl && it.content.isNotBlank()
                            }
                            // Prefer Opus streams so they can be passed through without re-encoding
                            val opusStream = progressive.filter {
                                it.format == MediaFormat.OPUS || it.format == MediaFormat.WEBMA_OPUS
                            }.maxByOrNull { YouTubeAudioSource.effectiveBitrate(it) }
                            if (opusStream != null) {
                                ResolvedAudio(
                                    listOf(opusStream.content),
                                    "opus",
                                    "audio/ogg",
                                    YouTubeAudioSource.effectiveBitrate(opusStream),
                                    "",
                                    YouTubeAudioSource.id,
                                    true
                                )
                            } else {
                                // Fallback is the highest-bitrate progressive stream of any
                                // format, assuming m4a and audio/mp4 when the format is unknown;
                                // the last argument is false because this stream is not Opus.
                                val audioStream = progressive.maxByOrNull { YouTubeAudioSource.effectiveBitrate(it) }
                                if (audioStream != null) {
                                    val mediaFormat = audioStream.format
                                    ResolvedAudio(
                                        listOf(audioStream.content),
                                        mediaFormat?.suffix ?: "m4a",
                                        mediaFormat?.mimeType ?: "audio/mp4",
                                        YouTubeAudioSource.effectiveBitrate(audioStream),
                                        "",
                                        YouTubeAudioSource.id,
                                        false
                                    )
                                } else {
                                    null
                                }
                            }
                        } catch (_: Exception) {
                            // A failure on one video moves on to the next candidate instead of
                            // ending the lookup.
                            null
                        }
                        if (audio == null) continue

                        // The object is rebuilt so the video's name fills the slot left empty
                        // above, since the name comes from the search item rather than the stream
                        // extractor.
                        return ResolvedAudio(
                            audio.urls,
                            audio.suffix,
                            audio.mimeType,
                            audio.bitrate,
                            item.name,
                            audio.source,
                            audio.isOpusPassthrough
                        )
                    }
                }
                // Reached when the search failed, found nothing, or no candidate had a usable
                // progressive stream.
                return null
            }
        }
    }
}
