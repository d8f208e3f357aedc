package com.ss.android.evvidex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.ViewRootImpl;
import android.webkit.WebIconDatabase;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.ss.android.evvidex.server.AppServer;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNativeBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: one AppServer on this machine for the whole run, which the app reaches through the
 * system property evvidex.testing_server (set before the Application starts), the start as the launcher does it,
 * and a user's taps. The host's part, what Robolectric lacks of a phone, stands in Phone, Screen, Pictures and
 * NoWebIcons, which robolectric.properties names for every run.
 */
public final class TestApp {
    private static AppServer server;

    private TestApp() {
    }

    /** The app's server; started on first use, before the Application reads its settings. */
    public static synchronized AppServer server() {
        if (server == null) {
            try {
                server = new AppServer();
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("evvidex.testing_server", server.url());
        }
        return server;
    }

    /** Lets the main thread run what is due in the next seconds (posted work, answers, animations). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Runs the main thread until the condition holds (answers arrive from the server on other threads), at most ~10 s. */
    public static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("waited in vain for " + what, done.getAsBoolean());
    }

    /** Taps the view with this id in whichever shown dialog holds it. */
    public static void clickInDialog(FragmentActivity activity, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View root = f instanceof DialogFragment ? f.getView() : null;
            if (root != null && root.findViewById(id) != null) {
                root.findViewById(id).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows view " + activity.getResources().getResourceEntryName(id));
    }

    /** Launches the app as the launcher does: its splash screen. */
    public static SplashActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle();
        return splash;
    }

    /** Starts the app as the launcher does: the splash screen, with the privacy guide agreed to. */
    public static SplashActivity startApp() {
        SplashActivity splash = launch();
        clickInDialog(splash, R.id.tv_confirm);
        return splash;
    }

    /** Opens a screen as the Intent the app's code built opens it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T shown = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return shown;
    }

    /** Opens a screen by its class name with a bare Intent. */
    public static Activity open(String screen) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(screen).asSubclass(Activity.class);
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Opens the screen that this one started last (a user's tap that opened it). A screen that finished as it opened
     * the next is paused first, as a phone pauses it before the next shows.
     */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        if (from.isFinishing() && ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(from) == Stage.RESUMED) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        }
        return open(type, next);
    }

    /**
     * The phone the app starts on, set as each start's Application is created: the user has granted the runtime
     * permissions the manifest asks for, the phone is on Wi-Fi and has its Android id, a media store (MediaStoreHost),
     * OpenGL ES 2, the WeChat app (WeChatHost), QQ and the system's wallpaper screens and manager (WallpaperHost); its
     * shared storage is mounted and holds the public folders (DCIM...); its display draws a frame every 5 ms.
     */
    @Implements(Application.class)
    public static class Phone extends ShadowApplication {
        @RealObject
        private Application app;

        @Implementation
        protected void onCreate() throws PackageManager.NameNotFoundException, ReflectiveOperationException {
            grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c3a9b7d2468");
            MediaStoreHost.install(); // its media store lists each kind of file apart
            ConfigurationInfo gles2 = new ConfigurationInfo(); // it offers OpenGL ES 2, which the photo filters need
            gles2.reqGlEsVersion = 0x20000;
            shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gles2);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowEnvironment.setExternalStorageDirectory(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
            WeChatHost.install(app);
            PackageInfo qq = new PackageInfo(); // and the QQ app, which the QQ SDK's stand-in (stubs/com/tencent/tauth) answers for
            qq.packageName = "com.tencent.mobileqq";
            shadowOf(app.getPackageManager()).installPackage(qq);
            WallpaperHost.install(app);
            // Its display draws a frame every 5 ms: the animators the app runs itself (nineoldandroids, e.g. the
            // spinning music disc) ask for their next step 10 ms on, and a frame that moved the clock past that
            // would have them due again at once, so the main thread never rested.
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(5));
            // The filter settings read main_app_settings through their own SharedPreferences and write it through
            // AppSettingManager's, one object on a phone; both singletons outlive this app (Robolectric keeps the app's
            // statics from test to test), so both take it from the same, first app (the app's own, not a bare
            // Application that a library's test starts).
            if (app instanceof com.ss.android.evvidex.application.EvviDexApplication) {
                com.ss.android.evvidex.filter.FilterSettingManager.INSTANCE.getPreference();
                com.ss.android.evvidex.common.app.AppSettingManager.INSTANCE.getPreference();
            }
        }
    }

    /**
     * The phone's screen under native graphics (a test's @GraphicsMode), where a shown window has no surface: each
     * window that was changed draws its views on the next frame as a phone's does, into a picture the window's size
     * that nothing shows, so what advances while views are drawn (a pager's or a list's scroller: computeScroll)
     * moves on.
     */
    @Implements(value = ViewRootImpl.class, isInAndroidSdk = false)
    public static class Screen extends ShadowViewRootImpl {
        @Implementation(minSdk = 35)
        @Override
        protected boolean draw(boolean fullRedrawNeeded, @ClassName("android.window.SurfaceSyncGroup") Object sync,
                boolean syncBuffer) {
            boolean async = super.draw(fullRedrawNeeded, sync, syncBuffer);
            View root = realObject.getView();
            if (!((Surface) ReflectionHelpers.getField(realObject, "mSurface")).isValid()
                    && root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                ReflectionHelpers.setField(ReflectionHelpers.getField(realObject, "mAttachInfo"), "mDrawingTime",
                        SystemClock.uptimeMillis());
                Picture frame = new Picture();
                root.draw(frame.beginRecording(root.getWidth(), root.getHeight()));
                frame.endRecording();
            }
            return async;
        }
    }

    /**
     * The phone's picture decoder reading a file descriptor (under legacy graphics): as a phone's, it leaves the
     * descriptor open at its offset, so the picture's bounds and then its pixels can be read through one descriptor.
     * Robolectric's own closes it after the first read, and the second read gives a blank 100x100 picture.
     */
    @Implements(value = BitmapFactory.class, shadowPicker = Pictures.Picker.class)
    public static class Pictures extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
            FileChannel file = new FileInputStream(fd).getChannel(); // left open: closing it closes the caller's fd
            try {
                long at = file.position();
                ByteBuffer bytes = ByteBuffer.allocate((int) (file.size() - at));
                while (bytes.hasRemaining() && file.read(bytes) >= 0) {
                }
                file.position(at);
                return BitmapFactory.decodeByteArray(bytes.array(), 0, bytes.position(), opts);
            } catch (IOException e) {
                return null; // a phone's decoder answers an unreadable descriptor with no picture
            }
        }

        /** Native graphics (a test's @GraphicsMode) keep Robolectric's native decoder. */
        public static class Picker extends GraphicsShadowPicker<Object> {
            public Picker() {
                super(Pictures.class, ShadowNativeBitmapFactory.class);
            }
        }
    }

    /** The WebView engine's favicon database, which Robolectric lacks: the web screens open it first. */
    @Implements(WebIconDatabase.class)
    public static class NoWebIcons {
        @Implementation
        protected static WebIconDatabase getInstance() {
            return new WebIconDatabase() {
                @Override public void open(String path) { }
                @Override public void close() { }
                @Override public void removeAllIcons() { }
                @Override public void requestIconForPageUrl(String url, IconListener listener) { }
                @Override public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) { }
                @Override public void retainIconForPageUrl(String url) { }
                @Override public void releaseIconForPageUrl(String url) { }
            };
        }
    }
}
