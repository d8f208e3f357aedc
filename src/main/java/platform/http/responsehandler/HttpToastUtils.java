/*
 * Shows toasts from any thread and wraps each toast's internal handler so exceptions during its
 * message dispatch are swallowed. The static block looks up Toast's private mTN field and that
 * object's mHandler by reflection, and hook uses them to install a SafelyHandlerWrapper. The show
 * and showCenter overloads route to a showInternal variant, which cancels the toast held in
 * sToast, builds a new one from the injected Application, hooks it and shows it on the main
 * thread.
 */
package platform.http.responsehandler;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.lang.reflect.Field;

import platform.nanoinject.NanoInject;

public class HttpToastUtils {
    /**
     * Most recent toast, shared by every showInternal variant so each new message cancels the
     * previous one; it is only assigned on the main thread.
     */
    private static android.widget.Toast sToast;
    /**
     * Resolved once in the static block; if the lookup fails they stay null, hook then fails
     * inside its try, and the toast is shown unwrapped.
     */
    private static Field                   sField_TN;
    private static Field                   sField_TN_Handler;

    static {
        try {
            sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the toast's handler with a wrapper around the original, so messages still reach the
     * original handleMessage; any reflection failure leaves the toast unchanged.
     */
    private static void hook(android.widget.Toast toast) {
        try {
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            sField_TN_Handler.set(tn, new HttpToastUtils.SafelyHandlerWrapper(preHandler));
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Unlike show, this uses the caller's context, neither cancels nor records the previous toast,
     * and does not switch to the main thread.
     */
    public static void showToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        hook(toast);
        toast.show();
    }

    private static void showInternal(final CharSequence charSequence, final int duration) {

        if (sToast != null) {
            // 之前有显示toast，取消
            sToast.cancel();
        }

        // Without an injected Application this throws on the calling thread, before anything is
        // posted.
        final Application app = NanoInject.instance().get(Application.class);
        if (app == null) {
            throw new RuntimeException("Application.class not injected");
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            sToast = android.widget.Toast.makeText(app, charSequence, duration);
            hook(sToast);
            sToast.show();
        } else {
            // Off the main thread, sToast is replaced only when the posted runnable runs; the
            // cancel above has already happened on the calling thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sToast = android.widget.Toast.makeText(app, charSequence, duration);
                    hook(sToast);
                    sToast.show();

                }
            });
        }
    }

    private static void showInternal(@StringRes final int messageId, final int duration) {

        if (sToast != null) {
            sToast.cancel();
        }

        final Application app = NanoInject.instance().get(Application.class);
        if (app == null) {
            throw new RuntimeException("Application.class not injected");
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            sToast = android.widget.Toast.makeText(app, messageId, duration);
            hook(sToast);
            sToast.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sToast = android.widget.Toast.makeText(app, messageId, duration);
                    hook(sToast);
                    sToast.show();
                }
            });
        }
    }

    /**
     * Positions the toast by gravity with zero offsets; off the main thread it posts a call to
     * itself, which cancels again and then takes the main-thread branch.
     */
    private static void showInternal(final @StringRes int messageId, final int gravity, final int duration) {

        if (sToast != null) {
            sToast.cancel();
        }

        Application application = NanoInject.instance().get(Application.class);
        if (application == null) {
            throw new RuntimeException("Application.class not injected");
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            sToast = android.widget.Toast.makeText(application, messageId, duration);
            sToast.setGravity(gravity, 0, 0);
            sToast.setDuration(duration);
            hook(sToast);
            sToast.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showInternal(messageId, gravity, duration);
                }
            });
        }

    }

    private static void showInternal(final String str, final int gravity, final int duration) {

        if (sToast != null) {
            sToast.cancel();
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            sToast = android.widget.Toast.makeText(NanoInject.instance().get(Application.class), str, duration);
            sToast.setGravity(gravity, 0, 0);
            sToast.setDuration(duration);
            hook(sToast);
            sToast.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showInternal(str, gravity, duration);
                }
            });
        }
    }

    public static void show(CharSequence charSequence) {
        showInternal(charSequence, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence charSequence, int duration) {
        showInternal(charSequence, duration);
    }

    public static void show(@StringRes int messageId) {
        showInternal(messageId, Toast.LENGTH_SHORT);
    }

    public static void show(@StringRes int messageId, int duration) {
        showInternal(messageId, duration);
    }

    public static void showCenter(String str) {
        showInternal(str, Gravity.CENTER_VERTICAL, 6000);
    }

    public static void showCenter(@StringRes int strId, int duration) {
        showInternal(strId, Gravity.CENTER_VERTICAL, duration);
    }

    /**
     * Since the wrapper has no callback of its own, the normal Handler dispatch sends messages
     * without a callback to handleMessage, which forwards them to the wrapped handler.
     */
    static class SafelyHandlerWrapper extends Handler {

        private Handler impl;

        public SafelyHandlerWrapper(Handler impl) {
            this.impl = impl;
        }

        /**
         * Any Exception from dispatch is dropped so it does not leave the looper; Errors still
         * propagate.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                // system code
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            //need to delegate this to the actual Handler
            impl.handleMessage(msg);
        }
    }
}
