/*
 * Shows a small brightness indicator that does not take input. It has a progress bar for the
 * current value and an icon picked from three levels. The factory stores the current and max
 * values. onCreate picks a landscape or portrait layout by comparing screen height with width,
 * sets the window flags and position, and fills the views. Later updates go through
 * setCurrentBrightness. It re-inflates the layout if the orientation changed, swaps the icon only
 * when the level band changes, and shows the dialog if it is hidden.
 */
package com.ss.android.videoshop.layer.gesture.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.videoshop.layer.R;
import com.ss.android.videoshop.layer.utils.GlobalHandler;

public class BrightnessToastDialog extends Dialog {

    /**
     * Used as the Context for dp conversion and drawables, and checked by isViewValid.
     */
    protected Activity mContext;
    private ImageView mDialogIcon;
    private ProgressBar mProgressBar;
    private int mCurrentBrightness;
    private int mMaxBrightness;
    private boolean mIsLandScapeScreen;
    /**
     * Fallback max, used when the stored max is 0.
     */
    public static final int MAX_BRIGHTNESS_INT_VALUE = 255;
    /**
     * Starts at 0, which matches none of the three levels, so the first checkBrightnessLevel call
     * always reports a change.
     */
    private int mBrightnessLevel;
    private static final int BRIGHTNESS_LEVEL_1 = 1;
    private static final int BRIGHTNESS_LEVEL_2 = 2;
    private static final int BRIGHTNESS_LEVEL_3 = 3;

    /**
     * The parameters are named for volume, but their values become the brightness current and max.
     * A max of 0 is replaced by 255 in onCreate.
     */
    public static BrightnessToastDialog buildBrightnessToasDialog(Activity context, int currentVolume, int maxVolume) {
        BrightnessToastDialog volumeToastDialog = new BrightnessToastDialog(context, R.style.volume_dialog);
        volumeToastDialog.mCurrentBrightness = currentVolume;
        volumeToastDialog.mMaxBrightness = maxVolume;
        return volumeToastDialog;
    }

    public BrightnessToastDialog(Activity context, int theme) {
        super(context, theme);
        mContext =  context;
    }

