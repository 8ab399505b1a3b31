package com.calrivik.library.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Forwards [write]s to [sink] and counts how many bytes have flowed through.
 * [close] leaves the sink open.
 */
public final class CountingSink extends OutputStream {
    /**
     * Counts the length argument of each write, not the size of the array passed in.
     */
    public long count;
    public final ByteArrayOutputStream sink;

    public CountingSink(ByteArrayOutputStream byteArrayOutputStream) {
        super();
        this.sink = (ByteArrayOutputStream) byteArrayOutputStream;
    }

    /**
     * Deliberately empty, so the caller can still read the sink afterwards.
     */
    public final void close() {
    }

    public final void flush() throws IOException {
        sink.flush();
    }

    public final void write(byte[] bArr, int i, int i2) throws IOException {
        // Throws NullPointerException for a null array before anything is written or counted.
        bArr.getClass();
        sink.write(bArr, i, i2);
        this.count += (long) i2;
    }

    public final void write(int i) throws IOException {
        sink.write(i);
        this.count++;
    }
}
