/*
 * Reads capture time and GPS coordinates from EXIF strings and classifies MIME types. Only
 * image/jpeg is examined for a time: the path overload opens an ExifInterface and delegates to the
 * overload taking one, which tries three date tags in turn and parses the first non-empty one.
 */
package cn.lorriren.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ExifUtils {

    public static final int MIME_TYPE_IMAGE = 1;
    public static final int MIME_TYPE_VIDEO = 3;

    /**
     * Other MIME types return 0 without opening the file; an unreadable JPEG surfaces as the
     * IOException declared by the ExifInterface constructor.
     */
    public static long getOrigTimeFromExif(String mimeType, String filePath) throws IOException {
        if ("image/jpeg".equals(mimeType)) {
            ExifInterface exif = new ExifInterface(filePath);
            return getOrigTimeFromExif(mimeType, exif);
        }

        return 0L;
    }

    public static long getOrigTimeFromExif(String mime, @NonNull ExifInterface exif) {
        long origTime = 0L;
        if ("image/jpeg".equals(mime)) {
            String dateString = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (TextUtils.isEmpty(dateString)) {
                LogUtils.v("xxx", "try ExifInterface.TAG_DATETIME");
                dateString = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            if (TextUtils.isEmpty(dateString)) {
                LogUtils.v("xxx", "try ExifInterface.TAG_DATETIME_DIGITIZED");
                dateString = exif.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
            }

            if (TextUtils.isEmpty(dateString)) {
                LogUtils.v("xxx", "no exif time");
            } else {
                // The pattern carries no zone, so the text is read in the device's default time
                // zone; parsing with a ParsePosition returns null instead of throwing, which
                // leaves origTime at 0.
                SimpleDateFormat datesdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
                Date date = datesdf.parse(dateString, new ParsePosition(0));
                if (null != date) {
                    origTime = date.getTime();
                }
            }
        }
        return origTime;
    }

    public static int getMediaTypeByMime(String mimeType) {
        if (mimeType.startsWith("image/")) {
            return MIME_TYPE_IMAGE;
        } else if (mimeType.startsWith("video/")) {
            return MIME_TYPE_VIDEO;
        }

        // A MIME type that is neither image nor video yields 0.
        return 0;
    }

    /**
     * Expects three comma-separated num/den rationals for degrees, minutes and seconds, e.g.
     * "37/1,46/1,3000/100" with ref N gives 37 + 46/60 + 30/3600 = 37.775; ref S or W negates the
     * result.
     */
    public static double convertRationalLatLonToDouble(String rationalString, String ref) {
        if (rationalString == null || ref == null) {
            return 0.0;
        }

        String[] parts = rationalString.split(",");

        String[] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim())
                / Double.parseDouble(pair[1].trim());

        double result = degrees + (minutes / 60) + (seconds / 3600);
        if ((ref.equals("S") || ref.equals("W"))) {
            return -result;
        }

        return result;
    }


}
