package com.calrivik.library.media

/**
 * Assembles a single logical bitstream into Ogg pages.
 *
 * Header packets are written immediately, on pages of their own. Audio packets
 * are collected in [pendingPackets] by the caller and written out together as
 * one page by [flushPage].
 */
internal class OggStreamWriter(val serialNumber: Int, val sink: CountingSink) {
    var sequence = 0
    var headerWritten = false

    val pendingPackets = mutableListOf<ByteArray>()

    /** Number of lacing values the pending packets need. */
    var pendingSegments = 0

    /** The granule position carried by the newest pending packet. */
    var pendingGranule = 0L

    /** Write a header packet on its own pages. Header order is the caller's concern. */
    fun writeHeaderPacket(data: ByteArray) {
        // The very first page carries the beginning-of-stream flag.
        val type = if (headerWritten) 0 else 2
        // A header packet may span several pages, so the sequence advances by the number of pages
        // returned rather than by one.
        val pages = OggPages.forPacket(serialNumber, data, sequence, type)
        for (page in pages) {
            sink.write(page)
            sink.flush()
        }
        sequence += pages.size
        // Only the first page of the stream gets the beginning-of-stream flag, even when several
        // header packets are written.
        headerWritten = true
    }

    /**
     * Write all pending packets as one page with [granule] as its granule position.
     * [endOfStream] marks the page as the last of the logical stream and writes it
     * even when nothing is pending.
     */
    fun flushPage(granule: Long, endOfStream: Boolean) {
        // A non-final flush with nothing pending writes no page. An end-of-stream page may have no
        // segments and an empty body.
        if (pendingPackets.isEmpty() && !endOfStream) return

        val segments = ArrayList<Int>(pendingSegments)
        // Lacing values are collected while summing sizes, in packet order, so they line up with
        // the packet bodies copied below.
        val body = ByteArray(pendingPackets.sumOf { packet ->
            segments.addAll(OggPages.lacingFor(packet.size))
            packet.size
        })
        var position = 0
        for (packet in pendingPackets) {
            packet.copyInto(body, position)
            position += packet.size
        }

        // 4 is the end-of-stream header flag.
        val type = if (endOfStream) 4 else 0
        val page = OggPages.build(type, granule, serialNumber, sequence, segments, body, 0, body.size)
        sink.write(page)
        sink.flush()
        // Every page, header or audio, takes the next sequence number.
        sequence++

        pendingPackets.clear()
        pendingSegments = 0
    }
}
