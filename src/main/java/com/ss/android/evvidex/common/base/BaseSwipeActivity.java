/*
 * Activity base that can attach a swipe-back layout and make the window translucent before the
 * base onCreate runs, by default only below Android Q. Back on the root of the task restarts the
 * app's launch intent instead of simply closing.
 */
package com.ss.android.evvidex.common.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexMethod;

import org.jetbrains.annotations.Nullable;

import platform.android.util.ToolUtils;

public abstract class BaseSwipeActivity extends BaseActivity {

    /**
     * Null when includeSwipeLayout returned false.
     */
    @Nullable
    protected SwipeBackLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the layout is attached and the window made translucent
        // before the base activity's own setup.
        if (includeSwipeLayout()) {
            layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base_swipe_layout, null);
            layout.attachToActivity(this);
            EvviDexMethod.convertActivityToTranslucent(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) return;
        Intent launchIntentForPackage = null;
        // Only the root of the task looks up a launch intent; with one found the activity finishes
        // and starts it with a slide animation, otherwise normal back handling runs.
        if (isTaskRoot()) {
            launchIntentForPackage = ToolUtils.getLaunchIntentForPackage(this, getPackageName());
        }

        if (launchIntentForPackage != null) {
            finish();
            startActivity(launchIntentForPackage);
            overridePendingTransition(getCompatInAnimResId(true),
                    R.anim.out_from_right);
        } else {
            super.onBackPressed();
        }
    }

    protected boolean includeSwipeLayout() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Does nothing when no swipe layout was attached; disabling also turns translucency off and
     * enabling turns it back on.
     */
    protected void setSwipeBackDisabled(boolean disabled) {
        if (layout == null) return;
        layout.disabled = disabled;
        if (disabled) {
            EvviDexMethod.convertActivityFromTranslucent(this);
        } else {
            EvviDexMethod.convertActivityToTranslucent(this);
        }
    }
}
