package platform.android.util;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
        showInternal(msg, Gravity.CENTER_VERTICAL, 0, 6000);
    }

    public static void showCenter(String msg, int duration) {
        showInternal(msg, Gravity.CENTER_VERTICAL, 0, duration);
    }

    public static void showCenter(@StringRes int msgId) {
        showInternal(msgId, Gravity.CENTER_VERTICAL, Toast.LENGTH_SHORT);
    }

    public static void showCenterNormalToast(String msg) {
        showInternal(msg, Gravity.CENTER, 0, Toast.LENGTH_SHORT);
    }

    public static void showCenterVerticalWithOffset(String msg, int yOffset) {
        showInternal(msg, Gravity.CENTER_VERTICAL, yOffset, Toast.LENGTH_SHORT);
    }

    /**
     * Centred horizontally, a quarter of the screen below the middle.
     */
    public static void showLowerCenter(String msg) {
        Application app = NanoInject.instance().get(Application.class);
        int yOffset = app == null ? 0 : app.getResources().getDisplayMetrics().heightPixels / 4;
        showInternal(msg, Gravity.CENTER, yOffset, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * A centred toast showing the icon above the text.
     */
    public static void showCenterView(Context context, String msg, int iconResId, boolean longDuration) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(0, padding / 2, 0, 0);
        layout.addView(text);
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = new Toast(context.getApplicationContext());
        sToast.setView(layout);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     *
     * @param duration Toast.LENGTH_SHORT或Toast.LENGTH_LONG
     */
    public static void showCenter(@StringRes int msgId, int duration) {
        showInternal(msgId, Gravity.CENTER_VERTICAL, duration);
    }

    /** Returns the toast when called on the main thread (null otherwise, as it is shown later). */
    public static Toast show(CharSequence msg) {
        showInternal(msg, Toast.LENGTH_SHORT);
        return Looper.getMainLooper() == Looper.myLooper() ? sToast : null;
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

    private static void showInternal(final String msg, final int gravity, final int yOffset, final int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        boolean isInMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isInMainThread) {
            sToast = Toast.makeText(NanoInject.instance().get(Application.class), msg, duration);
            sToast.setGravity(gravity, 0, yOffset);
            sToast.setDuration(duration);
            sToast.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showInternal(msg, gravity, yOffset, duration);
                }
            });
        }
    }
}
