/*
 * Shows short on-screen messages on the main thread of the given context, as either a plain text
 * toast or one inflated from a custom layout. Both kinds share one static Toast object. Every show
 * call posts a Runnable to a Handler on the context's main looper, so callers may be on any
 * thread. The Runnable uses isDefaultToast to decide whether the cached toast fits the requested
 * kind or must be cancelled and replaced. The resource-id overloads resolve the string and feed
 * the CharSequence path, and getResult and cancelToast act on whichever toast was built last.
 */
package com.ss.android.evvidex.common.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.evvidex.R;

public class ToastUtils {
    /**
     * Last toast built by either path; it is read and replaced only inside Runnables posted to the
     * main looper, so the two paths never touch it at the same time.
     */
    private static Toast mToast;
    /**
     * True when mToast came from Toast.makeText and false when it was built with new Toast and a
     * custom view.
     */
    private static boolean isDefaultToast = false;

    public static void showToastDefault(final Context context, final String msg) {
        if (context != null && msg != null && msg.length() > 0) {
            showToastDefault(context, msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showToastDefault(final Context context, final String msg, final int duration) {
        if (context != null && msg != null && msg.length() > 0) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                public void run() {

                    // setText below works only on a toast created by makeText, so a cached
                    // custom-layout toast is cancelled and replaced first.
                    if (mToast != null && !isDefaultToast) {
                        mToast.cancel();
                        mToast = Toast.makeText(context, msg, duration);
                        isDefaultToast = true;
                    } else {
                        if (mToast == null) {
                            mToast = Toast.makeText(context, msg, duration);
                            isDefaultToast = true;
                        }
                    }
                    // A reused default toast gets the new text here but keeps the duration it was
                    // first created with.
                    mToast.setText(msg);
                    mToast.show();
                }
            });
        }
    }

    public static void showToast(final Context context, final CharSequence text,
                                 final int duration) {
        if (context != null && text != null && text.length() > 0) {

            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    View layout;
                    CharSequence msg = text;

                    // Short messages are padded with four spaces on each side; for example "OK" (2
                    // characters) becomes a 10-character string.
                    if (msg.length() <= 4) {
                        msg = "    " + msg + "    ";
                    }
                    // Mirror of the default path: a makeText toast is dropped, while an existing
                    // custom toast is kept and given a freshly inflated view, gravity and duration
                    // below.
                    if (mToast != null && isDefaultToast) {
                        mToast.cancel();
                        mToast = new Toast(context);
                        isDefaultToast = false;
                    } else {
                        if (mToast == null) {
                            mToast = new Toast(context);
                            isDefaultToast = false;
                        }
                    }

                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    layout = inflater.inflate(R.layout.toast_layout, null);

                    TextView tv = (TextView) layout.findViewById(R.id.toast_content);
                    tv.setText(msg);

                    mToast.setView(layout);
                    mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    mToast.setDuration(duration);
                    mToast.show();

                }
            });
        }
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final CharSequence text) {
        if (context != null && text != null && text.length() > 0) {
            showToast(context, text, Toast.LENGTH_SHORT);
        }
    }


    public static void showToast(Context context, int resId, int duration) {
        if (context != null) {
            // The null check above matters because getString is called on the context before the
            // CharSequence overload repeats its own checks.
            String text = context.getString(resId);
            showToast(context, text, duration);
        }
    }


    /**
     * Returns null until a toast has been shown; because mToast is assigned inside a posted
     * Runnable, a show call made just before may not be reflected yet.
     */
    public static Toast getResult() {
        return mToast;
    }

    public static void cancelToast() {
        // The toast is cancelled but kept, so the next call of the same kind reuses it.
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
