package com.calrivik.musicbrainz.data.download

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Writes iTunes metadata into an MP4 file: moov/udta/meta/ilst with the text atoms, track and disc
 * numbers, the cover, and freeform (----) atoms under com.apple.iTunes for the MusicBrainz ids.
 * The old udta goes; chunk offsets behind a moov that changes size are moved by as much.
 */
object Mp4Tagger {
    private val CONTAINERS = setOf("moov", "trak", "mdia", "minf", "stbl")

    /** The tagged file, or null when data is no MP4 with a moov box or its boxes do not fit. */
    fun tag(data: ByteArray, tags: Mp4Tags): ByteArray? {
        val top = boxes(data, 0, data.size) ?: return null
        val moov = top.firstOrNull { it.type == "moov" } ?: return null
        val children = boxes(data, moov.contentStart, moov.end) ?: return null
        val meta = box("meta", ByteArray(4), box("hdlr", ByteArray(8), "mdirappl".toByteArray(Charsets.ISO_8859_1), ByteArray(9)), ilst(tags))
        val content = children.filter { it.type != "udta" }.map { data.copyOfRange(it.start, it.end) } + box("udta", meta)
        val newMoov = box("moov", *content.toTypedArray())
        val delta = newMoov.size - (moov.end - moov.start)
        if (!shiftChunkOffsets(newMoov, 8, newMoov.size, moov.end.toLong(), delta)) return null
        return data.copyOfRange(0, moov.start) + newMoov + data.copyOfRange(moov.end, data.size)
    }

    /** The boxes between start and end, or null when one does not fit. */
    private fun boxes(data: ByteArray, start: Int, end: Int): List<`Mp4Tagger$Box`>? {
        val list = ArrayList<`Mp4Tagger$Box`>()
        var pos = start
        while (pos + 8 <= end) {
            var size = ByteBuffer.wrap(data, pos, 4).int.toLong() and 0xFFFFFFFFL
            var header = 8
            if (size == 1L) {
                if (pos + 16 > end) return null
                size = ByteBuffer.wrap(data, pos + 8, 8).long
                header = 16
            } else if (size == 0L) {
                size = (end - pos).toLong()
            }
            if (size < header || pos + size > end) return null
            list.add(`Mp4Tagger$Box`(pos, pos + header, (pos + size).toInt(), String(data, pos + 4, 4, Charsets.ISO_8859_1)))
            pos += size.toInt()
        }
        return if (pos == end) list else null
    }

    /** Moves by delta the stco/co64 entries at or behind from, in the containers between start and end. */
    private fun shiftChunkOffsets(moov: ByteArray, start: Int, end: Int, from: Long, delta: Int): Boolean {
        for (box in boxes(moov, start, end) ?: return false) {
            val buffer = ByteBuffer.wrap(moov)
            when (box.type) {
                in CONTAINERS -> if (!shiftChunkOffsets(moov, box.contentStart, box.end, from, delta)) return false
                "stco" -> for (i in 0 until buffer.getInt(box.contentStart + 4)) {
                    val at = box.contentStart + 8 + i * 4
                    val offset = buffer.getInt(at).toLong() and 0xFFFFFFFFL
                    if (offset >= from) buffer.putInt(at, (offset + delta).toInt())
                }
                "co64" -> for (i in 0 until buffer.getInt(box.contentStart + 4)) {
                    val at = box.contentStart + 8 + i * 8
                    if (buffer.getLong(at) >= from) buffer.putLong(at, buffer.getLong(at) + delta)
                }
            }
        }
        return true
    }

    private fun ilst(tags: Mp4Tags): ByteArray {
        val items = ArrayList<ByteArray>()
        fun text(type: String, value: String?) {
            if (!value.isNullOrBlank()) items.add(box(type, data(1, value.toByteArray())))
        }
        text("\u00a9nam", tags.title)
        text("\u00a9ART", tags.artist)
        text("\u00a9alb", tags.album)
        text("aART", tags.albumArtist)
        text("\u00a9day", tags.date)
        text("\u00a9lyr", tags.lyrics)
        // Number and total as 16-bit values behind two zero bytes.
        tags.trackNumber?.let { items.add(box("trkn", data(0, pair(it, tags.trackTotal), ByteArray(2)))) }
        tags.discNumber?.let { items.add(box("disk", data(0, pair(it, tags.discTotal)))) }
        tags.coverArt?.takeIf { it.isNotEmpty() }?.let { items.add(box("covr", data(if (tags.coverIsPng) 14 else 13, it))) }
        for ((name, value) in tags.freeform) {
            items.add(box("----", box("mean", ByteArray(4), "com.apple.iTunes".toByteArray()), box("name", ByteArray(4), name.toByteArray()), data(1, value.toByteArray())))
        }
        return box("ilst", *items.toTypedArray())
    }

    private fun pair(number: Int, total: Int?) = ByteBuffer.allocate(6).putShort(0).putShort(number.toShort()).putShort((total ?: 0).toShort()).array()

    /** A data atom: its type (1 text, 0 numbers, 13 JPEG, 14 PNG), a zero locale, the payload. */
    private fun data(type: Int, vararg payload: ByteArray) = box("data", ByteBuffer.allocate(8).putInt(type).putInt(0).array(), *payload)

    private fun box(type: String, vararg content: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(ByteBuffer.allocate(4).putInt(8 + content.sumOf { it.size }).array())
        out.write(type.toByteArray(Charsets.ISO_8859_1))
        content.forEach { out.write(it) }
        return out.toByteArray()
    }
}
