/*
 * Searches YouTube via NewPipe, reorders up to eight hits by closeness to the expected duration,
 * and returns the first hit that offers a progressive HTTP audio stream; errors give null or skip
 * to the next hit.
 */
package com.calrivik.musicbrainz.data.download

import kotlin.math.abs
import org.schabi.newpipe.extractor.MediaFormat
import org.schabi.newpipe.extractor.ServiceList
import org.schabi.newpipe.extractor.stream.DeliveryMethod
import org.schabi.newpipe.extractor.stream.StreamInfoItem

internal suspend fun resolveAudio(artist: String, title: String, album: String?, durationMs: Int?): ResolvedAudio? {
    // The album is appended only when it is non-blank and not already in the title: title "Song
    // (Live)" with album "Live" gives "A - Song (Live)".
    val query = "$artist - $title" + if (!album.isNullOrBlank() && !title.contains(album, ignoreCase = true)) " $album" else ""
    var candidates = try {
        ServiceList.YouTube.getSearchExtractor(query).run {
            fetchPage()
            initialPage.items.filterIsInstance<StreamInfoItem>().take(8)
        }
    } catch (_: Exception) { emptyList() }
    if (candidates.isEmpty()) return null

    if (durationMs != null && durationMs > 0) {
        // Integer division truncates, so 215999 ms becomes 215 s.
        val target = durationMs / 1000L
        // Distance in seconds from the expected duration; unknown durations sort last
        val scored = candidates.mapIndexed { index, item ->
            val video = item.duration.takeIf { it > 0L }?.let { abs(it - target) } ?: Long.MAX_VALUE
            Triple(item, video, index)
        }
        // With target 215, a 230 s video (distance 15) stays but a 231 s one is dropped, unless
        // nothing lies within 15 s; ties keep search order.
        val closeCandidates = scored.filter { it.second <= 15L }.ifEmpty { scored }
        candidates = closeCandidates.sortedWith(compareBy<Triple<StreamInfoItem, Long, Int>> { it.second }
            .thenBy { it.third }
        ).map { it.first }
    }

    for (item in candidates) {
        val best = try {
            val streamInfo = ServiceList.YouTube.getStreamExtractor(item.url).apply { fetchPage() }
            val audio = streamInfo.audioStreams.filter {
                it.deliveryMethod == DeliveryMethod.PROGRESSIVE_HTTP && it.isUrl && it.getContent().isNotBlank()
            }
            val opus = audio.filter { it.mediaFormat == MediaFormat.OPUS || it.mediaFormat == MediaFormat.WEBMA_OPUS }
                .maxByOrNull { it.effectiveBitrate() }
            // Opus wins even over a higher-bitrate stream in another format, and only this branch
            // sets the last argument true.
            if (opus != null) ResolvedAudio(opus.getContent(), "opus", "audio/ogg", opus.effectiveBitrate(), "", true)
            else audio.maxByOrNull { it.effectiveBitrate() }?.let { stream ->
                ResolvedAudio(stream.getContent(), stream.mediaFormat?.suffix ?: "m4a", stream.mediaFormat?.mimeType ?: "audio/mp4", stream.effectiveBitrate(), "", false)
            }
        } catch (_: Exception) { null }
        // Rebuilds the result to fill the empty fifth argument with the search hit's name.
        if (best != null) return ResolvedAudio(best.url, best.suffix, best.mimeType, best.bitrate, item.name, best.needsRemux)
    }
    return null
}
