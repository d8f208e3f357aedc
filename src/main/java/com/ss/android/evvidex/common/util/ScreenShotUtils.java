package com.ss.android.evvidex.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.util.glide.StorageUtils;
import com.ss.android.evvidex.mine.model.UserPagerScreenShotGeneratedEvent;

import java.io.File;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Screenshots of parts of a page, kept in the screenshot cache folder. getUserScreenShot draws the
 * given views where they are on screen into one picture; sIsGenerating is true until the file is
 * written and UserPagerScreenShotGeneratedEvent is posted.
 */
public class ScreenShotUtils {
    public static final String USER_SCREEN_SHOT_PATH = "user_page_screen_shot.png";

    public static volatile boolean sIsGenerating = false;

    public static String getPathByName(String name) {
        return new File(StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(), "screen_shot"), name).getAbsolutePath();
    }

    /** views maps each view to its part's name; call on the main thread, the file is written in the background. */
    public static void getUserScreenShot(Map<View, String> views, String name) {
        Rect bounds = null;
        for (View view : views.keySet()) {
            Rect rect = screenRect(view);
            if (rect.isEmpty()) {
                continue;
            }
            if (bounds == null) {
                bounds = new Rect(rect);
            } else {
                bounds.union(rect);
            }
        }
        if (bounds == null) {
            return;
        }
        sIsGenerating = true;
        final Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View view : views.keySet()) {
            Rect rect = screenRect(view);
            if (rect.isEmpty()) {
                continue;
            }
            int save = canvas.save();
            canvas.translate(rect.left - bounds.left, rect.top - bounds.top);
            view.draw(canvas);
            canvas.restoreToCount(save);
        }
        final String path = getPathByName(name);
        EvviDexMethod.getCachedThreadPool().execute(() -> {
            ImageUtils.saveBitmapToFile(bitmap, path, 100);
            bitmap.recycle();
            sIsGenerating = false;
            EventBus.getDefault().post(new UserPagerScreenShotGeneratedEvent());
        });
    }

    private static Rect screenRect(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return new Rect();
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
