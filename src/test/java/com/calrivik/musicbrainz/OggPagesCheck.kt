package com.calrivik.musicbrainz

import com.calrivik.musicbrainz.data.download.OggOpusTagger

/** Reads an Ogg stream's pages for the tests. */
object OggPagesCheck {
    class Page(val bytes: ByteArray) {
        val sequence get() = (0..3).sumOf { (bytes[18 + it].toInt() and 0xFF) shl (8 * it) }
        val granule get() = (0..7).sumOf { (bytes[6 + it].toLong() and 0xFF) shl (8 * it) }
        val lacing get() = (0 until (bytes[26].toInt() and 0xFF)).map { bytes[27 + it].toInt() and 0xFF }
    }

    fun pages(stream: ByteArray): List<Page> {
        val pages = ArrayList<Page>()
        var pos = 0
        while (pos < stream.size) {
            val segments = stream[pos + 26].toInt() and 0xFF
            val end = pos + 27 + segments + (0 until segments).sumOf { stream[pos + 27 + it].toInt() and 0xFF }
            pages.add(Page(stream.copyOfRange(pos, end)))
            pos = end
        }
        return pages
    }

    /** Every page's CRC is the one that its bytes give. */
    fun crcsHold(stream: ByteArray) = pages(stream).all { page ->
        val copy = page.bytes.copyOf()
        OggOpusTagger.setChecksum(copy)
        copy.contentEquals(page.bytes)
    }
}
