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

    public CountingSink(ByteArrayOutputStream sink) {
        super();
        this.sink = sink;
    }

    /**
     * Deliberately empty, so the caller can still read the sink afterwards.
     */
    public final void close() {
    }

    public final void flush() throws IOException {
        sink.flush();
    }

    public final void write(byte[] buffer, int offset, int length) throws IOException {
        // Throws NullPointerException for a null array before anything is written or counted.
        buffer.getClass();
        sink.write(buffer, offset, length);
        this.count += length;
    }

    public final void write(int b) throws IOException {
        sink.write(b);
        this.count++;
    }
}
