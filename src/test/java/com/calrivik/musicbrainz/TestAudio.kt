package com.calrivik.musicbrainz

import com.calrivik.musicbrainz.data.download.OggOpusTagger
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/** Small tagged audio files for the library tests, and the stand-in catalogue's ids. */
object TestAudio {
    /** The id that stubs/server gives to a thing of its catalogue. */
    fun id(seed: String): String = UUID.nameUUIDFromBytes(seed.toByteArray()).toString()

    /** An Ogg Opus stream: OpusHead, OpusTags with the comments, one audio packet. */
    fun opus(comments: Map<String, String>): ByteArray {
        val head = "OpusHead".toByteArray() + byteArrayOf(1, 2, 0x38, 1, 0x80.toByte(), 0xBB.toByte(), 0, 0, 0, 0, 0)
        val tags = ByteArrayOutputStream().apply {
            write("OpusTags".toByteArray()); write(le(4)); write("test".toByteArray()); write(le(comments.size))
            comments.forEach { (key, value) -> "$key=$value".toByteArray().let { write(le(it.size)); write(it) } }
        }.toByteArray()
        return page(head, 0, 2) + page(tags, 1, 0) + page(ByteArray(20), 2, 4)
    }

    private fun page(packet: ByteArray, sequence: Int, flags: Int): ByteArray {
        val lacing = List(packet.size / 255) { 255 } + packet.size % 255
        return ("OggS".toByteArray() + byteArrayOf(0, flags.toByte()) + ByteArray(8) + le(7) + le(sequence) + ByteArray(4) +
            lacing.size.toByte() + ByteArray(lacing.size) { lacing[it].toByte() } + packet).also(OggOpusTagger::setChecksum)
    }

    /** An MP4 file's ftyp and moov/udta/meta/ilst: text atoms by their type, freeform atoms by their name. */
    fun m4a(text: Map<String, String>, freeform: Map<String, String> = emptyMap()): ByteArray {
        fun data(value: String) = box("data", be(1), be(0), value.toByteArray())
        val items = text.map { (type, value) -> box(type, data(value)) } +
            freeform.map { (name, value) -> box("----", box("mean", be(0), "com.apple.iTunes".toByteArray()), box("name", be(0), name.toByteArray()), data(value)) }
        return box("ftyp", "M4A ".toByteArray(), be(0)) + box("moov", box("udta", box("meta", be(0), box("ilst", *items.toTypedArray()))))
    }

    private fun box(type: String, vararg body: ByteArray): ByteArray {
        val content = body.fold(ByteArray(0)) { all, part -> all + part }
        return be(8 + content.size) + type.toByteArray(Charsets.ISO_8859_1) + content
    }

    private fun le(value: Int) = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()

    private fun be(value: Int) = ByteBuffer.allocate(4).putInt(value).array()
}
