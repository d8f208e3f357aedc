package com.ss.android.common.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.R;

/**
 * A replacement for the original {@link android.widget.Toast}, with additional features such as {@link #LENGHT_FOREVER}.
 * @description <p> 一个可用来替换系统{@link android.widget.Toast}显示消息提示的替换类, 提供更多的功能 例如显示无限时间</p>
 */
public class SuperToast {
    private static final int ACTION_HIDE = 0;
    private static final int ACTION_SHOW = 1;

    /** Show the Toast forever.*/
    public static final int LENGHT_FOREVER = -1;
    /** Show the Toast for a long period of time. */
    public static final int LENGTH_LONG = 1;
    /** Show the Toast for a short period of time. */
    public static final int LENGTH_SHORT = 0;

    private View mToastView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private long mDuration;

    private int mGravity = Gravity.NO_GRAVITY;
    private Context mContext;

    /**
     * Bound to the main looper so the window is added and removed on the UI thread. show() only
     * posts, so the toast appears asynchronously even when show() is called on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACTION_HIDE) {
                // getParent() is non-null only after addView below has run, and that is also where
                // mWindowManager gets assigned. The check keeps an unattached view from being
                // passed to removeView.
                if (mToastView != null
                        && mToastView.getParent() != null) {
                    mWindowManager.removeView(mToastView);
                }
            } else if (msg.what == ACTION_SHOW) {
                // The params are built once, on the first show, and reused after that. A later
                // setGravity() has no effect, and params passed to setLayoutParams() before
                // showing replace these defaults entirely.
                if (mLayoutParams == null) {
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.format = PixelFormat.TRANSLUCENT;
                    params.windowAnimations = android.R.style.Animation_Toast;
                    params.type = WindowManager.LayoutParams.TYPE_TOAST;
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    params.setTitle("Toast");
                    if (mGravity == Gravity.NO_GRAVITY) {
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        // The default sits 80dp above the bottom. On a display with density 2.0
                        // that is a y offset of 160 px.
                        params.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics());
                    } else {
                        params.gravity = mGravity;
                    }
                    mLayoutParams = params;
                }

                mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.addView(mToastView, mLayoutParams);
                // Only a positive duration schedules an auto-hide. LENGHT_FOREVER (-1), any other
                // negative value, and the 0 left when setDuration() was never called keep the
                // toast up until cancel().
                if (mDuration > 0) {
                    mHandler.sendEmptyMessageDelayed(ACTION_HIDE, mDuration);
                }
            }
        }
    };

    public SuperToast(Context context) {
        mContext = context;
    }


    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context The context to use. Usually your {@link android.app.Application} or
     * {@link android.app.Activity} object.
     * @param text The text to show. Can be formatted text.
     * @param duration How long to display the message. Either {@link #LENGTH_SHORT} or
     * {@link #LENGTH_LONG} or {@link #LENGHT_FOREVER}.
     *
     */
    public static SuperToast makeText(Context context, CharSequence text, long duration) {
        SuperToast result = new SuperToast(context);

        // The icon starts hidden and becomes visible only when setIcon() gets a non-null drawable.
        View v = View.inflate(context, R.layout.popup_toast, null);
        v.setBackgroundResource(R.drawable.bg_slide_hint);
        v.findViewById(R.id.icon).setVisibility(View.GONE);
        result.setView(v);
        result.setText(text);
        result.setDuration(duration);

        return result;
    }


    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context The context to use. Usually your {@link android.app.Application} or
     * {@link android.app.Activity} object.
     * @param resId The resource id of the text to show.
     * @param duration How long to display the message. Either {@link #LENGTH_SHORT} or
     * {@link #LENGTH_LONG} or {@link #LENGHT_FOREVER}.
     *
     */
    public static SuperToast makeText(Context context, int resId, long duration)
            throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    /**
     * Show the view for the specified duration.
     */
    public void show() {
        if (mToastView == null) {
            throw new RuntimeException("setView must have been called");
        }
        mHandler.sendEmptyMessage(ACTION_SHOW);
    }


    /**
     * Cancle current Toast.
     */
    public void cancel() {
        // This drops a pending auto-hide, so a queued hide cannot run against a toast that has
        // already been removed.
        mHandler.removeMessages(ACTION_HIDE);
        if (mToastView != null
                && mToastView.getParent() != null) {
            mWindowManager.removeView(mToastView);
        }
    }

    /**
     * Set parameters for this toast.
     * @param params Params as {@link WindowManager.LayoutParams}
     */
    public void setLayoutParams(WindowManager.LayoutParams params) {
        // This takes effect only if called before the first show(). Once mLayoutParams is set,
        // mGravity and the default bottom offset are ignored.
        mLayoutParams = params;
    }

    /**
     * Set the view to show.
     * @see #getView
     */
    public void setView(View view) {
        mToastView = view;
    }


    /**
     * Return the view.
     * @see #setView
     */
    public View getView() {
        return mToastView;
    }

    /**
     * Update the text to show. Call after {@link #makeText} but before {@link #show}.
     * @param id The text resource id.
     */
    public void setText(int id) {
        setText(mContext.getText(id));
    }

    /**
     * Update the text to show. Call after {@link #makeText} but before {@link #show}.
     */
    public void setText(CharSequence s) {
        if (mToastView == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        // The view must contain a TextView with id R.id.text. Any view passed to setView() needs
        // the same ids as popup_toast.
        TextView tv = (TextView) mToastView.findViewById(R.id.text);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(s);
    }

    /**
     * Update the icon drawable to show. Call after {@link #makeText} but before {@link #show}.
     * @param id The Drawable resource id.
     */
    public void setIcon(@DrawableRes int id) {
        setIcon(mContext.getResources().getDrawable(id));
    }

    /**
     * Update the icon drawable to show. Call after {@link #makeText} but before {@link #show}.
     * @param icon The Drawable.
     */
    public void setIcon(Drawable icon) {
        if (mToastView == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        ImageView iconImg = (ImageView) mToastView.findViewById(R.id.icon);
        if (iconImg == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        iconImg.setImageDrawable(icon);
        // A null drawable hides the icon, so setIcon(null) removes it again.
        iconImg.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Set the duration for this toast. When duration is LENGTH_SHORT, it will show 2000ms; <br>
     * When duration is LENGTH_LONG ,it will show 3500ms; <br>
     * When duration is LENGHT_FOREVER, you must call {@link #cancel()} by yourself to hide this toast.
     */
    public void setDuration(long duration) {
        // LENGTH_SHORT and LENGTH_LONG are the values 0 and 1, so a literal 0 or 1 ms cannot be
        // requested. They map to 2000 and 3500 ms, and every other value is used as milliseconds
        // unchanged.
        if (duration == LENGTH_SHORT) {
            mDuration = 2000;
        } else if (duration == LENGTH_LONG) {
            mDuration = 3500;
        } else {
            mDuration = duration;
        }
    }

    /**
     * Set the gravity for this toast.
     * @see {@link Gravity#TOP}, {@link Gravity#BOTTOM}, {@link Gravity#CENTER_VERTICAL}.
     */
    public void setGravity(int gravity) {
        // This is read only when the layout params are first built in the show handler.
        mGravity = gravity;
    }

    /**
     * Return the gravity of this toast.
     * @see {@link #setGravity(int)}
     */
    public int getGravity() {
        return mGravity;
    }

    /**
     * Return duration of this toast.
     * @see {@link #setDuration(long)}
     */
    public long getDuration() {
        return mDuration;
    }
}
