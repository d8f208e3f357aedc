/*
 * Extends AbsActivity with custom toast display, per-activity transition animations and theme
 * adjustment. Toasts go through one PopupToast created lazily on first show and released in
 * onDestroy. Starting another activity and finishing run ActivityTransUtils animations keyed by
 * mActivityAnimType, while the platform's overridePendingTransition is reached only through
 * superOverridePendingTransition. setTheme records the first requested theme and applies the
 * ThemeCompat-adjusted id only when it differs from the one last applied.
 */
package com.ss.android.newmedia.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.article.common.utility.ICustomToast;
import com.ss.android.common.app.AbsActivity;
import com.ss.android.newmedia.app.ActivityTransUtils;
import com.ss.android.newmedia.app.PopupToast;
import com.ss.android.theme.ThemeCompat;
import com.ss.android.theme.ThemeUtils;

public class SSActivity extends AbsActivity implements ICustomToast, ThemeUtils.ITheme {

    /**
     * Passed to ActivityTransUtils on both start and finish; stays 0 unless a subclass sets it.
     */
    protected int mActivityAnimType = 0;

    private PopupToast mCustomToast;


    /**
     * -1 means nothing recorded yet; mOriginTheme keeps the first id given to setTheme in the
     * adjusting path, mCurTheme the adjusted id last applied.
     */
    private int mOriginTheme = -1;
    private int mCurTheme = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mCustomToast != null) {
            mCustomToast.onDestroy();
        }
    }

    /**
     * Calls through this method, including those from subclasses, do nothing;
     * superOverridePendingTransition passes animations to the platform.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {

    }

    public void superOverridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);

        ActivityTransUtils.startActivityAnim(this, mActivityAnimType);
    }


    /**
     * Finishes without the ActivityTransUtils exit animation that finish adds.
     */
    public void superFinish() {
        super.finish();
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish with the same animation type used when starting activities.
        ActivityTransUtils.finishActivityAnim(this, mActivityAnimType);
    }

    @Override
    public void showCustomToast(String message) {
        // Toasts are dropped while isViewValid is false, before any PopupToast is created.
        if (!isViewValid()) {
            return;
        }
        ensureCustomToast();
        mCustomToast.showToast(message);
    }

    @Override
    public void showCustomLongToast(int iconId, String message) {
        if (!isViewValid()) {
            return;
        }
        ensureCustomToast();
        mCustomToast.showLongToast(iconId, message);
    }

    @Override
    public void showCustomToast(String message, int duration, int gravity) {
        if (!isViewValid()) {
            return;
        }
        ensureCustomToast();
        mCustomToast.showToast(message, duration, gravity);
    }
    @Override
    public void showCustomToast(int iconId, String message) {
        if (!isViewValid()) {
            return;
        }
        ensureCustomToast();
        mCustomToast.showToast(iconId, message);

    }

    @Override
    public void showCustomToast(int iconId, String message, int duration, int gravity) {
        if (!isViewValid()) {
            return;
        }
        ensureCustomToast();
        mCustomToast.showToast(iconId, message, duration, gravity);

    }
    /**
     * Created on first use, so activities that never show a toast never build one.
     */
    private void ensureCustomToast(){
        if(mCustomToast == null){
            mCustomToast = new PopupToast(this);
        }
    }

    @Override
    public void dismissCustomToast() {
        // Does nothing if no toast was ever shown.
        if(mCustomToast != null){
            mCustomToast.hidePopupToast();
        }
    }

    @Override
    public int getOriginTheme() {
        return mOriginTheme;
    }

    @Override
    public void setTheme(int resId) {
        // When no adjustment is needed the id goes straight to the platform without being recorded
        // in mOriginTheme or mCurTheme.
        if (!ThemeUtils.needAdjustTheme()) {
            super.setTheme(resId);
            return;
        }

        // Negative ids are ignored in the adjusting path.
        if (resId < 0) {
            return ;
        }
        // Only the first id is kept; e.g. setTheme(A) then setTheme(B) leaves getOriginTheme
        // returning A.
        if (mOriginTheme == -1) {
            mOriginTheme = resId;
        }

        int newResId = ThemeCompat.adjustTheme(resId);
        // Two ids that ThemeCompat maps to the same value apply that theme once; later calls with
        // it are skipped.
        if (newResId != mCurTheme) {
            mCurTheme = newResId;
            super.setTheme(mCurTheme);
        }
    }

    @Override
    public void onNightModeChanged(boolean isNightMode) {
        super.onNightModeChanged(isNightMode);
        // After the base handling, the activity itself is passed to ThemeUtils.setTheme.
        ThemeUtils.setTheme(this);
    }
}
