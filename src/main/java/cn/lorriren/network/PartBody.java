/*
 * In-memory BinaryBody backed by a byte array, built either from raw bytes or from text encoded as
 * UTF-8; length and writeTo report and write that array as it is. The nested File variant adds a
 * file name and a MIME type. A plain part reports a null file name and "unknown" as its type.
 */
package cn.lorriren.network;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class PartBody implements BinaryBody {
    private final byte[] value;

    /**
     * Reuses the parent's byte storage and overrides only the name and type accessors.
     */
    public static class File extends PartBody {
        final String fileName;
        final String mime;

        public File(byte[] content, String mime, String fileName) {
            super(content);
            this.mime = mime;
            this.fileName = fileName;
        }

        public String fileName() {
            return this.fileName;
        }

        public String mimeType() {
            return this.mime;
        }
    }

    public PartBody(String text) {
        this.value = convertToBytes(text);
    }

    public PartBody(byte[] content) {
        this.value = content;
    }

    private static byte[] convertToBytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this wrapper is not expected
            // to fire.
            throw new RuntimeException(e);
        }
    }

    public long length() {
        return this.value.length;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(this.value);
    }

    public String fileName() {
        return null;
    }

    public String mimeType() {
        return "unknown";
    }
}
