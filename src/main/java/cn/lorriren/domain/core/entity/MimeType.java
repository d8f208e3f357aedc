/*
 * Keeps a fixed static table of MIME strings and display names, filled at class load, and looks up
 * a display name by exact MIME match.
 */
package cn.lorriren.domain.core.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MimeType {
    public static final List<MimeType> allTypes = new ArrayList<>();
    public String mime;
    public String name;

    static {
        addType("image/jpeg", "JPEG");
        addType("image/gif", "GIF");
        addType("image/png", "PNG");
        addType("image/webp", "WEBP");
        addType("image/bmp", "BMP");
        addType("video/mp4", "mp4");
    }

    private static void addType(String mime, String name) {
        MimeType mimeType = new MimeType();
        mimeType.mime = mime;
        mimeType.name = name;
        allTypes.add(mimeType);
    }

    @NonNull
    public static String getFormatByMime(String mime) {
        // Null or empty input, and any MIME not in the table, yield an empty string; matching is
        // case-sensitive, so "image/JPEG" finds nothing.
        if (TextUtils.isEmpty(mime)) {
            return "";
        }
        for (MimeType mimeType : allTypes) {
            if (mime.equals(mimeType.mime)) {
                return mimeType.name;
            }
        }
        return "";
    }
}
