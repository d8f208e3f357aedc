/*
 * Wraps dialog listeners in forwarders that hold them only through WeakReferences, so a dialog
 * that keeps the wrapper does not by itself keep the listener, or what the listener captures,
 * alive. To keep the listener from being collected too early, each wrap overload first hands it to
 * an IStrongRefContainer and wraps what that returns. The container then decides how long the
 * listener lives. There is one forwarder for the combined IDialogListener and one for each single
 * DialogInterface listener type. All of them drop calls once the referent is gone.
 */
package com.ss.android.videoshop.layer.gesture;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bytedance.common.utility.Logger;
import com.ss.android.videoshop.layer.gesture.callback.IDialogListener;
import com.ss.android.videoshop.layer.gesture.callback.IStrongRefContainer;

import java.lang.ref.WeakReference;

/**
 * Forwards all four IDialogListener callbacks to one weakly held listener.
 */
public class WeakDialogListener implements IDialogListener {
    /**
     * Cleared once nothing else holds the listener strongly. Each callback reads it once into a
     * local, so the null check and the call use the same object.
     */
    private final WeakReference<IDialogListener> mRef;

    public WeakDialogListener(IDialogListener dialogListener) {
        mRef = new WeakReference<>(dialogListener);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        IDialogListener dialogListener = mRef.get();
        if (dialogListener != null) {
            dialogListener.onShow(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        IDialogListener dialogListener = mRef.get();
        if (dialogListener != null) {
            dialogListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        IDialogListener dialogListener = mRef.get();
        if (dialogListener != null) {
            dialogListener.onCancel(dialog);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IDialogListener dialogListener = mRef.get();
        if (dialogListener != null) {
            dialogListener.onClick(dialog, which);
        }
    }

    /**
     * Single-purpose forwarder for DialogInterface.OnClickListener, with the same weak-hold rule
     * as the outer class.
     */
    public static class WeakDialogOnClickListener implements DialogInterface.OnClickListener {
        private final WeakReference<DialogInterface.OnClickListener> mRef;

        public WeakDialogOnClickListener(DialogInterface.OnClickListener dialogListener) {
            mRef = new WeakReference<>(dialogListener);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogInterface.OnClickListener dialogListener = mRef.get();
            if (dialogListener != null) {
                dialogListener.onClick(dialog, which);
            }
        }
    }

    /**
     * Forwarder for cancel callbacks. After the listener is collected, a cancel does nothing here.
     */
    public static class WeakDialogOnCancelListener implements DialogInterface.OnCancelListener {
        private final WeakReference<DialogInterface.OnCancelListener> mRef;

        public WeakDialogOnCancelListener(DialogInterface.OnCancelListener dialogListener) {
            mRef = new WeakReference<>(dialogListener);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            DialogInterface.OnCancelListener dialogListener = mRef.get();
            if (dialogListener != null) {
                dialogListener.onCancel(dialog);
            }
        }
    }


    /**
     * Forwarder for key callbacks. Unlike the void callbacks, the listener's boolean result is
     * passed back to the dialog.
     */
    public static class WeakDialogOnKeyListener implements DialogInterface.OnKeyListener {
        private final WeakReference<DialogInterface.OnKeyListener> mRef;

        public WeakDialogOnKeyListener(DialogInterface.OnKeyListener dialogListener) {
            mRef = new WeakReference<>(dialogListener);
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            DialogInterface.OnKeyListener dialogListener = mRef.get();
            if (dialogListener != null) {
                return dialogListener.onKey(dialog, keyCode, event);
            }
            // Once the listener is collected, the key is reported as not consumed, so the dialog's
            // own key handling goes on.
            return false;
        }
    }

    /**
     * Forwarder for dismiss callbacks, following the same rule.
     */
    public static class WeakDialogOnDismissListener implements DialogInterface.OnDismissListener {
        private final WeakReference<DialogInterface.OnDismissListener> mRef;

        public WeakDialogOnDismissListener(DialogInterface.OnDismissListener dialogListener) {
            mRef = new WeakReference<>(dialogListener);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            DialogInterface.OnDismissListener dialogListener = mRef.get();
            if (dialogListener != null) {
                dialogListener.onDismiss(dialog);
            }
        }
    }

    /**
     * Forwarder for show callbacks, following the same rule.
     */
    public static class WeakDialogOnShowListener implements DialogInterface.OnShowListener {
        private final WeakReference<DialogInterface.OnShowListener> mRef;

        public WeakDialogOnShowListener(DialogInterface.OnShowListener dialogListener) {
            mRef = new WeakReference<>(dialogListener);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            DialogInterface.OnShowListener dialogListener = mRef.get();
            if (dialogListener != null) {
                dialogListener.onShow(dialog);
            }
        }
    }

    /**
     * A listener that is already a weak forwarder is returned as it is, so wrapping twice does not
     * nest forwarders. With a container as ref, the listener is stored there and the result is
     * wrapped. Otherwise the listener comes back unchanged, and the dialog holds it strongly.
     */
    public static IDialogListener wrap(Object ref, IDialogListener dialogListener) {
        if (dialogListener instanceof WeakDialogListener) {
            return dialogListener;
        }
        if (ref instanceof IStrongRefContainer) {
            // The forwarder refers to the value returned by putToStrongRefContainer, not to the
            // argument.
            return new WeakDialogListener(((IStrongRefContainer) ref).putToStrongRefContainer(dialogListener));
        }
        // Only debug builds report the missing container through Logger.throwException; in other
        // builds the fallback is silent.
        if (Logger.debug()) {
            Logger.throwException(new IllegalArgumentException("Please use IStrongRefContainer to wrap Dialog Listener."));
        }
        return dialogListener;
    }

    /**
     * Same three cases as the IDialogListener overload, for click listeners.
     */
    public static DialogInterface.OnClickListener wrap(Object ref, DialogInterface.OnClickListener dialogListener) {
        if (dialogListener instanceof WeakDialogOnClickListener) {
            return dialogListener;
        }
        if (ref instanceof IStrongRefContainer) {
            return new WeakDialogOnClickListener(((IStrongRefContainer) ref).putToStrongRefContainer(dialogListener));
        }
        if (Logger.debug()) {
            Logger.throwException(new IllegalArgumentException("Please use IStrongRefContainer to wrap Dialog Listener."));
        }
        return dialogListener;
    }

    /**
     * Same three cases, for cancel listeners.
     */
    public static DialogInterface.OnCancelListener wrap(Object ref, DialogInterface.OnCancelListener dialogListener) {
        if (dialogListener instanceof WeakDialogOnCancelListener) {
            return dialogListener;
        }
        if (ref instanceof IStrongRefContainer) {
            return new WeakDialogOnCancelListener(((IStrongRefContainer) ref).putToStrongRefContainer(dialogListener));
        }
        if (Logger.debug()) {
            Logger.throwException(new IllegalArgumentException("Please use IStrongRefContainer to wrap Dialog Listener."));
        }
        return dialogListener;
    }

    /**
     * Same three cases, for key listeners.
     */
    public static DialogInterface.OnKeyListener wrap(Object ref, DialogInterface.OnKeyListener dialogListener) {
        if (dialogListener instanceof WeakDialogOnKeyListener) {
            return dialogListener;
        }
        if (ref instanceof IStrongRefContainer) {
            return new WeakDialogOnKeyListener(((IStrongRefContainer) ref).putToStrongRefContainer(dialogListener));
        }
        if (Logger.debug()) {
            Logger.throwException(new IllegalArgumentException("Please use IStrongRefContainer to wrap Dialog Listener."));
        }
        return dialogListener;
    }

    /**
     * Same three cases, for dismiss listeners.
     */
    public static DialogInterface.OnDismissListener wrap(Object ref, DialogInterface.OnDismissListener dialogListener) {
        if (dialogListener instanceof WeakDialogOnDismissListener) {
            return dialogListener;
        }
        if (ref instanceof IStrongRefContainer) {
            return new WeakDialogOnDismissListener(((IStrongRefContainer) ref).putToStrongRefContainer(dialogListener));
        }
        if (Logger.debug()) {
            Logger.throwException(new IllegalArgumentException("Please use IStrongRefContainer to wrap Dialog Listener."));
        }
        return dialogListener;
    }

    /**
     * Same three cases, for show listeners.
     */
    public static DialogInterface.OnShowListener wrap(Object ref, DialogInterface.OnShowListener dialogListener) {
        if (dialogListener instanceof WeakDialogOnShowListener) {
            return dialogListener;
        }
        if (ref instanceof IStrongRefContainer) {
            return new WeakDialogOnShowListener(((IStrongRefContainer) ref).putToStrongRefContainer(dialogListener));
        }
        if (Logger.debug()) {
            Logger.throwException(new IllegalArgumentException("Please use IStrongRefContainer to wrap Dialog Listener."));
        }
        return dialogListener;
    }
}
