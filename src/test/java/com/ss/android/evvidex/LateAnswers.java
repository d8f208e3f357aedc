package com.ss.android.evvidex;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;

import com.ss.android.evvidex.application.EvviDexApplication;

import platform.http.HttpClient;

/**
 * Before each test's Application starts: the answers to the requests an earlier test left under way would run on the
 * main thread while no Application exists yet (an error toast then fails the next test's set-up). This waits for
 * the app's requests still under way and drops what they posted, as Robolectric drops what a test leaves posted.
 * Each test's start is a new process of the app: the version code that the last run stored, which the Application
 * reads once into a static, is read again from this test's settings.
 */
public final class LateAnswers implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        EvviDexApplication.setSOldVersionCode(0);
        if (Looper.getMainLooper() == null) {
            return; // the first test: nothing was asked yet
        }
        HttpClient http = asked();
        for (int i = 0; i < 500 && http != null && http.getOkHttpClient().dispatcher().runningCallsCount()
                + http.getLongTimeOkHttpClient().dispatcher().runningCallsCount() > 0; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowPausedLooper.resetLoopers();
    }

    /** The app's HTTP client if a test made it (HttpClient.instance() would make one before the app's settings). */
    private static HttpClient asked() {
        try {
            Field instance = HttpClient.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            return (HttpClient) instance.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
