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
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            // The byte goes into the top of the register, so this is the MSB-first form, with no
            // bit reflection.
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
        lacing.getClass();
        // Capacity is the 27 fixed header bytes, plus one byte per lacing value, plus the payload.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(lacing.size() + 27 + dataLen);
        byte[] bytes = "OggS".getBytes(Charsets.ISO_8859_1);
        bytes.getClass();
        byteArrayOutputStream.write(bytes);
        // Stream structure version, always 0.
        byteArrayOutputStream.write(0);
        // Header type flags. forPacket passes 1 for pages that continue a packet.
        byteArrayOutputStream.write(type);
        // Granule position, 64-bit little-endian. Serial and sequence below are 32-bit
        // little-endian.
        byte[] bytes2 = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes2[i] = (byte) (granulePos >>> (i * 8));
        }
        byteArrayOutputStream.write(bytes2);
        byte[] bytes3 = new byte[4];
        bytes3[0] = (byte) serial;
        bytes3[1] = (byte) (serial >>> 8);
        bytes3[2] = (byte) (serial >>> 16);
        bytes3[3] = (byte) (serial >>> 24);
        byteArrayOutputStream.write(bytes3);
        byte[] bytes4 = new byte[4];
        bytes4[0] = (byte) seq;
        bytes4[1] = (byte) (seq >>> 8);
        bytes4[2] = (byte) (seq >>> 16);
        bytes4[3] = (byte) (seq >>> 24);
        byteArrayOutputStream.write(bytes4);
        // Placeholder for the CRC at offsets 22..25. It is filled only after the whole page
        // exists.
        byteArrayOutputStream.write(new byte[4]);
        // Only the low 8 bits are written, so lacing must hold at most 255 entries, each 0..255.
        byteArrayOutputStream.write(lacing.size());
        Iterator<Integer> it = lacing.iterator();
        while (it.hasNext()) {
            byteArrayOutputStream.write(it.next().intValue());
        }
        byteArrayOutputStream.write(data, dataOff, dataLen);
        byte[] header = byteArrayOutputStream.toByteArray();
        header.getClass();
        // The CRC covers header and payload together, so it must be computed last.
        setChecksum(header);
        return header;
    }

    /** Pages for a packet: first page tagged [headerType], later ones continued; granule 0. */
    public static ArrayList<byte[]> forPacket(int serial, byte[] packet, int firstSeq, int headerType) throws IOException {
        // Splits a packet into pages of at most 255 lacing values. A packet of 65025 bytes gives
        // 256 values: one page of 255x255 bytes, then a second page with a single 0 and no data.
        ArrayList<Integer> lacingFor = lacingFor(packet.length);
        ArrayList<byte[]> arrayList = new ArrayList<>();
        int pageSeq = firstSeq;
        int start = 0;
        int segOff = 0;
        while (segOff < lacingFor.size()) {
            int segEnd = segOff + Math.min(255, lacingFor.size() - segOff);
            List<Integer> lacing = lacingFor.subList(segOff, segEnd);
            lacing.getClass();
            Iterator it = lacing.iterator();
            int len = 0;
            while (it.hasNext()) {
                len += ((Number) it.next()).intValue();
            }
            // Only the first page gets headerType; later pages are marked continued. The granule
            // is always 0 here.
            arrayList.add(build(segOff == 0 ? headerType : 1, 0L, serial, pageSeq, lacing, packet, start, len));
            start += len;
            pageSeq++;
            segOff = segEnd;
        }
        return arrayList;
    }

    /**
     * Lacing for a packet of i bytes. 600 gives [255, 255, 90], and 510 gives [255, 255, 0]. The
     * trailing value below 255, even 0, ends the packet, so 0 bytes gives [0].
     */
    public static ArrayList<Integer> lacingFor(int i) {
        ArrayList<Integer> arrayList = new ArrayList<>((i / 255) + 1);
        while (i >= 255) {
            arrayList.add(255);
            i -= 255;
        }
        arrayList.add(i);
        return arrayList;
    }

    public static void setChecksum(byte[] bArr) {
        // The CRC is defined over the page with this field zeroed, so a page that already has a
        // checksum gives the same result again.
        for (int i = 22; i < 26; i++) {
            bArr[i] = 0;
        }
        int crc = 0;
        for (byte b: bArr) {
            // Table-driven MSB-first step: initial value 0 and no final XOR.
            crc = (crc << 8) ^ crcTable[((crc >>> 24) ^ (b & 255)) & 255];
        }
        // The CRC is stored little-endian like the other header fields.
        writeIntLe(bArr, 22, crc);
    }

    public static void writeIntLe(byte[] bArr, int i, int i2) {
        bArr[i] = (byte) i2;
        bArr[i + 1] = (byte) (i2 >>> 8);
        bArr[i + 2] = (byte) (i2 >>> 16);
        bArr[i + 3] = (byte) (i2 >>> 24);
    }
}
