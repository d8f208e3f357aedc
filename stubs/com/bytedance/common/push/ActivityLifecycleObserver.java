// Stand-in for the maker's push SDK (com.bytedance.common.push), which no registry serves: follows the activities
// (the push service registers it with the application), knows the top resumed one and hands each callback on to
// the added listeners.
package com.bytedance.common.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleObserver sInstance = new ActivityLifecycleObserver();
    private final List<Application.ActivityLifecycleCallbacks> mListeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> mTop = new WeakReference<>(null);

    public static ActivityLifecycleObserver getIns() {
        return sInstance;
    }

    public void addActivityLifeCycleListener(Application.ActivityLifecycleCallbacks listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeActivityLifeCycleListener(Application.ActivityLifecycleCallbacks listener) {
        mListeners.remove(listener);
    }

    public Activity getTopActivity() {
        return mTop.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks l : mListeners) l.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks l : mListeners) l.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTop = new WeakReference<>(activity);
        for (Application.ActivityLifecycleCallbacks l : mListeners) l.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mTop.get() == activity) {
            mTop = new WeakReference<>(null);
        }
        for (Application.ActivityLifecycleCallbacks l : mListeners) l.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks l : mListeners) l.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks l : mListeners) l.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks l : mListeners) l.onActivityDestroyed(activity);
    }
}
