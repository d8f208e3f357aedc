/*
 * Shows a top-anchored volume indicator dialog with a progress bar and a four-step icon for the
 * music stream, and it never takes touches or focus. The factory stores the starting current and
 * max values. onCreate picks a landscape or portrait layout, fills zero values from AudioManager
 * and draws the first state. Touch updates redraw the bar, rebuild the layout if the orientation
 * changed, and change the icon only when the level changes. Key-down updates also schedule an
 * auto-hide through the WeakHandler, which ends in dismissVolumeToastDialog.
 */
package com.ss.android.videoshop.layer.gesture.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.videoshop.layer.R;

public class VolumeToastDialog extends Dialog implements WeakHandler.IHandler {

    /**
     * Message id for the delayed auto-hide. Only the key-down path posts it, and both dismiss
     * paths remove it.
     */
    private static final int MSG_HIDE_TOAST = 1000;
    /**
     * Calls back into handleMsg on this dialog, so posted hide messages reach
     * dismissVolumeToastDialog.
     */
    private WeakHandler mHandler;
    private Activity mHostActivity;

    /**
     * Stream units, not percent. Zero counts as unset in onCreate and is replaced by the
     * AudioManager value.
     */
    private int mMaxVolume;
    private int mCurrentVolume;
    /**
     * Cached icon level 0..3. It starts at 0 and is compared in checkVolumeLevel to detect a level
     * change.
     */
    private int mVolumeLevel;
    /**
     * The orientation the current layout was built for. checkScreenOritention compares it with the
     * live screen size.
     */
    private boolean mIsLandScapeScreen;

    private ProgressBar mProgressBar;
    private ImageView mDialogIcon;

    private static final int DELAY_HIDE_PERIOD = 800;
    private static final int VOLUME_LEVEL_0 = 0;
    private static final int VOLUME_LEVEL_1 = 1;
    private static final int VOLUME_LEVEL_2 = 2;
    private static final int VOLUME_LEVEL_3 = 3;

    public VolumeToastDialog(@NonNull Activity activity, int styleId) {
        super(activity, styleId);
        this.mHostActivity = activity;
        mHandler = new WeakHandler(this);
    }

    /**
     * Values are set before onCreate runs, so a zero passed here is later replaced by the live
     * music-stream value.
     */
    public static VolumeToastDialog buildVolumeToasDialog(@NonNull Activity activity, int current, int max) {
        VolumeToastDialog dialog = new VolumeToastDialog(activity, R.style.volume_dialog);
        dialog.mCurrentVolume = current;
        dialog.mMaxVolume = max;
        return dialog;
    }

    /**
     * Landscape only when height is strictly less than width, so a square screen counts as
     * portrait.
     */
    private boolean isLandScapeScreen() {
        return UIUtils.getScreenHeight(mHostActivity) < UIUtils.getScreenWidth(mHostActivity);
    }

