// Stand-in for the maker's deep-link SDK (com.bytedance.ug.sdk.deeplink), which no registry serves:
// tells when the app comes to the front (first screen started) or goes to the back (last screen stopped).
package com.bytedance.ug.sdk.deeplink;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppFrontBackHelper {
    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    private static final AppFrontBackHelper sInstance = new AppFrontBackHelper();

    public static AppFrontBackHelper getInstance() {
        return sInstance;
    }

    public void register(Application application, final OnAppStatusListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int mStarted;

            @Override
            public void onActivityStarted(Activity activity) {
                if (mStarted++ == 0) {
                    listener.onFront();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--mStarted == 0) {
                    listener.onBack();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
