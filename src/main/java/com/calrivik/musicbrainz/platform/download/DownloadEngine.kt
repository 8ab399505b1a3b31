package com.calrivik.musicbrainz.platform.download

import android.content.Context
import android.net.Uri
import com.calrivik.library.media.OpusTranscoder
import com.calrivik.library.network.HttpUrlEngine
import com.calrivik.library.network.NetworkClient
import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.data.download.AudioQuery
import com.calrivik.musicbrainz.data.download.Lyrics
import com.calrivik.musicbrainz.data.download.Mp4Tagger
import com.calrivik.musicbrainz.data.download.Mp4Tags
import com.calrivik.musicbrainz.data.download.OggOpusTagger
import com.calrivik.musicbrainz.data.download.ResolvedAudio
import com.calrivik.musicbrainz.data.download.VorbisTags
import com.calrivik.musicbrainz.data.library.LibraryIndex
import com.calrivik.musicbrainz.network.api.TidalApi
import com.calrivik.musicbrainz.platform.DownloadSource
import com.calrivik.musicbrainz.platform.MusicBrainzPrefs
import com.calrivik.musicbrainz.platform.SafTree
import com.calrivik.musicbrainz.ui.TidalLoginPageAction
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/** What one download needs: the query for the audio, the file's tags (lyrics and cover are added on the way), the release group for the cover. */
data class DownloadRequest(val query: AudioQuery, val tags: VorbisTags, val releaseGroupId: String?)

/**
 * Runs the downloads one at a time, each through its states: Searching (the video site, or Tidal
 * when it is the chosen source),
 * Downloading (then, for audio that is not Opus, the conversion to Ogg Opus), Tagging, then saved
 * into the music folder and indexed: Done. A failure at any step
 * ends Failed with its message.
 */
class DownloadEngine(private val context: Context, private val scope: CoroutineScope, private val items: MutableStateFlow<Map<String, DownloadItem>>) {
    private val jobs = ConcurrentHashMap<String, Job>()
    private val turn = Mutex()

