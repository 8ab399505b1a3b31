/*
 * Builds Ogg pages as byte arrays. forPacket laces a packet and splits the lacing into pages of at
 * most 255 segments. build writes each page's 27-byte header, segment table and payload, and
 * setChecksum then fills in the CRC field. Multi-byte header fields are little-endian. The CRC
 * table is filled once in the static initializer and only read afterwards.
 */
package com.calrivik.library.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.Charsets;

/**
 * Ogg page assembly: the Ogg CRC-32, the page-header layout, and lacing.
 * No Android dependencies.
 */
public abstract class OggPages {
    /** Ogg CRC-32 lookup table: poly 0x04C11DB7, init 0, no final xor. */
    public static final int[] crcTable;

    static {
        // Each entry is the CRC register after byte i, placed in the top 8 bits, goes through
        // eight MSB-first shift steps.
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            int crc = i << 24;
            for (int bit = 0; bit < 8; bit++) {
                if ((0x80000000 & crc) != 0) {
                    crc = (crc << 1) ^ 0x04C11DB7;
                } else {
                    crc <<= 1;
                }
            }
            table[i] = crc;
        }
        crcTable = table;
    }

    public static byte[] build(int type, long granulePos, int serial, int seq, List<Integer> lacing, byte[] data, int dataOff, int dataLen) throws IOException {
        // The capacity is exact: 27 header bytes, one byte per lacing value, plus the payload.
        ByteArrayOutputStream page = new ByteArrayOutputStream(lacing.size() + 27 + dataLen);
        byte[] capture = "OggS".getBytes(Charsets.ISO_8859_1);
        page.write(capture);
        page.write(0);
        page.write(type);
        byte[] granule = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Lowest byte first, and the unsigned shift keeps the bits of a negative value, so -1
            // gives eight 0xFF bytes.
            granule[i] = (byte) (granulePos >>> (i * 8));
        }
        page.write(granule);
        byte[] serialBytes = new byte[4];
        serialBytes[0] = (byte) serial;
        serialBytes[1] = (byte) (serial >>> 8);
        serialBytes[2] = (byte) (serial >>> 16);
        serialBytes[3] = (byte) (serial >>> 24);
        page.write(serialBytes);
        byte[] seqBytes = new byte[4];
        seqBytes[0] = (byte) seq;
        seqBytes[1] = (byte) (seq >>> 8);
        seqBytes[2] = (byte) (seq >>> 16);
        seqBytes[3] = (byte) (seq >>> 24);
        page.write(seqBytes);
        // Reserves the CRC at offsets 22 to 25 with zeros, since it can only be computed over the
        // finished page.
        page.write(new byte[4]);
        // The segment count is one byte and write keeps only the low 8 bits, so more than 255
        // lacing values would corrupt the header.
        page.write(lacing.size());
        Iterator<Integer> it = lacing.iterator();
        while (it.hasNext()) {
            page.write(it.next().intValue());
        }
        page.write(data, dataOff, dataLen);
        byte[] pageBytes = page.toByteArray();
        setChecksum(pageBytes);
        return pageBytes;
    }

    /** Pages for a packet: first page tagged [headerType], later ones continued; granule 0. */
    public static ArrayList<byte[]> forPacket(int serial, byte[] packet, int firstSeq, int headerType) throws IOException {
        ArrayList<Integer> packetLacing = lacingFor(packet.length);
        ArrayList<byte[]> pages = new ArrayList<>();
        int pageSeq = firstSeq;
        int start = 0;
        int segOff = 0;
        while (segOff < packetLacing.size()) {
            // Caps a page at 255 segments. For example, 70000 bytes lace to 275 values, giving one
            // page of 255 segments (65025 bytes) and one of 20 (4975 bytes).
            int segEnd = segOff + Math.min(255, packetLacing.size() - segOff);
            List<Integer> lacing = packetLacing.subList(segOff, segEnd);
            Iterator it = lacing.iterator();
            int len = 0;
            while (it.hasNext()) {
                len += ((Number) it.next()).intValue();
            }
            // Only the first page carries headerType. Later pages get 1, the continued-packet
            // flag, because they hold the rest of the same packet.
            pages.add(build(segOff == 0 ? headerType : 1, 0L, serial, pageSeq, lacing, packet, start, len));
            // Advances the payload offset by exactly the bytes this page's lacing covered.
            start += len;
            pageSeq++;
            segOff = segEnd;
        }
        return pages;
    }

    /**
     * Lacing for a packet of length bytes. 600 gives [255, 255, 90], and 510 gives [255, 255, 0]. The
     * trailing value below 255, even 0, ends the packet, so 0 bytes gives [0].
     */
    public static ArrayList<Integer> lacingFor(int length) {
        ArrayList<Integer> lacing = new ArrayList<>((length / 255) + 1);
        while (length >= 255) {
            lacing.add(255);
            length -= 255;
        }
        // The remainder, from 0 to 254, is the value that closes the packet.
        lacing.add(length);
        return lacing;
    }

    public static void setChecksum(byte[] page) {
        // The CRC is defined over the page with its own field zeroed, which also makes recomputing
        // it on a finished page give the same value.
        for (int i = 22; i < 26; i++) {
            page[i] = 0;
        }
        int crc = 0;
        for (byte b: page) {
            // Table-driven MSB-first update: the top byte of crc xored with the next byte selects
            // the table entry.
            crc = (crc << 8) ^ crcTable[((crc >>> 24) ^ (b & 255)) & 255];
        }
        writeIntLe(page, 22, crc);
    }

    public static void writeIntLe(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >>> 8);
        bytes[offset + 2] = (byte) (value >>> 16);
        bytes[offset + 3] = (byte) (value >>> 24);
    }
}
