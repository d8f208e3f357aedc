// Stand-in for the maker's base-library LifeCycleMonitor (com.ss.android.common.app), which no registry serves:
// an object that follows its owner screen's lifecycle.
package com.ss.android.common.app;

public interface LifeCycleMonitor {
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
