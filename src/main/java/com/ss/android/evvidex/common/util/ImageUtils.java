package com.ss.android.evvidex.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import com.ss.android.evvidex.common.model.bean.PhotoFilterModel;
import com.ss.android.evvidex.filter.GPUImageUtil;
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import platform.util.tuple.Tuple3;

/**
 * Bitmap steps of the picture flows: reading sizes and rotation, scaling down, filtering,
 * writing files and the gallery, and EXIF carry-over.
 */
public class ImageUtils {

    private static final String[] EXIF_TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_FLASH,
            ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_LENS_MODEL, ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_ORIENTATION
    };

    public static boolean isBitmapAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Clockwise rotation the file's EXIF asks for: 0, 90, 180 or 270. */
    public static int getRotateDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** {width, height} of the image file, as shown when withRotation (a 90/270 turn swaps them); null if unreadable. */
    public static int[] getImageSize(String path, boolean withRotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int degree = withRotation ? getRotateDegree(path) : 0;
        return degree == 90 || degree == 270 ? new int[]{options.outHeight, options.outWidth}
                : new int[]{options.outWidth, options.outHeight};
    }

    /** The image scaled down to fit maxWidth x maxHeight (never up), or null if unreadable. */
    public static Bitmap compressImage(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        float scale = Math.min(1f, Math.min(maxWidth / options.outWidth, maxHeight / options.outHeight));
        int sample = 1;
        while (options.outWidth / (sample * 2) >= options.outWidth * scale && options.outHeight / (sample * 2) >= options.outHeight * scale) {
            sample *= 2;
        }
        int width = Math.max(1, Math.round(options.outWidth * scale));
        int height = Math.max(1, Math.round(options.outHeight * scale));
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled == null) {
            return null;
        }
        if (sampled.getWidth() == width && sampled.getHeight() == height) {
            return sampled;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, width, height, true);
        if (scaled != sampled) {
            sampled.recycle();
        }
        return scaled;
    }

    public static Bitmap getBitmapForFilter(GPUImageUtil gpuImageUtil, Bitmap src, PhotoFilterModel filterModel, List<AdjustFilterParam> adjustParams) {
        return gpuImageUtil.getFilterBitmap(src, filterModel, adjustParams);
    }

    /**
     * Writes src, at most maxSize px on its long side and filtered when a filter or adjustment is
     * set, to dest as JPEG. Returns (error or null, quality, scale).
     */
    public static Tuple3<Throwable, Integer, Float> compressPicture(GPUImageUtil gpuImageUtil, String src, String dest, int maxSize,
                                                                    PhotoFilterModel filterModel, List<AdjustFilterParam> adjustParams, boolean forceCompress) {
        try {
            int[] size = getImageSize(src, false);
            if (size == null) {
                return Tuple3.create(new IOException("unreadable image " + src), null, null);
            }
            int longSide = Math.max(size[0], size[1]);
            float scale = maxSize > 0 && longSide > maxSize ? (float) maxSize / longSide : 1f;
            Bitmap bitmap = compressImage(src, size[0] * scale, size[1] * scale);
            if (bitmap == null) {
                return Tuple3.create(new IOException("unreadable image " + src), null, null);
            }
            boolean filtered = (filterModel != null && filterModel.filterId > 0);
            if (!filtered && adjustParams != null) {
                for (AdjustFilterParam param : adjustParams) {
                    filtered |= param.active();
                }
            }
            if (filtered && gpuImageUtil != null) {
                Bitmap result = gpuImageUtil.getFilterBitmap(bitmap, filterModel, adjustParams);
                if (result != null && result != bitmap) {
                    bitmap.recycle();
                    bitmap = result;
                }
            }
            int quality = forceCompress ? 85 : 95;
            boolean saved = saveBitmapToFile(bitmap, dest, quality);
            recycleBitmap(bitmap);
            if (!saved) {
                return Tuple3.create(new IOException("can't write " + dest), quality, scale);
            }
            return Tuple3.create(null, quality, scale);
        } catch (Throwable t) {
            return Tuple3.create(t, null, null);
        }
    }

    /** Copies the shooting data (time, camera, exposure, place, orientation) from one JPEG to another. */
    public static void saveExif(String srcPath, String destPath) {
        try {
            ExifInterface src = new ExifInterface(srcPath);
            ExifInterface dest = new ExifInterface(destPath);
            for (String tag : EXIF_TAGS) {
                String value = src.getAttribute(tag);
                if (value != null) {
                    dest.setAttribute(tag, value);
                }
            }
            dest.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String filePath, int quality) {
        if (!isBitmapAvailable(bitmap) || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return saveBitmapToFile(bitmap, file.getName(), file.getParent(), quality);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String fileName, String folderPath) {
        return saveBitmapToFile(bitmap, fileName, folderPath, 100);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String fileName, String folderPath, int quality) {
        Bitmap.CompressFormat format = fileName != null && fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return saveBitmapToFile(bitmap, fileName, folderPath, format, quality) != null;
    }

    /** Writes bitmap as folderPath/fileName, creating the folder; the file's path, or null when it can't. */
    public static String saveBitmapToFile(Bitmap bitmap, String fileName, String folderPath, Bitmap.CompressFormat format, int quality) {
        if (!isBitmapAvailable(bitmap) || TextUtils.isEmpty(fileName) || folderPath == null) {
            return null;
        }
        File folder = new File(folderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves bitmap into the app's album of the gallery; the path it got, or "" when nothing was written. */
    public static String saveBitmapToPhonePhotoAlbum(Bitmap bitmap, String fileName) {
        return DirectoryUtil.INSTANCE.saveBitmapToDcimPath(fileName, bitmap, 100, Bitmap.CompressFormat.JPEG, true);
    }

    /** Lets the gallery list an image file that is already on disk. */
    public static void saveImageToGallery(Context context, String filePath, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, filePath);
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The picture in a web page's data ("data:image/...;base64,...." or bare base64), or null. */
    public static Bitmap webDataToBitmap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        int comma = data.indexOf(',');
        byte[] bytes;
        try {
            bytes = Base64.decode(comma >= 0 ? data.substring(comma + 1) : data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A copy of bitmap with hue rotated by hue degrees, saturation times saturation and
     * brightness times lum, where 0 leaves lum as it is (so 0, 0, 0 gives the grey picture).
     */
    public static Bitmap handleImageEffect(Bitmap bitmap, float hue, float saturation, float lum) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        ColorMatrix hueMatrix = new ColorMatrix();
        hueMatrix.setRotate(0, hue);
        hueMatrix.setRotate(1, hue);
        hueMatrix.setRotate(2, hue);
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(saturation);
        ColorMatrix lumMatrix = new ColorMatrix();
        float l = lum == 0f ? 1f : lum;
        lumMatrix.setScale(l, l, l, 1);
        matrix.postConcat(hueMatrix);
        matrix.postConcat(saturationMatrix);
        matrix.postConcat(lumMatrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
