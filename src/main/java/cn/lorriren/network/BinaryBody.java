/*
 * Payload with a file name, MIME type and length, written to a stream.
 */
package cn.lorriren.network;

import java.io.IOException;
import java.io.OutputStream;

public interface BinaryBody {
    String fileName();

    String mimeType();

    long length();

    void writeTo(OutputStream outputStream) throws IOException;
}
