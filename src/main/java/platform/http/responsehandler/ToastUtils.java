package platform.http.responsehandler;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import platform.nanoinject.NanoInject;

public class ToastUtils {
    /**
     * All overloads share this single toast, so each new message cancels the one still showing
     * instead of queuing behind it.
     */
    private static Toast sToast;

    public static void showCenter(String msg) {
        showInternal(msg, Gravity.CENTER_VERTICAL, 6000);
    }

    /**
     *
     * @param duration Toast.LENGTH_SHORT或Toast.LENGTH_LONG
     */
    public static void showCenter(@StringRes int msgId, int duration) {
        showInternal(msgId, Gravity.CENTER_VERTICAL, duration);
    }

    public static void show(CharSequence msg) {
        showInternal(msg, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence msg, int duration) {
        showInternal(msg, duration);
    }

    public static void show(@StringRes int msgId) {
        showInternal(msgId, Toast.LENGTH_SHORT);
    }

    public static void show(@StringRes int msgId, int duration) {
        showInternal(msgId, duration);
    }

    /**
     *
     * @param duration Toast.LENGTH_SHORT或Toast.LENGTH_LONG
     */
    private static void showInternal(CharSequence msg, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        // The Application must be registered with NanoInject before any toast is shown; otherwise
        // this throws.
        final Application app = NanoInject.instance().get(Application.class);
        if (app == null) {
            throw new RuntimeException("Application.class not injected");
        }
        // Toasts are created and shown only on the main looper. Calls from other threads post the
        // work there, so the toast appears later.
        boolean isInMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isInMainThread) {
            sToast = Toast.makeText(app, msg, duration);
            sToast.show();
        } else {
            // The cancel above has already run on the calling thread; only creation and showing
            // are deferred.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sToast = Toast.makeText(app, msg, duration);
                    sToast.show();
                }
            });
        }
    }

    /**
     *
     * @param duration Toast.LENGTH_SHORT或Toast.LENGTH_LONG
     */
    private static void showInternal(@StringRes final int msgId, final int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        final Application app = NanoInject.instance().get(Application.class);
        if (app == null) {
            throw new RuntimeException("Application.class not injected");
        }
        boolean isInMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isInMainThread) {
            sToast = Toast.makeText(app, msgId, duration);
            sToast.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sToast = Toast.makeText(app, msgId, duration);
                    sToast.show();
                }
            });
        }
    }

    /**
     * Same flow as the two-argument overload, but the toast is positioned by gravity with zero x
     * and y offsets.
     */
    private static void showInternal(final int msgId, final int gravity, final int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        final Application app = NanoInject.instance().get(Application.class);
        if (app == null) {
            throw new RuntimeException("Application.class not injected");
        }
        boolean isInMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isInMainThread) {
            sToast = Toast.makeText(app, msgId, duration);
            sToast.setGravity(gravity, 0, 0);
            sToast.setDuration(duration);
            sToast.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Re-entering on the main thread takes the direct branch, so the cancel and
                    // the injection check run again there.
                    ToastUtils.showInternal(msgId, gravity, duration);
                }
            });
        }
    }

    private static void showInternal(final String msg, final int gravity, final int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        boolean isInMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isInMainThread) {
            sToast = Toast.makeText(NanoInject.instance().get(Application.class), msg, duration);
            sToast.setGravity(gravity, 0, 0);
            sToast.setDuration(duration);
            sToast.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showInternal(msg, gravity, duration);
                }
            });
        }
    }
}
