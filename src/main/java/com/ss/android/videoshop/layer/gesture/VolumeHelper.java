/*
 * Takes over the volume keys for an Activity's window or a dialog's window. Each helper replaces
 * the window's callback with a wrapper whose key dispatch sends key codes to onKeyDown. Volume up
 * and down change the music stream through AudioManager and show or refresh a VolumeToastDialog
 * with the new level. A key release refreshes the toast without changing the volume, and any other
 * key dismisses it. The AudioManager and the toast are created on first use and reused across
 * presses.
 */
package com.ss.android.videoshop.layer.gesture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Window;

import androidx.annotation.NonNull;

import com.bytedance.common.utility.Logger;
import com.ss.android.videoshop.layer.gesture.widget.VolumeToastDialog;

public class VolumeHelper {

    /**
     * Wraps the activity's own window. Each call adds another wrapper around whatever callback the
     * window already has.
     */
    public static VolumeHelper registerXGVolumeAdjust(@NonNull Activity activity) {
        return new VolumeHelper(activity);
    }

    public static VolumeHelper registerXGVolumeAdjust(@NonNull Window window, @NonNull Activity activity) {
        return new VolumeHelper(window, activity);
    }

    /**
     * When true, the three adjust methods return at once. onKeyDown still reports the volume keys
     * as handled, so they neither change the volume nor reach the wrapped callback.
     */
    private boolean mEnvalideKeyDownAdjustVolume = false;
    private VolumeToastDialog mVolumeToastDialog;
    private AudioManager mAudioManager;
    Activity mActivity;

    private VolumeHelper(@NonNull Activity activity) {
        mActivity = activity;
        Window window = activity.getWindow();
        window.setCallback(wrapperWindowCallback(window.getCallback()));
    }

    private VolumeHelper(@NonNull Window window, @NonNull Activity activity) {
        mActivity = activity;
        window.setCallback(wrapperWindowCallback(window.getCallback()));
    }

    private WindowCallbackWrapper wrapperWindowCallback(Window.Callback callback) {
        // The anonymous subclass keeps a reference to this helper, so the helper stays reachable
        // for as long as the window holds the wrapper; callers need not keep the returned object.
        return new WindowCallbackWrapper(callback) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                final int keyCode = event.getKeyCode();
                final boolean down = event.getAction() == KeyEvent.ACTION_DOWN;

                boolean intercept = false;

                // When the activity is null or finishing, nothing is intercepted and every key
                // goes on to the wrapped dispatch.
                if (mActivity != null && !mActivity.isFinishing()) {
                     intercept = onKeyDown(down, keyCode);
                }
                // A handled volume key is consumed here; other keys fall through to
                // WindowCallbackWrapper's own dispatch.
                return intercept || super.dispatchKeyEvent(event);
            }
        };
    }

    /**
     * Called for both press and release, with down telling them apart. Returns true for the two
     * volume keys whether or not the volume actually changed.
     */
    public boolean onKeyDown(boolean down, int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (down) {
                    addVolume();
                } else {
                    adjustSame();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (down) {
                    subVolume();
                } else {
                    adjustSame();
                }
                return true;
            default:
                // Any other key, pressed or released, hides the toast and is left unconsumed.
                dismissVolumeToast();
                return false;
        }
    }

    private void ensureAudioManager() {
        if (mAudioManager == null && mActivity != null) {
            mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private void addVolume() {
        if (mEnvalideKeyDownAdjustVolume) {
            return;
        }
        ensureAudioManager();
        if (mAudioManager == null) {
            return;
        }
        try {
            // The target is one step above the level read before raising. E.g. level 5 of max 15
            // gives 6; at level 15 it gives 16, which exceeds the max and takes the toast path
            // below.
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
            // The toast is shown when the raise already reached the target, on API levels below
            // 17, or when the target is over the max. Otherwise the toast is hidden and the target
            // is set directly with the system volume UI.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                    || mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= currentVolume
                    || currentVolume > maxVolume) {
                refreshCurrentVolume();
            } else {
                dismissVolumeToast();
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currentVolume, AudioManager.FLAG_SHOW_UI);
            }
        } catch (Exception e) {
            Logger.throwException(e);
        }
    }

    private void subVolume() {
        if (mEnvalideKeyDownAdjustVolume) {
            return;
        }
        ensureAudioManager();
        if (mAudioManager == null) {
            return;
        }
        try {
            // Lowering has only one path: after the one-step change, the toast always shows the
            // level read back.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            refreshCurrentVolume();
        } catch (Exception e) {
            Logger.throwException(e);
        }
    }

    private void adjustSame() {
        if (mEnvalideKeyDownAdjustVolume) {
            return;
        }
        ensureAudioManager();
        if (mAudioManager == null) {
            return;
        }
        try {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            refreshCurrentVolume();
        } catch (Exception e) {
            Logger.throwException(e);
        }
    }

    /**
     * The first call builds and shows the toast with the current and max levels; later calls only
     * push the current level to the existing dialog.
     */
    private void refreshCurrentVolume() {
        ensureAudioManager();
        if (mAudioManager == null) {
            return;
        }
        try {
            if (mVolumeToastDialog == null) {
                mVolumeToastDialog = VolumeToastDialog.buildVolumeToasDialog(
                        mActivity, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                        mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                mVolumeToastDialog.show();
            } else {
                mVolumeToastDialog.showCurrentVolumeByKeyDown(
                        mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        } catch (Exception e) {
            Logger.throwException(e);
        }
    }

    public void dismissVolumeToast() {
        if (mVolumeToastDialog != null && mVolumeToastDialog.isShowing()) {
            mVolumeToastDialog.dismissVolumeToastDialog();
        }
    }

    /**
     * Passing true stops keys from changing the volume, as described at the flag; false allows it
     * again.
     */
    public void disableKeyDownAdjustVolume(boolean enable) {
        mEnvalideKeyDownAdjustVolume = enable;
    }
}
