package com.ss.android.evvidex.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.OrientationEventListener;

import androidx.fragment.app.Fragment;

import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;

import java.lang.ref.WeakReference;

import platform.http.PageLifecycle;

/**
 * Screen orientation of the screen in front: reads it, flips it (full-screen video), and, while
 * the sensor is open, follows the way the phone is held between portrait and landscape.
 */
public class ScreenOrientationUtils {
    private static ScreenOrientationUtils sInstance;

    private WeakReference<Activity> mResumed = new WeakReference<>(EvviDexMethod.topActivity());
    private OrientationEventListener mListener;

    /** The one instance; it starts at the activity in front when first used and follows it from then on. */
    public static synchronized ScreenOrientationUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenOrientationUtils(EvviDexApplication.instance());
        }
        return sInstance;
    }

    private ScreenOrientationUtils(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mResumed = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mResumed.get() == activity) {
                    mResumed = new WeakReference<>(null);
                    setOpenSensor(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 0 (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) while the page's screen is landscape, else 1
     * (portrait).
     */
    public static int getScreenOrientation(PageLifecycle lifecycle) {
        Activity activity = null;
        if (lifecycle instanceof Activity) {
            activity = (Activity) lifecycle;
        } else if (lifecycle instanceof Fragment) {
            activity = ((Fragment) lifecycle).getActivity();
        }
        Configuration configuration = (activity != null ? activity : EvviDexApplication.instance()).getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** Turns the screen in front from portrait to landscape or back. */
    public void toggleRotate() {
        Activity activity = mResumed.get();
        if (activity == null) {
            return;
        }
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** While open, the screen in front turns with the phone (portrait, landscape, reverse landscape). */
    public void setOpenSensor(boolean open) {
        if (!open) {
            if (mListener != null) {
                mListener.disable();
                mListener = null;
            }
            return;
        }
        if (mListener != null) {
            return;
        }
        mListener = new OrientationEventListener(EvviDexApplication.instance()) {
            @Override
            public void onOrientationChanged(int degree) {
                Activity activity = mResumed.get();
                if (activity == null || degree == ORIENTATION_UNKNOWN) {
                    return;
                }
                int wanted;
                if (degree > 340 || degree < 20) {
                    wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (degree > 70 && degree < 110) {
                    wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (degree > 250 && degree < 290) {
                    wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    return;
                }
                if (activity.getRequestedOrientation() != wanted) {
                    activity.setRequestedOrientation(wanted);
                }
            }
        };
        if (mListener.canDetectOrientation()) {
            mListener.enable();
        }
    }
}
