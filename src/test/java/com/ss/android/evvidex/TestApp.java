package com.ss.android.evvidex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.evvidex.server.AppServer;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: one AppServer on this machine for the whole run, which the app reaches through the
 * system property evvidex.testing_server (set before the Application starts), the start as the launcher does it,
 * and a user's taps.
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
                Thread.sleep(50);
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

    /** What the phone has and Robolectric lacks: a media store that lists each kind of file apart, and OpenGL ES 2. */
    private static void host() {
        MediaStoreHost.install();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
    }

    /** Starts the app as the launcher does: the splash screen, with the privacy guide agreed to. */
    public static SplashActivity startApp() {
        host();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idle();
        clickInDialog(splash, R.id.tv_confirm);
        return splash;
    }

    /** Opens a screen as the Intent the app's code built opens it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        host();
        T shown = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return shown;
    }

    /** Opens a screen by its class name with a bare Intent. */
    public static Activity open(String screen) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(screen).asSubclass(Activity.class);
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen that this one started last (a user's tap that opened it). */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return open(type, next);
    }
}
