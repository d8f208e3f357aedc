/*
 * Builds a rounded-corner mask bitmap and caches it as a PNG whose file name encodes every input.
 * genCoverFile draws two helper bitmaps of the same size: opaque quarter discs in each corner from
 * drawSector, and corner squares in the chosen color from drawRect. drawBitmap then composites
 * them with SRC_OUT, so only the parts of each square outside its arc remain. If a non-empty file
 * with the same name already exists, its path is returned and nothing is drawn.
 */
package com.ss.android.evvidex.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public class CircularCoverUtils {

    /**
     * Paint for the compositing step: bitmap filtering off and fill style.
     */
    public static Paint newPaint() {
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * Only the alpha of these arcs matters, because SRC_OUT in drawBitmap uses the destination's
     * alpha and never its color.
     */
    public static Bitmap drawSector(int width, int height, int topLeft, int bottomLeft,
                                    int topRight, int bottomRight) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFCC44);
        // Android angles start at 3 o'clock and run clockwise, so a start of 180 with a 90 sweep
        // is the top-left quarter. Example: topLeft 10 gives oval 0,0,20,20, a quarter disc of
        // radius 10 centred at (10,10).
        canvas.drawArc(new RectF(0, 0, topLeft * 2, topLeft * 2), 180, 90, true, paint);
        canvas.drawArc(new RectF(0, height - bottomLeft * 2, bottomLeft * 2, height), 90, 90, true, paint);
        canvas.drawArc(new RectF(width - topRight * 2, 0, width, topRight * 2), 270, 90, true, paint);
        canvas.drawArc(new RectF(width - bottomRight * 2, height - bottomRight * 2, width, height), 0, 90, true, paint);
        return bitmap;
    }

    /**
     * Each square's side equals its corner's radius, so it exactly covers that corner's quarter
     * disc from drawSector; a radius of 0 gives an empty square.
     */
    public static Bitmap drawRect(int width, int height, int color,
                                  int topLeft, int bottomLeft, int topRight, int bottomRight) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRect(new RectF(0, 0, topLeft, topLeft), paint);
        canvas.drawRect(new RectF(0, height - bottomLeft, bottomLeft, height), paint);
        canvas.drawRect(new RectF(width - topRight, 0, width, topRight), paint);
        canvas.drawRect(new RectF(width - bottomRight, height - bottomRight, width, height), paint);
        return bitmap;
    }

    private static String genFileName(int quality, int width, int height, int color,
                                      int topLeft, int bottomLeft, int topRight, int bottomRight) {
        // Example: quality 100, 200x100, color -1, all radii 8 gives
        // "coverFile_100_200_100_-1_8_8_8_8". There is no extension, and equal inputs always map
        // to the same cache file.
        StringBuilder sb = new StringBuilder("coverFile");
        sb.append("_");
        sb.append(quality);
        sb.append("_");
        sb.append(width);
        sb.append("_");
        sb.append(height);
        sb.append("_");
        sb.append(color);
        sb.append("_");
        sb.append(topLeft);
        sb.append("_");
        sb.append(bottomLeft);
        sb.append("_");
        sb.append(topRight);
        sb.append("_");
        sb.append(bottomRight);
        return sb.toString();
    }

    /**
     * 生成圆角遮罩图片并缓存到文件，已存在时直接返回缓存文件路径
     *
     * @param folderPath  图路径
     * @param quality     the hint to the compressor, 0-100. 0 meaning compress for
     *                    small size, 100 meaning compress for max quality. Some
     *                    formats, like PNG which is lossless, will ignore the
     *                    quality setting
     * @param topLeft     圆弧半径
     * @param bottomLeft
     * @param topRight
     * @param bottomRight
     * @return
     */
    @Nullable
    public static String genCoverFile(String folderPath, int quality, int width, int height,
                                      int color, int topLeft, int bottomLeft, int topRight, int bottomRight) {
        // 不可创建0宽或0高的bitmap
        if (width <= 0 || height <= 0) {
            return null;
        }

        String fileName = genFileName(quality, width, height, color, topLeft, bottomLeft, topRight, bottomRight);
        File coverFile = new File(folderPath, fileName);
        // Cache hit: an existing non-empty file is reused without drawing.
        if (FileUtil.existsWithSize(coverFile.getAbsolutePath())) {
            return coverFile.getAbsolutePath();
        }

        Bitmap arcBitmap = drawSector(width, height, topLeft, bottomLeft, topRight, bottomRight);
        Bitmap yellowBitmap = drawRect(width, height, color, topLeft, bottomLeft, topRight, bottomRight);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        boolean drawBitmapRes = drawBitmap(new Canvas(bitmap), newPaint(), width, height, arcBitmap, yellowBitmap);
        // The two helper bitmaps are recycled once compositing has finished.
        ImageUtils.recycleBitmap(arcBitmap);
        ImageUtils.recycleBitmap(yellowBitmap);
        if (drawBitmapRes) {
            // Saves as PNG and returns the path string given back by saveBitmapToFile.
            String saveRes = ImageUtils.saveBitmapToFile(bitmap, fileName, folderPath, Bitmap.CompressFormat.PNG, quality);
            ImageUtils.recycleBitmap(bitmap);
            return saveRes;
        }
        return null;
    }

    /**
     * Draws nothing and returns false unless both bitmaps are usable. In an offscreen layer the
     * arcs are drawn first as the destination, then the squares with SRC_OUT, which keeps square
     * pixels only where no arc is. Swapping that order would invert the mask.
     */
    public static boolean drawBitmap(Canvas canvas, Paint paint, int width, int height, Bitmap arcBitmap, Bitmap yellowBitmap) {
        if (ImageUtils.isBitmapAvailable(arcBitmap) && ImageUtils.isBitmapAvailable(yellowBitmap)) {
            // 用SRC_OUT保留矩形中不被圆弧覆盖的部分
            int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(arcBitmap, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawBitmap(yellowBitmap, 0, 0, paint);
            // The xfermode is cleared so the paint draws normally if it is used again.
            paint.setXfermode(null);
            // Restoring the layer composites the masked result onto the canvas's bitmap.
            canvas.restoreToCount(sc);
            return true;
        }
        return false;
    }
}
