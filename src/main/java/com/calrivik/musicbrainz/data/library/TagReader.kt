package com.calrivik.musicbrainz.data.library

import android.content.Context
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale

/** The tags that the library index keeps; each may be missing. */
data class AudioTags(
    val title: String? = null,
    val artist: String? = null,
    val album: String? = null,
    val albumArtist: String? = null,
    val recordingId: String? = null,
    val releaseId: String? = null,
    val releaseTrackId: String? = null,
)

/**
 * Reads the tags of the two formats that the app writes: Vorbis comments of an Ogg Opus stream and
 * the iTunes atoms of an MP4 file (MusicBrainz ids as freeform atoms). A file that cannot be read or
 * parsed gives what was found before the fault, or no tags.
 */
object TagReader {
    private val MP4_KEYS = mapOf(
        "©nam" to "TITLE", "©ART" to "ARTIST", "©alb" to "ALBUM", "aART" to "ALBUMARTIST",
        "MusicBrainz Track Id" to "MUSICBRAINZ_TRACKID", "MusicBrainz Album Id" to "MUSICBRAINZ_ALBUMID",
        "MusicBrainz Release Track Id" to "MUSICBRAINZ_RELEASETRACKID",
    )

    fun read(context: Context, uri: Uri, name: String): AudioTags {
        val bytes = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull() ?: return AudioTags()
        val fields = HashMap<String, String>()
        runCatching {
            when (name.substringAfterLast('.').lowercase(Locale.ROOT)) {
                "opus", "ogg", "oga" -> readVorbisComments(bytes, fields)
                "m4a", "mp4" -> readAtoms(bytes, 0, bytes.size, fields)
            }
        }
        return AudioTags(
            fields["TITLE"], fields["ARTIST"], fields["ALBUM"], fields["ALBUMARTIST"],
            fields["MUSICBRAINZ_TRACKID"], fields["MUSICBRAINZ_ALBUMID"], fields["MUSICBRAINZ_RELEASETRACKID"],
        )
    }

    /** Joins the Ogg pages' segments into packets until the second one (OpusTags) is whole, then reads its comments. */
    private fun readVorbisComments(data: ByteArray, fields: MutableMap<String, String>) {
        val packet = ByteArrayOutputStream()
        var packets = 0
        var pos = 0
        while (pos + 27 <= data.size && String(data, pos, 4, Charsets.ISO_8859_1) == "OggS") {
            val segments = data[pos + 26].toInt() and 0xFF
            var body = pos + 27 + segments
            for (i in 0 until segments) {
                val length = data[pos + 27 + i].toInt() and 0xFF
                if (body + length > data.size) return
                if (packets == 1) packet.write(data, body, length)
                body += length
                if (length < 255 && ++packets == 2) return readOpusTags(packet.toByteArray(), fields)
            }
            pos = body
        }
    }

    private fun readOpusTags(packet: ByteArray, fields: MutableMap<String, String>) {
        if (packet.size < 8 || String(packet, 0, 8, Charsets.ISO_8859_1) != "OpusTags") return
        val buffer = ByteBuffer.wrap(packet, 8, packet.size - 8).order(ByteOrder.LITTLE_ENDIAN)
        val vendor = buffer.int
        buffer.position(buffer.position() + vendor)
        repeat(buffer.int) {
            val length = buffer.int
            val comment = String(packet, buffer.position(), length, Charsets.UTF_8)
            buffer.position(buffer.position() + length)
            val eq = comment.indexOf('=')
            if (eq > 0) fields.putIfAbsent(comment.substring(0, eq).uppercase(Locale.ROOT), comment.substring(eq + 1))
        }
    }

    /** Walks moov/udta/meta/ilst; an ilst item's data atom holds its text, a freeform (----) item its name too. */
    private fun readAtoms(data: ByteArray, start: Int, end: Int, fields: MutableMap<String, String>, item: String? = null) {
        var pos = start
        var freeformName: String? = null
        while (pos + 8 <= end) {
            val size = ByteBuffer.wrap(data, pos, 4).int
            if (size < 8 || pos + size > end) return
            val type = String(data, pos + 4, 4, Charsets.ISO_8859_1)
            when {
                type == "moov" || type == "udta" || type == "ilst" -> readAtoms(data, pos + 8, pos + size, fields, if (type == "ilst") "" else null)
                type == "meta" -> readAtoms(data, pos + 12, pos + size, fields)
                item == "" -> readAtoms(data, pos + 8, pos + size, fields, type)
                item != null && type == "name" -> freeformName = String(data, pos + 12, size - 12, Charsets.UTF_8)
                item != null && type == "data" -> MP4_KEYS[if (item == "----") freeformName else item]?.let {
                    fields.putIfAbsent(it, String(data, pos + 16, size - 16, Charsets.UTF_8))
                }
            }
            pos += size
        }
    }
}
