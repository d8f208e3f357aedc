// Stand-in for the maker's copy of the legacy Apache HTTP types (com.ss.android.http.legacy.util), which no
// registry serves: a growable byte buffer.
package com.ss.android.http.legacy.util;

import java.util.Arrays;

public class ByteArrayBuffer {
    private byte[] buffer;
    private int len;

    public ByteArrayBuffer(int capacity) {
        buffer = new byte[Math.max(capacity, 0)];
    }

    public void append(byte[] b, int off, int count) {
        if (b == null || count <= 0) {
            return;
        }
        if (len + count > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length << 1, len + count));
        }
        System.arraycopy(b, off, buffer, len, count);
        len += count;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, len);
    }
}