    /**
     * The flags let touches and focus pass to the activity underneath, so the gesture that drives
     * the volume keeps working. Landscape spans the full width at the top edge. Portrait wraps its
     * width and sits 28dp down.
     */
    private void initWindowParams() {
        Window window = getWindow();
        if(window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setLayout(mIsLandScapeScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            params.y = mIsLandScapeScreen ? 0 : (int)UIUtils.dip2Px(mHostActivity, 28);
            window.setAttributes(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recorded before choosing the layout so checkScreenOritention can tell later whether a
        // rebuild is needed.
        mIsLandScapeScreen = isLandScapeScreen();
        if (mIsLandScapeScreen) {
            setContentView(R.layout.layout_brightness_fullscreen);
        } else {
            setContentView(R.layout.layout_brightness);
        }

        initWindowParams();

        mDialogIcon = findViewById(R.id.commonui_audio_progressbar_icon);
        mProgressBar = findViewById(R.id.commonui_audio_progressbar);

        AudioManager manager = (AudioManager) mHostActivity.getSystemService(Context.AUDIO_SERVICE);

        // Zero means unset. For example, a dialog built with current 0 shows the device's present
        // music volume instead of silence.
        if (mMaxVolume == 0 && manager != null) {
            mMaxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        if(mCurrentVolume == 0 && manager != null) {
            mCurrentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // 设置音量强度
        mProgressBar.setMax(mMaxVolume);
        mProgressBar.setProgress(mCurrentVolume);

        checkVolumeLevel();
        // Called unconditionally because checkVolumeLevel returns false at zero volume (the level
        // is already 0), and the layout's default icon would otherwise stay.
        setVolumeDialogIcon();
    }

    /**
     * Sets only the current value; max keeps what the factory or onCreate gave it. There is no
     * auto-hide here, so the dialog stays up until dismissVolumeToastDialog is called.
     */
    public void showCurrentVolumeByTouchEvent(int level) {
        if(!isViewValid()) {
            return;
        }

        mCurrentVolume = level;
        // Must come before the progress update, because a rebuild replaces mProgressBar and the
        // new bar must receive the values.
        checkScreenOritention();

        if (mProgressBar != null) {
            mProgressBar.setMax(mMaxVolume);
            mProgressBar.setProgress(mCurrentVolume);
        }
        // With max 15, moving from 4 to 3 stays at level 1 and keeps the icon, while moving from 4
        // to 5 reaches 33 percent and switches to the level-2 icon.
        boolean needResetDialogIcon = checkVolumeLevel();
        if (needResetDialogIcon) {
            setVolumeDialogIcon();
        }
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Each press removes the pending hide and posts a new one, so the dialog vanishes 800 ms after
     * the last press.
     */
    public void showCurrentVolumeByKeyDown(int level) {
        if(!isViewValid()) {
            return;
        }

        showCurrentVolumeByTouchEvent(level);

        mHandler.removeMessages(MSG_HIDE_TOAST);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, DELAY_HIDE_PERIOD);
    }

    private void checkScreenOritention() {
        // New views lose the previous icon, so it is redrawn from the cached level. The progress
        // values are set by the caller right after.
        if(mIsLandScapeScreen != isLandScapeScreen()) {
            mIsLandScapeScreen = isLandScapeScreen();
            if (mIsLandScapeScreen) {
                setContentView(R.layout.layout_brightness_fullscreen);
            } else {
                setContentView(R.layout.layout_brightness);
            }

            initWindowParams();

            mDialogIcon = (ImageView)findViewById(R.id.commonui_audio_progressbar_icon);
            mProgressBar = (ProgressBar) findViewById(R.id.commonui_audio_progressbar);
            setVolumeDialogIcon();
        }
    }

    /**
     * Removes the pending hide first, so a stale message cannot dismiss a dialog shown again
     * later.
     */
    public void dismissVolumeToastDialog() {
        mHandler.removeMessages(MSG_HIDE_TOAST);
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Maps the volume to an icon level using integer percent. With max 15: 4 gives 26 (level 1), 5
     * gives 33 (level 2), 10 gives 66 (level 3). A zero mMaxVolume counts as 0 percent. Returns true only
     * when the level changed.
     */
    private boolean checkVolumeLevel() {
        boolean needReset = true;
        int percentVolume = mMaxVolume != 0 ? mCurrentVolume *100 / mMaxVolume : 0;
        if(percentVolume >= 66){
            if(mVolumeLevel != VOLUME_LEVEL_3){
                mVolumeLevel = VOLUME_LEVEL_3;
            }else {
                needReset = false;
            }
        }else if(percentVolume >= 33){
            if(mVolumeLevel != VOLUME_LEVEL_2){
                mVolumeLevel = VOLUME_LEVEL_2;
            }else {
                needReset = false;
            }
        }else if(percentVolume > 0){
            if(mVolumeLevel != VOLUME_LEVEL_1){
                mVolumeLevel = VOLUME_LEVEL_1;
            }else {
                needReset = false;
            }
        }else {
            if(mVolumeLevel != VOLUME_LEVEL_0){
                mVolumeLevel = VOLUME_LEVEL_0;
            }else {
                needReset = false;
            }
        }
        return needReset;
    }

    private void setVolumeDialogIcon() {
        int resId;
        // Any unexpected level falls through to the silence icon.
        switch (mVolumeLevel){
            case VOLUME_LEVEL_0:
            default:
                resId = R.drawable.ic_volume_silence;
                break;
            case VOLUME_LEVEL_1:
                resId = R.drawable.ic_volume_level_1;
                break;
            case VOLUME_LEVEL_2:
                resId = R.drawable.ic_volume_level_2;
                break;
            case VOLUME_LEVEL_3:
                resId = R.drawable.ic_volume_level_3;
                break;
        }
        if(mDialogIcon != null) {
            mDialogIcon.setImageDrawable(ContextCompat.getDrawable(mHostActivity, resId));
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if(msg == null) {
            return;
        }
        // A finishing host activity makes the message a no-op.
        if(!isViewValid()) {
            return;
        }

        switch (msg.what){
            case MSG_HIDE_TOAST:
                dismissVolumeToastDialog();
                break;
        }
    }

    public int getCurrentVolumeValue() {
        return mCurrentVolume;
    }

    public boolean isViewValid() {
        // True when there is no host activity or it is not finishing. show, both update paths and
        // handleMsg are gated by it.
        return mHostActivity == null || !mHostActivity.isFinishing();
    }

    @Override
    public void show() {
        if(!isViewValid()) {
            return;
        }
        // In a debug build a failure while showing is rethrown; otherwise it is dropped and the
        // dialog stays hidden.
        try {
            super.show();
        } catch (Throwable e) {
            if(Logger.debug()) {
                throw e;
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // Kept inside the try so a failing dismiss still clears the pending hide. The error is
            // reported only in debug builds.
            mHandler.removeMessages(MSG_HIDE_TOAST);
            super.dismiss();
        } catch (Throwable e) {
            if(Logger.debug()) {
                Logger.throwException(e);
            }
        }
    }

}
