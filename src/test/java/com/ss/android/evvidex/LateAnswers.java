package com.ss.android.evvidex;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.android.evvidex.application.EvviDexApplication;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import platform.http.HttpClient;

/**
 * Before each test's Application starts: the answers to the requests an earlier test left under way would run on the
 * main thread while no Application exists yet (an error toast then fails the next test's set-up). This waits for
 * the app's requests still under way and drops what they posted, as Robolectric drops what a test leaves posted.
 * Each start is a new process too: the screens an earlier test left open no longer hear the app's events (they would
 * take the main screen's guide), and the installed version it read is read again.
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
        for (Object screen : subscribers()) {
            if (screen instanceof Activity || screen instanceof Fragment || screen instanceof View) {
                EventBus.getDefault().unregister(screen);
            }
        }
    }

    /** What listens on the app's event bus. */
    private static List<Object> subscribers() {
        try {
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            return new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
