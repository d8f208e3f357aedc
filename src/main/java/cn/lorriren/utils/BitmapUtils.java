/*
 * Decodes images and video frames into ARGB_8888 bitmaps whose longest side is held near a size
 * limit, builds JPEG thumbnails, crops face regions and converts between EXIF, degree and CV
 * orientation codes. Most size limits go through calculateSample, whose integer divisor is used
 * either as the decoder's inSampleSize or to divide dimensions for createScaledBitmap;
 * extractVideoFrame instead scales by a power of two. Bitmap rotation goes through
 * rotateCutInternal, which turns an EXIF code into an angle and can crop in the same step. Still
 * images are cropped by decoding a region and rotating it afterwards, while video frames are cut
 * and rotated in one createBitmap call.
 */
package cn.lorriren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.utils.data.BitmapInfo;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    /**
     * JPEG quality for the re-encodes below, the top of compress's 0 to 100 range.
     */
    public static final int QUALITY = 100;

    /**
     * Quarter-turn codes 0 to 3; 99 is what mapToCvOrient returns for an EXIF value of -1.
     */
    public static final int CV_ORIENT_UNKNOWN = 99;
    public static final int CV_ORIENT_0 = 0;
    public static final int CV_ORIENT_90 = 1;
    public static final int CV_ORIENT_180 = 2;
    public static final int CV_ORIENT_270 = 3;
    public static final int ORIENT_0 = 0;
    public static final int ORIENT_90 = 90;
    public static final int ORIENT_180 = 180;
    public static final int ORIENT_270 = 270;

    static {
        LogUtils.v(TAG, "[debug mode]");

        // A load failure is only logged, so the class still initialises; a later call to decode
        // throws UnsatisfiedLinkError, which getBitmapInfo catches before falling back to Java
        // decoding.
        try {
            System.loadLibrary("ep-coder");
            LogUtils.v(TAG, "load ep-coder.so success");
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e(TAG, "load ep-coder.so fail!!!");
        }
    }

    private BitmapUtils() {
    }

    /**
     * Only the three pure-rotation EXIF codes give a non-zero angle; ROTATE_270 becomes -90, the
     * same quarter turn. Every other code, mirrored ones included, gives 0, which
     * rotateCutInternal treats as no change.
     */
    private static float exifOrientationToRotate(int orientation) {
        float rotate = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = -90f;
                break;
        }

        return rotate;
    }

    /**
     * Copies raw pixel memory in the bitmap's own config and returns the heap buffer's whole
     * backing array; a 100x50 ARGB_8888 bitmap gives 20000 bytes.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * A bounds-only pass reads the stored size without allocating pixels, then a sampled pass
     * loads about 1/sample of each side. Returns null when the file cannot be decoded.
     */
    public static Bitmap getBitmap(String filePath, int sizeLimit) {
        long startTime = System.currentTimeMillis();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int originWidth = opts.outWidth;
        int originHeight = opts.outHeight;
        LogUtils.d(TAG, "originWidth: " + originWidth + ", originHeight: " + originHeight);
        long endTime = System.currentTimeMillis();
        LogUtils.d(TAG, "decodeFile cost: " + (endTime - startTime));

        // The options object is reused, so the bounds-only flag must be cleared or this decode
        // would also return no bitmap.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = calculateSample(originWidth, originHeight, sizeLimit);
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap originBitmap = BitmapFactory.decodeFile(filePath, opts);
        // The decoder may return another config than the one requested, so the result is
        // normalised here.
        originBitmap = handlePreferConfig(originBitmap, opts);
        return originBitmap;
    }

    /**
     * A bitmap in another config is re-encoded to JPEG at QUALITY and decoded again with ARGB_8888
     * requested, reusing the caller's options and whatever else they carry. Null or ARGB_8888
     * input comes back as is. JPEG has no alpha channel, so transparency does not survive the
     * round trip.
     */
    private static Bitmap handlePreferConfig(Bitmap originBitmap, BitmapFactory.Options opts) {
        if (originBitmap != null && originBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            LogUtils.d(TAG, "originBitmap.config: " + originBitmap.getConfig());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            originBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            originBitmap = BitmapFactory.decodeStream(isBm, null, opts);
            if (originBitmap != null) {
                LogUtils.d(TAG, "decodeBitmap.config: " + originBitmap.getConfig());
            }
        }

        return originBitmap;
    }

    /**
     * Uses the native decode for paths ending in "jpg" or "jpeg" when the sample is at most 8: a
     * 6000-pixel long side with limit 1000 gives sample 6 and goes native, while 10000 gives 10
     * and goes to Java. Any exception or missing native library also falls back to getBitmap,
     * whose pixels, size and row stride fill a new BitmapInfo. The width and height arguments only
     * choose the path; a failed Java decode returns a BitmapInfo with nothing set rather than
     * null.
     */
    public static BitmapInfo getBitmapInfo(String filePath, int originWidth, int originHeight, int sizeLimit) {
        int sample = calculateSample(originWidth, originHeight, sizeLimit);
        boolean isJpeg = false;

        try {
            // The suffix check is case-sensitive, so a name ending in ".JPG" takes the Java path.
            isJpeg = filePath.endsWith("jpg") || filePath.endsWith("jpeg");
            if (sample <= 8 && isJpeg) {
                return decode(filePath, sizeLimit);
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        Bitmap bitmap = getBitmap(filePath, sizeLimit);
        BitmapInfo info = new BitmapInfo();
        if (bitmap != null && !bitmap.isRecycled()) {
            byte[] buffer = getBytes(bitmap);
            info.setBuffer(buffer);
            info.setWidth(bitmap.getWidth());
            info.setHeight(bitmap.getHeight());
            info.setStride(bitmap.getRowBytes());
        }

        return info;
    }

    /**
     * Decodes with the same sampling as getBitmap but without config normalisation, turns the
     * bitmap upright and encodes it as JPEG. Returns null when decoding or rotation yields no
     * bitmap.
     */
    public static byte[] getImageThumbnail(String filePath, int sizeLimit, int orientation) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int originWidth = opts.outWidth;
        int originHeight = opts.outHeight;

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = calculateSample(originWidth, originHeight, sizeLimit);
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap originBitmap = BitmapFactory.decodeFile(filePath, opts);
        if (originBitmap == null) {
            return null;
        }

        Bitmap resultBitmap = rotate(originBitmap, orientation);
        if (resultBitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        resultBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
        return baos.toByteArray();
    }

    /**
     * Grabs one frame, shrinks it when its longest side exceeds sizeLimit, rotates it and encodes
     * it as JPEG; a 1920x1080 frame with limit 640 gives sample 3 and 640x360. An unreadable video
     * gives an empty array, not null.
     */
    public static byte[] getVideoThumbnail(String filePath, int sizeLimit, int orientation) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime(-1);
        } catch (RuntimeException ex) {
            // The frame stays null when the file cannot be read.
        } finally {
            // Release failures are dropped, so a frame already read is still used.
            try {
                releaseRetriever(retriever);
            } catch (RuntimeException ex) {
                // Ignore failures while cleaning up.
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            int compareLength = width > height ? width : height;
            if (compareLength > sizeLimit) {
                int sample = calculateSample(width, height, sizeLimit);
                LogUtils.d(TAG, "sample: " + sample);
                bitmap = Bitmap.createScaledBitmap(bitmap, width / sample, height / sample, true);
            }

            if (bitmap == null) {
                return null;
            }

            Bitmap resultBitmap = rotate(bitmap, orientation);

            if (resultBitmap == null) {
                return null;
            }

            resultBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
        }

        return baos.toByteArray();
    }

    /**
     * Takes the frame at timeUs unscaled, since Integer.MAX_VALUE disables the size limit, and
     * cuts a face square from it, rotating by the retriever's rotation value. The first attempt
     * passes the edges to calcFaceRegion as given; if cutting throws, they are scaled by the frame
     * size, then the whole frame is tried. Throws the CLIENT_BITMAP_CANNOT_DECODE error when no
     * frame comes back or every attempt fails.
     */
    public static Bitmap cutFaceVideo(@NonNull String filePath, int timeUs, float top, float right, float bottom, float left) throws EPError {
        Pair<Bitmap, Integer> videoBitmapInfo = extractVideoFrameByRetriever(filePath, timeUs, Integer.MAX_VALUE);
        if (videoBitmapInfo == null || videoBitmapInfo.first == null) {
            throw ClientError.CLIENT_BITMAP_CANNOT_DECODE("path:" + filePath + " cannot be decoded!");
        }

        Bitmap originBitmap = videoBitmapInfo.first;
        int originOrientation = videoBitmapInfo.second;

        Bitmap faceRegionBitmap = null;
        int originWidth = originBitmap.getWidth();
        int originHeight = originBitmap.getHeight();
        Rect faceRect = calcFaceRegion(originWidth, originHeight, new RectF(left, top, right, bottom));

        // first retry uses the raw face rect, second retry the whole frame
        int retryCount = 0;
        // At most three attempts run: a success ends the loop, the first two exceptions reset the
        // rect and raise retryCount to 1 and 2, and a third breaks out with faceRegionBitmap still
        // null.
        do {
            try {
                LogUtils.d(TAG, "video frame decode region:" + faceRect.toString());
                faceRegionBitmap = rotateCutInternal(originBitmap, originOrientation, faceRect);
            } catch (Exception e) {
                if (retryCount == 0) {
                    faceRect.top = (int) (top * originHeight);
                    faceRect.right = (int) (right * originWidth);
                    faceRect.bottom = (int) (bottom * originHeight);
                    faceRect.left = (int) (left * originWidth);
                } else if (retryCount == 1) {
                    faceRect.top = 0;
                    faceRect.right = originWidth;
                    faceRect.bottom = originHeight;
                    faceRect.left = 0;
                } else {
                    break;
                }

                LogUtils.e(TAG, "cut face exception:" + e.getMessage());
                retryCount++;
                LogUtils.e(TAG, "cut face retry:" + retryCount);
            }
        } while (retryCount > 0 && faceRegionBitmap == null);

        if (faceRegionBitmap == null) {
            throw ClientError.CLIENT_BITMAP_CANNOT_DECODE("path:" + filePath + " cannot be decoded after retry!");
        }

        return faceRegionBitmap;
    }

    /**
     * Face edges are fractions 0 to 1 of the image. When orientation is honoured, rotateFaceRegion
     * reads them as fractions of the upright view and maps them to stored pixels; the region is
     * decoded from the stored image and rotated afterwards. Otherwise the fractions scale the
     * stored width and height directly. opts supplies only outWidth and outHeight.
     */
    private static Bitmap cutFaceInternally(@NonNull BitmapRegionDecoder decoder, @NonNull BitmapFactory.Options opts,
                                            int orientation, float top, float right, float bottom, float left, boolean ignoreOrientation) throws EPError {
        int originWidth = opts.outWidth;
        int originHeight = opts.outHeight;

        RectF faceRectF;
        boolean needRotate = false;
        // ORIENTATION_UNDEFINED is 0; NORMAL and the mirrored codes still take the rotate branch,
        // where a zero angle leaves both the mapping and the final rotate unchanged.
        if (ignoreOrientation || orientation == ExifInterface.ORIENTATION_UNDEFINED) {
            faceRectF = new RectF(left * originWidth, top * originHeight, right * originWidth, bottom * originHeight);
        } else {
            needRotate = true;
            faceRectF = rotateFaceRegion(exifOrientationToRotate(orientation),
                    new RectF(0, 0, originWidth, originHeight), new RectF(left, top, right, bottom));
        }

        Rect faceRect = new Rect();
        faceRect.left = (int) faceRectF.left;
        faceRect.right = (int) faceRectF.right;
        faceRect.top = (int) faceRectF.top;
        faceRect.bottom = (int) faceRectF.bottom;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap faceRegionBitmap = null;

        // first retry uses the raw face rect, second retry the whole image
        int retryCount = 0;
        do {
            try {
                LogUtils.v(TAG, "decode region:" + faceRect.toString());
                faceRegionBitmap = decoder.decodeRegion(faceRect, options);
            } catch (Exception e) {
                // The fallback rects skip the orientation mapping, yet needRotate keeps its value,
                // so whatever is decoded is still rotated at the end.
                if (retryCount == 0) {
                    faceRect.top = (int) (top * originHeight);
                    faceRect.right = (int) (right * originWidth);
                    faceRect.bottom = (int) (bottom * originHeight);
                    faceRect.left = (int) (left * originWidth);
                } else if (retryCount == 1) {
                    faceRect.top = 0;
                    faceRect.right = originWidth;
                    faceRect.bottom = originHeight;
                    faceRect.left = 0;
                } else {
                    break;
                }

                LogUtils.e(TAG, "cut face exception:" + e.getMessage());
                retryCount++;
                LogUtils.e(TAG, "cut face retry:" + retryCount);
            }
        } while (retryCount > 0 && faceRegionBitmap == null);

        if (faceRegionBitmap == null) {
            throw ClientError.CLIENT_BITMAP_CANNOT_DECODE("input stream cannot be decoded after retry!");
        }

        if (needRotate) {
            return rotate(faceRegionBitmap, orientation);
        } else {
            return faceRegionBitmap;
        }
    }

    /**
     * The bounds-only decode supplies the stored width and height that the face fractions are
     * scaled by.
     */
    public static Bitmap cutFace(@NonNull String filePath, int orientation, float top, float right, float bottom, float left, boolean ignoreOrientation) throws EPError {
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(filePath, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (decoder == null) {
            throw ClientError.CLIENT_BITMAP_CANNOT_DECODE("path:" + filePath + " cannot be decoded!");
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        return cutFaceInternally(decoder, opts, orientation, top, right, bottom, left, ignoreOrientation);
    }

    /**
     * Stream variant: the size comes from the decoder and orientation is always honoured. The
     * stream is not closed here, so the caller keeps it.
     */
    public static Bitmap cutFace(@NonNull InputStream inputStream, int orientation, float top, float right, float bottom, float left) throws EPError {
        BitmapRegionDecoder decoder = null;
        try {
            decoder = BitmapRegionDecoder.newInstance(inputStream, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (decoder == null) {
            throw ClientError.CLIENT_BITMAP_CANNOT_DECODE("inputStream cannot be decoded!");
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.outWidth = decoder.getWidth();
        opts.outHeight = decoder.getHeight();
        return cutFaceInternally(decoder, opts, orientation, top, right, bottom, left, false);
    }

    /**
     * Builds a square centred on the detected face, in pixels. Its half-side is the smallest of
     * the face width, the face height and the centre's distance to the nearer edge on each axis,
     * so the square stays inside the image when the centre does. Example: a 1000x800 image with
     * face (400,300)-(500,420) has centre (450,360), width 100, height 120 and edge distances 450
     * and 360, so the half-side is 100 and the result is (350,260)-(550,460).
     */
    public static Rect calcFaceRegion(int originWidth, int originHeight, RectF faceDetectRect) {
        int cx = (int) ((faceDetectRect.right + faceDetectRect.left) / 2);
        int cy = (int) ((faceDetectRect.top + faceDetectRect.bottom) / 2);
        int wh = (int) (faceDetectRect.right - faceDetectRect.left);
        int ht = (int) (faceDetectRect.bottom - faceDetectRect.top);

        int width, height;
        width = height = Math.min(originWidth / 2 >= cx ? cx : originWidth - cx, wh);
        width = height = Math.min(height, Math.min(originHeight / 2 >= cy ? cy : originHeight - cy, ht));
        Rect faceRect = new Rect();
        faceRect.top = cy - height;
        faceRect.right = cx + width;
        faceRect.bottom = cy + height;
        faceRect.left = cx - width;
        return faceRect;
    }

    /**
     * Rotation only, with no crop; the same instance comes back when the code maps to no rotation.
     */
    public static Bitmap rotate(@NonNull Bitmap originBitmap, int exifOrientation) {
        return rotateCutInternal(originBitmap, exifOrientation, null);
    }

    /**
     * The stored rect is rotated and moved to the origin, the fractions are scaled by that rotated
     * size, then both rects are rotated back and shifted so the stored image starts at (0,0).
     * originRect is changed in place. Example: a 4000x3000 image, exifRotate 90 and face
     * (0.25,0.1)-(0.75,0.3) give upright pixels (750,400)-(2250,1200), which map back to stored
     * pixels (400,750)-(1200,2250).
     */
    public static RectF rotateFaceRegion(float exifRotate, RectF originRect, RectF faceRect) {
        Matrix matrix = new Matrix();
        matrix.setRotate(exifRotate, originRect.centerX(), originRect.centerY());

        RectF rotateRectF = originRect;
        matrix.mapRect(rotateRectF);
        rotateRectF.offset(-rotateRectF.left, -rotateRectF.top);

        RectF rotateFaceRect = new RectF(rotateRectF.width() * faceRect.left, rotateRectF.height() * faceRect.top, rotateRectF.width() * faceRect.right, rotateRectF.height() * faceRect.bottom);
        Matrix reverseMatrix = new Matrix();
        reverseMatrix.setRotate(-exifRotate, rotateRectF.centerX(), rotateRectF.centerY());
        RectF reverseRect = rotateRectF;
        reverseMatrix.mapRect(reverseRect);
        reverseMatrix.mapRect(rotateFaceRect);
        rotateFaceRect.offset(-reverseRect.left, -reverseRect.top);
        return rotateFaceRect;
    }

    /**
     * With a zero angle the input is returned untouched and faceRect is ignored, so nothing is
     * cropped. Otherwise createBitmap cuts faceRect in source coordinates and rotates it in one
     * step; a rect outside the bitmap makes it throw IllegalArgumentException, which cutFaceVideo
     * catches.
     */
    private static Bitmap rotateCutInternal(@NonNull Bitmap originBitmap, int exifOrientation, @Nullable Rect faceRect) {
        float exifRotate = exifOrientationToRotate(exifOrientation);
        if (exifRotate == 0) {
            return originBitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(exifRotate);

        Bitmap resultBitmap;
        if (faceRect != null) {
            int left = faceRect.left;
            int top = faceRect.top;
            int width = faceRect.right - faceRect.left;
            int height = faceRect.bottom - faceRect.top;
            resultBitmap = Bitmap.createBitmap(originBitmap, left, top, width, height, matrix, true);
        } else {
            resultBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
        }

        return resultBitmap;
    }

    /**
     * Gives 1 when the longest side fits, otherwise the rounded-up ratio: 4032x3024 with limit
     * 1080 gives ceil(3.73) = 4, so 1008 on the long side. A zero limit makes the ratio infinite,
     * which the int cast turns into Integer.MAX_VALUE.
     */
    public static int calculateSample(int originWidth, int originHeight, int sizeLimit) {
        int calculateSize = originWidth > originHeight ? originWidth : originHeight;
        int sampleSize = 1;
        if (calculateSize > sizeLimit) {
            sampleSize = (int) Math.ceil((float) calculateSize / sizeLimit);
        }
        return sampleSize;
    }

    /**
     * Get frame bitmap of video
     *
     * @param uri         video path
     * @param frameTime   microsecond
     * @param frameHeight size limit for the longer side of the frame
     * @return frame bitmap and video rotation
     */
    public static Pair<Bitmap, Integer> extractVideoFrame(String uri, long frameTime, int frameHeight) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bmp = null;
        int width = 0;
        int height = 0;
        int orientation = 0;
        try {
            mmr.setDataSource(uri);
            bmp = mmr.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            String orientationString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            LogUtils.v(TAG, "video rotation: " + orientationString);
            // A null rotation gives 0; a non-numeric one throws into the catch before width and
            // height are read, so the unscaled frame is returned.
            orientation = orientationString != null ? Integer.parseInt(orientationString) : 0;
            if (bmp != null) {
                width = bmp.getWidth();
                height = bmp.getHeight();
                LogUtils.v(TAG, "video width: " + width + "| height : " + height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseRetriever(mmr);
        }

        if (bmp == null || width == 0 || height == 0) {
            return Pair.create(bmp, orientation);
        }

        int compareLength = height > width ? height : width;
        if (compareLength > frameHeight) {
            // The exponent is the integer quotient taken before the float cast, so the divisor is
            // a power of two: 1920x1080 with frameHeight 720 gives quotient 2, divisor 4 and
            // 480x270, and any side between one and two times the limit is halved.
            double sample = Math.pow(2, (float) (compareLength / frameHeight));
            bmp = Bitmap.createScaledBitmap(bmp, (int) ((double) width / sample), (int) ((double) height / sample), true);
        }

        // Decodes the JPEG again with ARGB_8888 requested; a failed decode puts null in the pair's
        // first slot.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bmp = BitmapFactory.decodeStream(isBm, null, opts);
        return Pair.create(bmp, orientation);
    }

    /**
     * Get width, height, rotation and duration of video
     *
     * @param uri video path
     * @return width, height, rotation and duration in the first four slots
     */
    public static int[] extractVideoInfo(String uri) {
        // Only slots 0 to 3 are filled. Duration, in milliseconds and cast to int, is parsed
        // first, so a file without it leaves all zeros, while a later failure keeps the slots
        // already written.
        int[] videoInfo = new int[10];
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(uri);
            long time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String orientation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            videoInfo[0] = Integer.parseInt(width);
            videoInfo[1] = Integer.parseInt(height);
            videoInfo[2] = Integer.parseInt(orientation);
            videoInfo[3] = (int) time;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseRetriever(mmr);
        }
        return videoInfo;
    }

    /**
     * Same flow as extractVideoFrame but scaled by calculateSample's divisor: a 1280x720 frame
     * with limit 500 gives sample 3 and 426x240. A null timeUs fails on unboxing inside the try
     * and yields a null frame.
     */
    public static Pair<Bitmap, Integer> extractVideoFrameByRetriever(String uri, Integer timeUs, int sizeLimit) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bmp = null;
        int width = 0, height = 0;
        int orientation = 0;
        try {
            retriever.setDataSource(uri);
            bmp = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            String orientationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            LogUtils.v(TAG, "video rotation: " + orientationString);
            orientation = orientationString != null ? Integer.parseInt(orientationString) : 0;

            if (bmp != null) {
                width = bmp.getWidth();
                height = bmp.getHeight();
                LogUtils.v(TAG, "video width: " + width + "| height : " + height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseRetriever(retriever);
        }

        if (bmp == null || width == 0 || height == 0) {
            return Pair.create(bmp, orientation);
        }

        int compareLength = height > width ? height : width;
        if (compareLength > sizeLimit) {
            int sample = calculateSample(width, height, sizeLimit);
            LogUtils.d(TAG, "sample: " + sample);
            bmp = Bitmap.createScaledBitmap(bmp, width / sample, height / sample, true);
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bmp = BitmapFactory.decodeStream(isBm, null, opts);
        return Pair.create(bmp, orientation);
    }

    /**
     * Returns the same instance when the longest side fits; 3000x2000 with limit 1000 gives sample
     * 3 and a filtered 1000x666 copy.
     */
    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap, int sizeLimit) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        LogUtils.d(TAG, "originWidth: " + originWidth + ", originHeight: " + originHeight);
        int compareLength = originHeight > originWidth ? originHeight : originWidth;
        if (compareLength > sizeLimit) {
            int sample = calculateSample(originWidth, originHeight, sizeLimit);
            LogUtils.d(TAG, "sample: " + sample);
            originWidth = originWidth / sample;
            originHeight = originHeight / sample;
            LogUtils.v(TAG, "sample = " + sample + ", newWidth: " + originWidth + ", newHeight: " + originHeight);
            bitmap = Bitmap.createScaledBitmap(bitmap, originWidth, originHeight, true);
        }
        return bitmap;
    }

    /**
     * UNDEFINED, the mirrored codes and any other unmatched value fall back to CV_ORIENT_0.
     */
    public static int mapToCvOrient(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return CV_ORIENT_0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return CV_ORIENT_90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return CV_ORIENT_180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return CV_ORIENT_270;
            case -1:
                return CV_ORIENT_UNKNOWN;
            default:
                return CV_ORIENT_0;
        }
    }

    /**
     * The keys are the ORIENT_* values, so this inverts cvMapToRotation. Any other input gives
     * CV_ORIENT_0.
     */
    public static int rotationMapToCvOrient(int rotation) {
        switch (rotation) {
            case 0:
                return CV_ORIENT_0;
            case 180:
                return CV_ORIENT_180;
            case 270:
                return CV_ORIENT_270;
            case 90:
                return CV_ORIENT_90;
            default:
                return CV_ORIENT_0;
        }
    }

    /**
     * CV_ORIENT_UNKNOWN and any other unmatched code give 0 degrees.
     */
    public static int cvMapToRotation(int orientation) {
        switch (orientation) {
            case CV_ORIENT_0:
                return ORIENT_0;
            case CV_ORIENT_90:
                return ORIENT_90;
            case CV_ORIENT_180:
                return ORIENT_180;
            case CV_ORIENT_270:
                return ORIENT_270;
            default:
                return ORIENT_0;
        }
    }

    public static native BitmapInfo decode(String filePath, int sizeLimit) throws Exception;

    // release() may declare a checked exception; pass whatever it throws on unchanged
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Throwable t) {
            throw BitmapUtils.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves here unwrapped; the
     * RuntimeException return type only lets callers write throw so the compiler sees the path
     * end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
