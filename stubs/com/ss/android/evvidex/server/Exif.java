// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): reads the
// shooting parameters (camera, lens, aperture, shutter, ISO, focal length, time) from the Exif
// block (APP1, a TIFF structure) of an uploaded JPEG, as the picture's "图片参数" show them.
package com.ss.android.evvidex.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Exif {
    private final byte[] b;
    private final int tiff;       // offset of the TIFF header in b
    private final boolean little; // byte order of the TIFF block
    private final Map<Integer, String> tags = new LinkedHashMap<>();

    private Exif(byte[] b, int tiff) {
        this.b = b;
        this.tiff = tiff;
        this.little = b[tiff] == 'I';
    }

    /** The parameters a photo carries, labelled as the app lists them; empty for a picture without Exif. */
    static Map<String, String> of(byte[] jpeg) {
        Map<String, String> out = new LinkedHashMap<>();
        int at = app1(jpeg);
        if (at < 0) return out;
        Exif e = new Exif(jpeg, at);
        try {
            int ifd0 = e.u32(at + 4);
            e.read(ifd0);
            if (e.tags.containsKey(0x8769)) e.read(Integer.parseInt(e.tags.get(0x8769)));
        } catch (RuntimeException broken) {
            return out; // a cut or malformed block: what was read before stays
        }
        String camera = (e.get(0x010F) + " " + e.get(0x0110)).trim();
        put(out, "相机", camera);
        put(out, "镜头", e.get(0xA434));
        put(out, "光圈", e.get(0x829D).isEmpty() ? "" : "f/" + e.get(0x829D));
        put(out, "快门", e.get(0x829A).isEmpty() ? "" : e.get(0x829A) + "s");
        put(out, "ISO", e.get(0x8827));
        put(out, "焦距", e.get(0x920A).isEmpty() ? "" : e.get(0x920A) + "mm");
        put(out, "拍摄时间", e.get(0x9003).isEmpty() ? e.get(0x0132) : e.get(0x9003));
        return out;
    }

    private static void put(Map<String, String> out, String label, String value) {
        if (!value.isEmpty()) out.put(label, value);
    }

    /** Offset of the TIFF header inside the JPEG's "Exif" APP1 segment, or -1. */
    private static int app1(byte[] b) {
        if (b.length < 4 || (b[0] & 0xFF) != 0xFF || (b[1] & 0xFF) != 0xD8) return -1;
        int i = 2;
        while (i + 4 <= b.length && (b[i] & 0xFF) == 0xFF) {
            int marker = b[i + 1] & 0xFF;
            int len = ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
            if (marker == 0xDA || marker == 0xD9) return -1; // image data: no Exif before it
            if (marker == 0xE1 && i + 10 <= b.length && new String(b, i + 4, 4, StandardCharsets.ISO_8859_1).equals("Exif")) {
                return i + 10;
            }
            i += 2 + len;
        }
        return -1;
    }

    private String get(int tag) {
        String v = tags.get(tag);
        return v == null ? "" : v.trim();
    }

    private int u16(int at) {
        int x = b[at] & 0xFF, y = b[at + 1] & 0xFF;
        return little ? x | y << 8 : x << 8 | y;
    }

    private int u32(int at) {
        int lo = u16(little ? at : at + 2), hi = u16(little ? at + 2 : at);
        return hi << 16 | lo;
    }

    /** Reads the entries of one IFD (offset from the TIFF header) as text. */
    private void read(int ifd) {
        int at = tiff + ifd;
        int n = u16(at);
        for (int k = 0; k < n; k++) {
            int e = at + 2 + 12 * k;
            int tag = u16(e), type = u16(e + 2), count = u32(e + 4);
            int size = count * (type == 5 || type == 10 ? 8 : type == 3 ? 2 : type == 4 || type == 9 ? 4 : 1);
            int data = size > 4 ? tiff + u32(e + 8) : e + 8;
            switch (type) {
                case 2: // ASCII
                    tags.put(tag, new String(b, data, Math.max(0, count - 1), StandardCharsets.UTF_8));
                    break;
                case 3: // SHORT
                    tags.put(tag, String.valueOf(u16(data)));
                    break;
                case 4: // LONG
                    tags.put(tag, String.valueOf(u32(data) & 0xFFFFFFFFL));
                    break;
                case 5: // RATIONAL
                case 10: { // SRATIONAL
                    long num = u32(data) & 0xFFFFFFFFL, den = u32(data + 4) & 0xFFFFFFFFL;
                    tags.put(tag, rational(tag, num, den));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** An exposure time below a second reads 1/N; other values as a short decimal. */
    private static String rational(int tag, long num, long den) {
        if (den == 0) return "";
        if (tag == 0x829A && num > 0 && num < den) return "1/" + Math.round((double) den / num);
        double v = (double) num / den;
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
    }
}
