// Part of AppServer (see AppServer.java), publish area: what the video upload learns from an uploaded MP4 file, read
// from its boxes (ISO/IEC 14496-12) as a video service does: the movie header's duration and time scale, and the
// frame size of its first visual track's header. A file that is no MP4 gives nothing.
package com.ss.android.evvidex.server;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;

final class Mp4Info {
    private Mp4Info() {
    }

    /** {"width", "height", "duration" (seconds), "size" (bytes)} of the file, or null when it holds no movie header. */
    static JsonObject of(byte[] file) {
        JsonObject info = new JsonObject();
        if (!walk(ByteBuffer.wrap(file), 0, file.length, info) || !info.has("duration")) return null;
        if (!info.has("width")) {
            info.addProperty("width", 0);
            info.addProperty("height", 0);
        }
        info.addProperty("size", file.length);
        return info;
    }

    private static boolean walk(ByteBuffer b, int from, int to, JsonObject info) {
        int at = from;
        while (at + 8 <= to) {
            long size = b.getInt(at) & 0xffffffffL;
            String type = new String(new byte[]{b.get(at + 4), b.get(at + 5), b.get(at + 6), b.get(at + 7)},
                    java.nio.charset.StandardCharsets.ISO_8859_1);
            int head = 8;
            if (size == 1 && at + 16 <= to) {
                size = b.getLong(at + 8);
                head = 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < head || at + size > to) return false;
            int body = at + head, end = (int) (at + size);
            if (type.equals("moov") || type.equals("trak")) {
                if (!walk(b, body, end, info)) return false;
            } else if (type.equals("mvhd")) {
                boolean v1 = b.get(body) == 1;
                long scale = b.getInt(body + (v1 ? 20 : 12)) & 0xffffffffL;
                long length = v1 ? b.getLong(body + 24) : b.getInt(body + 16) & 0xffffffffL;
                if (scale > 0) info.addProperty("duration", (double) length / scale);
            } else if (type.equals("tkhd") && !info.has("width")) {
                int w = b.getInt(end - 8) >>> 16, h = b.getInt(end - 4) >>> 16; // 16.16 fixed point, last in the box
                if (w > 0 && h > 0) {
                    info.addProperty("width", w);
                    info.addProperty("height", h);
                }
            }
            at = end;
        }
        return true;
    }
}
