// Stand-in for the maker's base-library AbsActivity (com.ss.android.common.app), which no registry serves:
// the base screen; it knows whether it is resumed and whether its views are still usable.
package com.ss.android.common.app;

import androidx.appcompat.app.AppCompatActivity;

public class AbsActivity extends AppCompatActivity {
    private boolean mActive;
    private boolean mDestroyed;
    private boolean mOptimizeViewHierarchyDisabled;

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
    }

    @Override
    protected void onPause() {
        mActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    public boolean isActive() {
        return mActive;
    }

    /** False once the screen is finishing or destroyed. */
    public boolean isViewValid() {
        return !mDestroyed && !isFinishing();
    }

    /** Called when the app switches between day and night styling; screens restyle in overrides. */
    public void onNightModeChanged(boolean isNightMode) {
    }

    /** Asks that the view hierarchy be kept as the layout built it. */
    public void requestDisableOptimizeViewHierarchy() {
        mOptimizeViewHierarchyDisabled = true;
    }
}
