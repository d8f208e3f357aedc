// Stand-in for the maker's media-lib camera size helpers (camera device SDK, served by no registry).
package com.ss.android.medialib.camera;

import android.graphics.Point;

import java.util.List;

public class CameraUtils {
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The supported size nearest the wanted one in aspect ratio (long/short), then in area. */
    public static Point getBestPreviewMatchSize(List<Point> sizes, int width, int height) {
        Point best = null;
        double bestScore = Double.MAX_VALUE;
        double ratio = ratio(width, height);
        for (Point p : sizes) {
            if (p.x <= 0 || p.y <= 0) {
                continue;
            }
            double score = Math.abs(ratio(p.x, p.y) - ratio) * 1e7 + Math.abs((double) p.x * p.y - (double) width * height);
            if (score < bestScore) {
                bestScore = score;
                best = p;
            }
        }
        return best;
    }

    /** A preview size whose ratio a supported picture size near the wanted one also has. */
    public static Point getBestPreviewByPictureMatchSize(List<Point> previews, int width, int height,
                                                         List<Point> pictures, int picWidth, int picHeight) {
        Point picture = getBestPreviewMatchSize(pictures, picWidth, picHeight);
        return picture == null ? getBestPreviewMatchSize(previews, width, height)
                : getBestPreviewMatchSize(previews, (int) (Math.max(width, height) / ratio(picture.x, picture.y)), Math.max(width, height));
    }

    /** A picture size with the preview's ratio, nearest the wanted size. */
    public static Point getBestPictureMatchSize(List<Point> pictures, Point preview, int width, int height) {
        if (pictures == null || pictures.isEmpty()) {
            return null;
        }
        int w = width > 0 ? width : preview.x, h = height > 0 ? height : preview.y;
        return getBestPreviewMatchSize(pictures, w, h);
    }

    /** The available range that covers the wanted one best: most overlap, then least excess. */
    public static int[] getClosestFpsRange(int[] wanted, List<int[]> available) {
        int[] best = wanted;
        long bestScore = Long.MIN_VALUE;
        for (int[] r : available) {
            long overlap = Math.min(r[1], wanted[1]) - Math.max(r[0], wanted[0]);
            long excess = Math.abs(r[0] - wanted[0]) + Math.abs(r[1] - wanted[1]);
            long score = overlap * 1000 - excess;
            if (score > bestScore) {
                bestScore = score;
                best = r;
            }
        }
        return best;
    }

    private static double ratio(int w, int h) {
        return Math.max(w, h) / (double) Math.max(1, Math.min(w, h));
    }
}
