// Stand-in for GPUImage's off-screen renderer on the host (Robolectric): the library draws a filtered picture through
// EGL and OpenGL ES, which the host can't run. This shadow, named in the host's configuration
// (src/test/resources/robolectric.properties, with jp.co.cyberagent.android.gpuimage instrumented), gives back a copy of
// the picture with the filter group's colour lookup table (a GPUImageLookupFilter) mapped onto each pixel at its
// intensity; the group's other filters (the adjust panel's tone, colour and grain passes) are not drawn.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.List;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    @RealObject
    private GPUImage real;

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        GPUImageFilter filter = (GPUImageFilter) field(GPUImage.class, real, "mFilter");
        List<GPUImageFilter> filters = filter instanceof GPUImageFilterGroup
                ? ((GPUImageFilterGroup) filter).getFilters() : Collections.singletonList(filter);
        for (GPUImageFilter f : filters) {
            if (f instanceof GPUImageLookupFilter && ((GPUImageLookupFilter) f).getBitmap() != null) {
                lookUp(out, ((GPUImageLookupFilter) f).getBitmap(), (Float) field(GPUImageLookupFilter.class, f, "mIntensity"));
            }
        }
        return out;
    }

    /** The lookup table's 8x8 tiles of 64x64: blue picks the tile, red and green the cell in it. */
    private static void lookUp(Bitmap picture, Bitmap table, float intensity) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] px = new int[w * h];
        picture.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i], r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int tile = b / 4;
            int mapped = table.getPixel(Math.min(table.getWidth() - 1, (tile % 8) * 64 + r / 4),
                    Math.min(table.getHeight() - 1, (tile / 8) * 64 + g / 4));
            px[i] = (c & 0xff000000) | mix(r, mapped >> 16 & 0xff, intensity) << 16
                    | mix(g, mapped >> 8 & 0xff, intensity) << 8 | mix(b, mapped & 0xff, intensity);
        }
        picture.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static Object field(Class<?> type, Object of, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int mix(int from, int to, float amount) {
        return Math.round(from + (to - from) * amount);
    }
}
