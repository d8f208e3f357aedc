/*
 * Base dialog that routes each cancel, dismiss, key and show listener through
 * WeakDialogListener.wrap with its own SimpleStrongRefContainer. The dialog's window then holds
 * the listeners weakly, while the container owned by this dialog keeps them reachable. onCreate
 * registers a VolumeHelper on the dialog's window, so the volume keys work while the dialog has
 * focus. show is skipped when the activity is finishing, and show and dismiss failures are
 * swallowed outside debug builds.
 */
package com.ss.android.videoshop.layer.gesture.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.common.utility.Logger;
import com.ss.android.videoshop.layer.gesture.SimpleStrongRefContainer;
import com.ss.android.videoshop.layer.gesture.VolumeHelper;
import com.ss.android.videoshop.layer.gesture.WeakDialogListener;
import com.ss.android.videoshop.layer.gesture.callback.IStrongRefContainer;
import com.ss.android.videoshop.utils.VideoCommonUtils;

public class SSDialog extends Dialog {
    /**
     * Owns the strong references behind the weakly wrapped listeners. The same object is returned
     * by getStrongRefContainer.
     */
    private SimpleStrongRefContainer mSimpleStrongRefContainer;
    protected Activity mActivity;

    public SSDialog(Context context) {
        super(context);
        mSimpleStrongRefContainer = new SimpleStrongRefContainer();
        // When this is null, isViewValid returns true and the VolumeHelper registered in onCreate
        // intercepts no keys.
        mActivity = VideoCommonUtils.safeCastActivity(context);
    }

    public SSDialog(Context context, int theme) {
        super(context, theme);
        mSimpleStrongRefContainer = new SimpleStrongRefContainer();
        mActivity = VideoCommonUtils.safeCastActivity(context);
    }

    protected SSDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mSimpleStrongRefContainer = new SimpleStrongRefContainer();
        mActivity = VideoCommonUtils.safeCastActivity(context);
    }

    public boolean isViewValid() {
        return mActivity == null || !mActivity.isFinishing();
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(WeakDialogListener.wrap(mSimpleStrongRefContainer, listener));
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(WeakDialogListener.wrap(mSimpleStrongRefContainer, listener));
    }

    /**
     * Skips the weak wrapping, so the dialog holds this listener strongly.
     */
    protected void setUnwrapOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void setOnKeyListener(@Nullable DialogInterface.OnKeyListener listener) {
        super.setOnKeyListener(WeakDialogListener.wrap(mSimpleStrongRefContainer, listener));
    }

    @Override
    public void setOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        super.setOnShowListener(WeakDialogListener.wrap(mSimpleStrongRefContainer, listener));
    }

    /**
     * Skips the weak wrapping, so the dialog holds this listener strongly.
     */
    protected void setUnwrapOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        super.setOnShowListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the dialog's window, so it runs in onCreate. Each onCreate adds another callback
        // wrapper.
        VolumeHelper.registerXGVolumeAdjust(this.getWindow(), mActivity);
    }

    @Override
    public void show() {
        // A finishing activity makes show do nothing.
        if (!isViewValid()) {
            return;
        }
        try {
            super.show();
        } catch (Throwable t) {
            // Debug builds rethrow; other builds ignore the failure.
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
            if (Logger.debug()) {
                // Passed to Logger.throwException only in debug builds.
                Logger.throwException(t);
            }
        }
    }

    @NonNull
    public IStrongRefContainer getStrongRefContainer() {
        return mSimpleStrongRefContainer;
    }
}
