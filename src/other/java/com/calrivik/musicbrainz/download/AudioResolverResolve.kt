/*
 * Searches YouTube through NewPipe and reorders up to eight hits by how close each is to the
 * track's known length. It then returns audio from the first hit that has a progressive HTTP
 * stream, taking Opus first. Null means the search threw, found nothing, or no hit had usable
 * audio.
 */
package com.calrivik.musicbrainz.download

import kotlin.math.abs

import org.schabi.newpipe.extractor.ServiceList
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor
import org.schabi.newpipe.extractor.services.youtube.linkHandler.YoutubeStreamLinkHandlerFactory
import org.schabi.newpipe.extractor.stream.DeliveryMethod

/** Resolve the best-quality audio stream for "<artist> - <title>" on YouTube. */
internal suspend fun resolveAudio(artist: String, title: String, album: String?, durationMs: Int?): ResolvedAudio? {
    val query = buildString {
        append(artist).append(" - ").append(title)
        // The album is added only when it is nonblank and not already part of the title, so title
        // "Abbey Road Medley" with album "Abbey Road" adds nothing.
        if (!album.isNullOrBlank() && !title.contains(album, ignoreCase = true)) append(' ').append(album)
    }
    val candidates = try {
        ServiceList.YouTube.getSearchExtractor(query).apply { fetchPage() }.initialPage.itemsList
            .filterIsInstance<org.schabi.newpipe.extractor.stream.StreamInfoItem>().take(8)
    } catch (_: Exception) { emptyList() }
    if (candidates.isEmpty()) return null

    // Prefer search results close in length to the real track.
    val ordered = if (durationMs != null && durationMs > 0) {
        // Integer division truncates, so 215400 ms gives 215 s.
        val targetSec = durationMs / 1000L
        candidates.mapIndexed { i, c ->
            val d = if (c.duration > 0) abs(c.duration - targetSec) else Long.MAX_VALUE
            // The index breaks ties in search order, and hits of unknown length get Long.MAX_VALUE
            // so they sort last. With a target of 215 and hits of 240, 210 and 220 s, only 210 and
            // 220 are within 15 s, so the 240 s hit is dropped; if no hit is close, all of them
            // are kept.
            Triple(c, d, i)
        }.let { scored ->
            val close = scored.filter { it.second <= 15 }
            (close.ifEmpty { scored }).sortedWith(compareBy({ it.second }, { it.third }))
        }.map { it.first }
    } else candidates

    for (hit in ordered) {
        // A hit whose page fails to load is skipped, and the next one is tried.
        val stream = try {
            YoutubeStreamExtractor(ServiceList.YouTube, YoutubeStreamLinkHandlerFactory.getInstance().fromUrl(hit.url))
                .apply { fetchPage() }.audioStreams
                .filter { it.deliveryMethod == DeliveryMethod.PROGRESSIVE_HTTP && it.isUrl && it.content.isNotBlank() }
        } catch (_: Exception) { continue }
        if (stream.isEmpty()) continue

        // Prefer Opus; otherwise fall back to the highest-bitrate progressive stream.
        val opus = stream.filter { it.mediaFormat == org.schabi.newpipe.extractor.MediaFormat.OPUS ||
            it.mediaFormat == org.schabi.newpipe.extractor.MediaFormat.WEBMA_OPUS }
            .maxByOrNull { it.effectiveBitrate() }
        if (opus != null) {
            return ResolvedAudio(opus.content, "opus", "audio/ogg", opus.effectiveBitrate(), hit.name, true)
        }
        // The fallback takes the highest bitrate of any format and uses default suffix and MIME
        // values when the format is unknown.
        val m4a = stream.maxByOrNull { it.effectiveBitrate() } ?: continue
        return ResolvedAudio(
            m4a.content,
            m4a.mediaFormat?.suffix ?: "m4a",
            m4a.mediaFormat?.mimeType ?: "audio/mp4",
            m4a.effectiveBitrate(),
            hit.name,
            false
        )
    }
    return null
}
