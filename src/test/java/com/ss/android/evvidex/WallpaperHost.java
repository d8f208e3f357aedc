package com.ss.android.evvidex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * The phone's wallpapers (part of the start's host, as TestApp): its wallpaper manager, which stands in for
 * Robolectric's own (that one names android.app.wallpaper.WallpaperDescription, which the SDK 35 jar lacks, so the
 * manager could not load), and the system apps that set a wallpaper for the app: the crop-and-set screen (the
 * system's cropper package) and the live wallpaper picker. They answer the request the app sent them last as the
 * system does: the picture the app handed over becomes the home and lock screen wallpaper; the live wallpaper the app
 * names becomes the wallpaper, and the picker tells the app so. The picker does not run the wallpaper's engine: the
 * host has no window session or surface to give a WallpaperService.
 */
public final class WallpaperHost {
    private static final String CROPPER = "com.android.wallpapercropper";
    private static final String PICKER = "com.android.wallpaper.livepicker";

    private WallpaperHost() {
    }

    /** Puts the system's wallpaper cropper and live wallpaper picker on the phone, with no wallpaper set. */
    static void install(Application app) {
        Manager.home = null;
        Manager.live = null;
        int named = app.getResources().getIdentifier("config_wallpaperCropperPackage", "string", "android");
        String cropper = named == 0 || app.getString(named).isEmpty() ? CROPPER : app.getString(named);
        ComponentName crop = new ComponentName(cropper, "com.android.wallpapercropper.WallpaperCropActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(crop);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(crop, intentFilter(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, "content"));
        ComponentName pick = new ComponentName(PICKER, "com.android.wallpaper.livepicker.LiveWallpaperChange");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(pick);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(pick, intentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, null));
    }

    private static IntentFilter intentFilter(String action, String scheme) {
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) f.addDataScheme(scheme);
        return f;
    }

    /** The system app answers the wallpaper request this screen sends it (waiting for it; other screens opened are passed). */
    public static void answer(Activity from) throws Exception {
        Intent[] sent = {null};
        TestApp.await("a request to the system's wallpaper screens", () -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); sent[0] == null && i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER.equals(i.getAction())
                        || WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(i.getAction())) sent[0] = i;
            }
            return sent[0] != null;
        });
        Intent request = sent[0];
        WallpaperManager wallpapers = WallpaperManager.getInstance(from);
        if (WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER.equals(request.getAction())) {
            try (InputStream in = from.getContentResolver().openInputStream(request.getData())) {
                wallpapers.setStream(in, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
            }
        } else {
            ComponentName live = request.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
            wallpapers.setWallpaperComponent(live);
            shadowOf(from).receiveResult(request, Activity.RESULT_OK, null);
        }
        TestApp.idle();
    }

    /** The picture on the phone's home screen, or null. */
    public static Bitmap homeScreen() {
        return Manager.home;
    }

    /** The phone's wallpaper manager: what is set on the home screen, a picture or a live wallpaper. */
    @Implements(WallpaperManager.class)
    public static class Manager {
        private static Bitmap home;
        private static ComponentName live;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            home = BitmapFactory.decodeStream(data);
            live = null;
            return 1;
        }

        @Implementation
        protected boolean setWallpaperComponent(ComponentName name) {
            live = name;
            return true;
        }

        @Implementation
        protected WallpaperInfo getWallpaperInfo() throws Exception {
            if (live == null) return null;
            Intent service = new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(live);
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, PackageManager.GET_META_DATA);
            return info == null ? null : new WallpaperInfo(RuntimeEnvironment.getApplication(), info);
        }

        @Implementation
        protected void clear() {
            home = null;
            live = null;
        }
    }
}