    private boolean isLandScapeScreen() {
        return UIUtils.getScreenHeight(getContext()) < UIUtils.getScreenWidth(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded so checkScreenOritention can tell when the orientation later changes.
        mIsLandScapeScreen = isLandScapeScreen();
        if (mIsLandScapeScreen) {
            setContentView(R.layout.layout_brightness_fullscreen);
        } else {
            setContentView(R.layout.layout_brightness);
        }
        Window window = getWindow();
        if (window != null) {
            // Not focusable, not touch modal and not touchable, so touches and keys go to the
            // window below while the indicator is up.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            // Landscape spans the full width at the very top; portrait wraps its content and sits
            // 28dp below the top.
            if (mIsLandScapeScreen) {
                width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.y = mIsLandScapeScreen ? 0 : (int) UIUtils.dip2Px(mContext, 28);
            window.setAttributes(layoutParams);
        }



        mDialogIcon = (ImageView) this.findViewById(R.id.commonui_audio_progressbar_icon);
        mProgressBar = (ProgressBar) this.findViewById(R.id.commonui_audio_progressbar);

        // Keeps checkBrightnessLevel from dividing by zero.
        if (mMaxBrightness == 0) {
            mMaxBrightness = MAX_BRIGHTNESS_INT_VALUE;
        }

        mProgressBar.setMax(mMaxBrightness);
        mProgressBar.setProgress(mCurrentBrightness);

        checkBrightnessLevel();

        setBrightnessDialogIcon();
    }

    /**
     * Same window setup as onCreate, applied again after a layout switch.
     */
    private void initWindowParams() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            if (mIsLandScapeScreen) {
                width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.y = mIsLandScapeScreen ? 0 : (int) UIUtils.dip2Px(mContext, 28);
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Returns at once when the orientation matches the current layout. Otherwise it re-inflates,
     * looks the views up again, and restores max, progress and icon from the stored fields,
     * because the new layout's views are separate objects.
     */
    private void checkScreenOritention() {
        boolean isCurrentLandscapeScreen = isLandScapeScreen();
        if (mIsLandScapeScreen == isCurrentLandscapeScreen) {
           return;
        }
        mIsLandScapeScreen = isLandScapeScreen();
        if (mIsLandScapeScreen) {
            setContentView(R.layout.layout_brightness_fullscreen);
        } else {
            setContentView(R.layout.layout_brightness);
        }
        initWindowParams();

        mDialogIcon = (ImageView) this.findViewById(R.id.commonui_audio_progressbar_icon);
        mProgressBar = (ProgressBar) this.findViewById(R.id.commonui_audio_progressbar);
        mProgressBar.setMax(mMaxBrightness);
        mProgressBar.setProgress(mCurrentBrightness);
        setBrightnessDialogIcon();
    }

    // true: 亮度等级发生变化
    private boolean checkBrightnessLevel() {
        boolean brightnessLevelChanged = true;
        // Integer percent of max, split into bands: below 33, below 66, and the rest. E.g. 100 of
        // 255 gives 10000/255 = 39, which is level 2; 84 gives 8400/255 = 32, which is level 1.
        int percent = (mCurrentBrightness * 100) / mMaxBrightness;
        if (percent < 33) {
            if (mBrightnessLevel != BRIGHTNESS_LEVEL_1) {
                mBrightnessLevel = BRIGHTNESS_LEVEL_1;
            } else {
                brightnessLevelChanged = false;
            }
        } else if (percent < 66) {
            if (mBrightnessLevel != BRIGHTNESS_LEVEL_2) {
                mBrightnessLevel = BRIGHTNESS_LEVEL_2;
            } else {
                brightnessLevelChanged = false;
            }
        } else {
            if (mBrightnessLevel != BRIGHTNESS_LEVEL_3) {
                mBrightnessLevel = BRIGHTNESS_LEVEL_3;
            } else {
                brightnessLevelChanged = false;
            }
        }

        return brightnessLevelChanged;
    }

    private void setBrightnessDialogIcon() {
        int resId = R.drawable.brightness_level_3;
        // Level 0, or any value other than 1 to 3, falls back to the level-3 icon.
        switch (mBrightnessLevel) {
            case BRIGHTNESS_LEVEL_1:
                resId = R.drawable.brightness_level_1;
                break;
            case BRIGHTNESS_LEVEL_2:
                resId = R.drawable.brightness_level_2;
                break;
            case BRIGHTNESS_LEVEL_3:
                resId = R.drawable.brightness_level_3;
                break;
        }

        mDialogIcon.setImageDrawable(ContextCompat.getDrawable(mContext, resId));
    }

    public void setCurrentBrightness(int currentVolume) {
        // The views do not exist until onCreate has run. Until then the value is dropped and the
        // dialog is not shown, so the dialog must be shown once before updates take effect.
        if (mProgressBar == null) {
            return;
        }
        this.mCurrentBrightness = currentVolume;
        mProgressBar.setProgress(currentVolume);
        checkScreenOritention();
        // The icon is reloaded only when the level band changed.
        if (checkBrightnessLevel()) {
            setBrightnessDialogIcon();
        }

        if (!isShowing()) {
            show();
        }
    }

    public void dismissBrightnessToastDialog() {
        // Posted through GlobalHandler's main handler rather than dismissed inline. Any exception
        // while dismissing is ignored.
        GlobalHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception ex) {
                    // ignored
                }
            }
        });
    }

    public boolean isViewValid() {
        // Valid when there is no activity or the activity is not finishing.
        return mContext == null || !mContext.isFinishing();
    }

    @Override
    public void show() {
        if (!isViewValid()) {
            return;
        }
        try {
            super.show();
        } catch (Throwable t) {
            // Debug builds rethrow the failure; other builds ignore it.
            if (Logger.debug()) {
                throw t;
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable t) {
            // Passed to Logger.throwException only in debug builds; otherwise it is ignored.
            if (Logger.debug()) {
                Logger.throwException(t);
            }
        }
    }
}
