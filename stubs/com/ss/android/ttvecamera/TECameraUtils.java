// Stand-in for the maker's camera SDK size helpers (camera SDK, served by no registry).
package com.ss.android.ttvecamera;

import android.content.Context;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class TECameraUtils {
    /** The supported size nearest the wanted one in aspect ratio, then in area. */
    public static TEFrameSizei calcPreviewSize(List<TEFrameSizei> sizes, TEFrameSizei wanted) {
        if (sizes == null || sizes.isEmpty() || wanted == null || !wanted.isValid()) {
            return sizes == null || sizes.isEmpty() ? null : sizes.get(0);
        }
        TEFrameSizei best = null;
        double bestScore = Double.MAX_VALUE;
        double ratio = Math.max(wanted.width, wanted.height) / (double) Math.min(wanted.width, wanted.height);
        for (TEFrameSizei s : sizes) {
            if (!s.isValid()) {
                continue;
            }
            double r = Math.max(s.width, s.height) / (double) Math.min(s.width, s.height);
            double score = Math.abs(r - ratio) * 1e7 + Math.abs((double) s.width * s.height - (double) wanted.width * wanted.height);
            if (score < bestScore) {
                bestScore = score;
                best = s;
            }
        }
        return best;
    }

    /** The largest supported size whose long/short ratio is nearest the given one. */
    public static TEFrameSizei calcPreviewSizeByRadio(List<TEFrameSizei> sizes, float ratio) {
        TEFrameSizei best = null;
        double bestDiff = Double.MAX_VALUE;
        for (TEFrameSizei s : sizes) {
            if (!s.isValid()) {
                continue;
            }
            double r = Math.max(s.width, s.height) / (double) Math.min(s.width, s.height);
            double diff = Math.abs(r - ratio);
            if (best == null || diff < bestDiff - 1e-3
                    || (Math.abs(diff - bestDiff) <= 1e-3 && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    public static TEFrameSizei getClosestSupportedSize(List<TEFrameSizei> sizes, TEFrameSizei previewSize) {
        return getClosestSupportedSize(sizes, previewSize, null);
    }

    /**
     * The supported size with the preview's aspect ratio nearest the wanted size (the preview
     * size when none is wanted); an invalid size when there is none.
     */
    public static TEFrameSizei getClosestSupportedSize(List<TEFrameSizei> sizes, TEFrameSizei previewSize, TEFrameSizei wanted) {
        TEFrameSizei target = wanted != null && wanted.isValid() ? wanted : previewSize;
        if (sizes == null || sizes.isEmpty() || target == null) {
            return new TEFrameSizei();
        }
        TEFrameSizei found = calcPreviewSize(sizes, target);
        return found != null ? found : new TEFrameSizei();
    }

    public static List<TEFrameSizei> convertSizes(List<Size> sizes) {
        List<TEFrameSizei> out = new ArrayList<>();
        if (sizes != null) {
            for (Size s : sizes) {
                out.add(new TEFrameSizei(s.getWidth(), s.getHeight()));
            }
        }
        return out;
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Into the camera's focus-area range, -1000..1000. */
    public static int clamp(int value) {
        return clamp(value, -1000, 1000);
    }

    public static boolean contains(int[] values, int value) {
        if (values != null) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The display's rotation in degrees. */
    public static int getDeviceOrientation(Context context) {
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
