/*
 * Reads EXIF metadata from a media file path through AndroidX ExifInterface and packs it into an
 * ExifInfo. The result holds the original capture time, image width and height, GPS latitude and
 * longitude, and camera details such as make, model, aperture, exposure and ISO, which are read
 * for JPEG only. readFromExif opens the file once and passes the same ExifInterface to each
 * private reader. Exposure time is turned from decimal seconds into a display string such as 1/250
 * or 2'' 1/2. Errors while reading are printed and logged instead of thrown.
 */
package cn.lorriren.core.repoimpl;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import cn.lorriren.domain.core.entity.Exif;
import cn.lorriren.domain.core.entity.ExifInfo;
import cn.lorriren.domain.core.repository.ExifRepository;
import cn.lorriren.utils.ExifUtils;
import cn.lorriren.utils.LogUtils;

import java.util.Locale;

import javax.inject.Singleton;

@Singleton
public class ExifRepoImpl implements ExifRepository {

    /**
     * Width and height pair returned by readSizeFromExif; a missing tag gives 0.
     */
    static class Size {
        final int width;
        final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    @NonNull
    @Override
    public ExifInfo readFromExif(String filePath, String mimeType) {
        // Opening the file and every read share one try block, so a failure at any step discards
        // the whole ExifInfo instead of returning part of it.
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            Exif exif = createExifByInterface(mimeType, exifInterface);
            ExifInfo info = new ExifInfo();
            info.exif = exif;
            info.dateTimeOriginal = readTimeFromExif(mimeType, exifInterface);
            Size size = readSizeFromExif(mimeType, exifInterface);
            info.width = size.width;
            info.height = size.height;
            double[] latLong = readLatLongFromExif(exifInterface);
            // getLatLong yields null when the file has no usable GPS tags, which leaves latitude
            // and longitude at their defaults.
            if (latLong != null) {
                info.latitude = latLong[0];
                info.longitude = latLong[1];
            }
            return info;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.e("ExifRepoImpl", "readFromExif err:" + throwable.toString());
        }
        return null;
    }

    private long checkTakenTime(long takenTime, String mimeType, ExifInterface exifInterface) {
        long timeFromExif = readTimeFromExif(mimeType, exifInterface);
        if (timeFromExif > 0 && takenTime != timeFromExif) {
            LogUtils.v("MediaStoreRepoImpl", "over write taken:" + takenTime + " with timeFromExif:" + timeFromExif);
            takenTime = timeFromExif;
        }
        return takenTime;
    }

    private long readTimeFromExif(String mimeType, ExifInterface exifInterface) {
        return ExifUtils.getOrigTimeFromExif(mimeType, exifInterface);
    }

    private double[] readLatLongFromExif(ExifInterface exifInterface) {
        return exifInterface.getLatLong();
    }

    private Size readSizeFromExif(String mimeType, @NonNull ExifInterface exifInterface) {
        // mimeType is not used here; width and height default to 0 when their tags are absent.
        int width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
        int height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
        return new Size(width, height);
    }

    private Exif createExifByInterface(String mimeType, @NonNull ExifInterface exifInterface) {
        // Camera details are read only for image/jpeg; any other MIME type, or null, gives a null
        // Exif.
        if ("image/jpeg".equals(mimeType)) {
            String make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            double focalLength = exifInterface.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
            double fNumber = exifInterface.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0);
            String exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            exposureTime = convertExposureTime(exposureTime);
            long iso = exifInterface.getAttributeInt(ExifInterface.TAG_ISO_SPEED_RATINGS, 0);
            // ISO is tried under three tags in turn and the first non-zero value is kept; if all
            // three are missing or zero it stays 0.
            if (iso == 0) {
                iso = exifInterface.getAttributeInt("ISO", 0);
            }
            if (iso == 0) {
                iso = exifInterface.getAttributeInt(ExifInterface.TAG_ISO_SPEED, 0);
            }
            return new Exif(make, model, fNumber, exposureTime, iso, focalLength);
        }
        return null;
    }

    private static String convertExposureTime(String attrib) {
        try {
            // A null or non-numeric attribute throws here and is caught below, giving an empty
            // string.
            double et = Double.valueOf(attrib);
            if (et < 1.0) {
                // 快门时间小于1的，用分数表示
                int den = (int) ((1 / et) + 0.5);
                // Rounds 1/et to the nearest integer: 0.004 gives 250 + 0.5, truncated to 250, so
                // the result is 1/250.
                return String.format(Locale.getDefault(), "%d/%d", 1, den);

            } else {
                int expInt = (int) et;
                double expDouble = et - expInt;
                StringBuilder builder = new StringBuilder();
                builder.append(String.valueOf(expInt));
                builder.append("''");
                // 有小数
                if (expDouble > 0.0001) {
                    // The fraction is shown as the nearest 1/n: for 2.5 seconds, 1/0.5 + 0.5 = 2.5
                    // truncates to 2, so the output is 2'' 1/2.
                    builder.append(String.format(Locale.getDefault(), " %d/%d", 1, (int) ((1 / expDouble) + 0.5)));
                }
                return builder.toString();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