    fun start(id: String, request: DownloadRequest) {
        jobs[id] = scope.launch {
            try {
                turn.withLock { download(id, request) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                update(id) { it.copy(state = DownloadState.Failed, error = e.message ?: e.toString()) }
            }
        }
    }

    /** Stops the download's work; a queued one never starts. */
    fun cancel(id: String) {
        jobs.remove(id)?.cancel()
    }

    private fun update(id: String, change: (DownloadItem) -> DownloadItem) =
        items.update { all -> all[id]?.let { all + (id to change(it)) } ?: all }

    private suspend fun download(id: String, request: DownloadRequest) {
        update(id) { it.copy(state = DownloadState.Searching, progress = 0f, error = null) }
        val prefs = MusicBrainzPrefs(context)
        val tidal = prefs.downloadSource.first() == DownloadSource.TIDAL
        // The extractor's HTTP blocks: off the main thread.
        val audio = if (tidal) resolveOnTidal(request.query, prefs) else withContext(Dispatchers.IO) { TidalLoginPageAction(request.query, 3).run() } as ResolvedAudio?
            ?: throw IOException(context.getString(R.string.error_not_found))
        update(id) { it.copy(state = DownloadState.Downloading) }
        val url = audio.urls.first()
        val length = withContext(Dispatchers.IO) { contentLength(url, emptyMap()) }
        val response = NetworkClient.execute(url) { read ->
            if (length != null && length > 0) update(id) { it.copy(progress = (read.toFloat() / length).coerceAtMost(1f)) }
        }
        if (response.status !in 200..299) throw IOException("HTTP ${response.status}")
        val tags = request.tags
        val audioBytes = if (audio.isOpusPassthrough || tidal) response.bytes else convert(id, response.bytes, fileName(tags, audio.suffix))
        update(id) { it.copy(state = DownloadState.Tagging) }
        val lyrics = Lyrics.fetch(tags.artist, tags.title.orEmpty(), tags.album, request.query.durationMs)
        val cover = CoverArtCache.get(tags.releaseId, request.releaseGroupId)
        val isPng = cover != null && cover.size > 4 && cover[1] == 'P'.code.toByte() && cover[2] == 'N'.code.toByte()
        val tagged = if (tidal) {
            // Tidal's audio is MP4: tagged as such and kept as .m4a.
            Mp4Tagger.tag(audioBytes, Mp4Tags(tags.title, tags.artist, tags.album, tags.albumArtist, tags.date, lyrics, tags.trackNumber, tags.trackTotal,
                tags.discNumber, null, cover, isPng, listOf("MusicBrainz Track Id" to tags.recordingId, "MusicBrainz Album Id" to tags.releaseId,
                    "MusicBrainz Release Track Id" to tags.releaseTrackId).mapNotNull { (k, v) -> v?.let { k to it } }.toMap()))
                ?: throw IOException(context.getString(R.string.error_not_mp4))
        } else {
            OggOpusTagger.tag(audioBytes, tags.copy(lyrics = lyrics, coverArt = cover, coverIsPng = isPng))
                ?: throw IOException(context.getString(R.string.error_not_ogg))
        }
        val folder = prefs.musicFolder.first() ?: throw IOException(context.getString(R.string.error_no_folder))
        withContext(Dispatchers.IO) {
            SafTree.writeFile(context, Uri.parse(folder), fileName(tags, if (tidal) "m4a" else "opus"), if (tidal) "audio/mp4" else "audio/ogg", tagged)
        }
        index.withLock { LibraryIndex.scan(context) }
        update(id) { it.copy(state = DownloadState.Done, progress = 1f) }
    }

    /** The track on Tidal (by ISRC, else by artist and title) and the audio that its playback info names. */
    private suspend fun resolveOnTidal(query: AudioQuery, prefs: MusicBrainzPrefs): ResolvedAudio {
        val account = prefs.tidalAccount.first() ?: throw IOException(context.getString(R.string.error_no_tidal_account))
        val track = query.isrcs.firstNotNullOfOrNull { TidalApi.tracksByIsrc(account, it).firstOrNull() }
            ?: TidalApi.search(account, "${query.artist} ${query.title}").firstOrNull {
                it.title.equals(query.title, ignoreCase = true) && it.artist?.name.equals(query.artist, ignoreCase = true)
            }
            ?: throw IOException(context.getString(R.string.error_not_on_tidal))
        return ResolvedAudio(TidalApi.manifestUrls(TidalApi.playbackInfo(account, track.id)), "m4a", "audio/mp4", 320, track.title, "tidal", false)
    }

    /** Converts audio that is not Opus, at most two at once, its progress on the item; a stop ends it. */
    private suspend fun convert(id: String, bytes: ByteArray, name: String): ByteArray {
        val job = coroutineContext[Job]!!
        update(id) { it.copy(progress = 0f) }
        val source = File(context.cacheDir, name)
        val opus = withContext(Dispatchers.IO) {
            try {
                source.writeBytes(bytes)
                ConvertLimit.withPermit { OpusTranscoder.transcode(source.path, { !job.isActive }) { p -> update(id) { it.copy(progress = p) } } }
            } finally {
                source.delete()
            }
        }
        return opus ?: throw IOException(context.getString(R.string.error_convert))
    }

    /** The length that a HEAD request gives for url, null when it gives none. */
    private fun contentLength(url: String, headers: Map<String, String>): Long? {
        // HEAD request for the content length, following up to 5 redirects
        var currentUrl = url
        val sslSocketFactory = NetworkClient.defaultSslSocketFactory
        var redirectCount = 0
        while (true) {
            val connection: HttpURLConnection =
                HttpUrlEngine.openConnection(
                    currentUrl,
                    "HEAD",
                    headers,
                    null,
                    null,
                    sslSocketFactory
                )
            val redirectUrl = try {
                val code = connection.getResponseCode()
                // Content-Length comes first. Content-Range is only read when
                // Content-Length is missing or not a number.
                var size: Long? = connection.getHeaderField("Content-Length")?.toLongOrNull()
                if (size == null) {
                    var contentRange = connection.getHeaderField("Content-Range")
                    if (contentRange != null) {
                        // fallback to Content-Range (e.g. "bytes 0-0/12345")
                        val slash = contentRange.lastIndexOf("/")
                        if (slash != -1) {
                            contentRange = contentRange.substring(slash + 1)
                        }
                        size = contentRange.toLongOrNull()
                    }
                }

                val headers = HttpUrlEngine.extractHeaders(connection)
                var location: String? = null
                // Codes 301 to 308 except 304 count as redirects, for at most 5 of them,
                // so there are at most 6 requests. A redirect past the limit is treated as
                // the final response.
                if ((code in 301..308) && code != HttpURLConnection.HTTP_NOT_MODIFIED && redirectCount < 5) {
                    location = connection.getHeaderField("Location")
                    if (location == null) {
                        // A second lookup with the lowercase name, for a case-sensitive
                        // header map.
                        location = connection.getHeaderField("location")
                    }
                }

                if (location == null) {
                    connection.disconnect()
                    if (size != null) {
                        return size
                    }
                    // Last fallback: a case-insensitive search for Content-Length in the
                    // extracted headers. Null when nothing parses.
                    val entry = headers.entries.firstOrNull {
                        it.key.equals("Content-Length", ignoreCase = true)
                    }
                    return entry?.value?.firstOrNull()?.toLongOrNull()
                }

                // A relative Location such as "/next" is resolved against the current
                // URL's scheme and host.
                val nextUrl = URL(URL(currentUrl), location).toString()
                redirectCount++
                nextUrl
            } catch (e: Exception) {
                connection.disconnect()
                return null
            }

            try {
                connection.disconnect()
                currentUrl = redirectUrl
            } catch (e: Exception) {
                connection.disconnect()
                return null
            }
        }
    }

    companion object {
        /** One scan at a time, for the files that downloads save. */
        private val index = Mutex()

        private val UNSAFE = Regex("""[\\/:*?"<>|\x00-\x1f]""")

        /** "Artist - Album - 01 Title.opus", each part made safe for a file name; missing parts are left out. */
        fun fileName(tags: VorbisTags, suffix: String): String =
            listOfNotNull(tags.artist.ifBlank { null }, tags.album, listOfNotNull(tags.trackNumber?.let { "%02d".format(it) }, tags.title).joinToString(" "))
                .joinToString(" - ") { UNSAFE.replace(it, "_").trim() } + "." + suffix
    }
}
