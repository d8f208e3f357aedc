/*
 * Provides a dimmed full-screen overlay that hosts one PopupWindow at a time and keeps the
 * overlay's visibility in step with it. A caller attaches the view with attachMeTo and installs a
 * window through setPopWindowType or setPopupWindowAndAnimation. It then shows the window at this
 * view's bottom with showWindowContainer, or below an anchor with showContainerAsDropDown. Showing
 * fades the overlay in. dismissWindowContainer, or any touch on the overlay, notifies the cancel
 * listener, dismisses the window and fades the overlay out. As a CallBack it relays clicks from
 * hosted windows to the Callback set with setCallBack.
 */
package com.ss.android.evvidex.common.view.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.AnyRes;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.publish.controller.CreateBlogEventListPopupWindow;
import com.ss.android.evvidex.publish.controller.CreateBlogGroupListPopupWindow;
import com.ss.android.evvidex.publish.view.PhotoAlbumListPopWindow;

import platform.http.PageLifecycle;

public class PopWindowContainerView extends RelativeLayout implements CallBack {
    private static final int ANIM_AUTO = 4;

    /**
     * Message codes shared with the popups. For example, EditeTextPopWindow sends
     * MESSAGE_POP_EDIT_TEXT to its parent Handler, and setPopWindowType switches on three of them.
     */
    public static final int MESSAGE_BLOG_ADD_LABLE = 10003;
    public static final int MESSAGE_POP_DONE = 20003;
    public static final int MESSAGE_POP_DISMISS = 20004;
    public static final int MESSAGE_POP_PHOTO_ALBUMS = 20005;
    public static final int MESSAGE_POP_EDIT_TEXT = 20012;
    public static final int MESSAGE_POP_BLOG_ACTIVITIES = 20015;
    public static final int MESSAGE_POP_BLOG_GROUPS = 20016;
    public static final int WHAT_MESSAGE_MENU = 1001;

    private Callback mCallback;
    private onCancelPopWindow mOnCancelPopWindow;

    private int mAnimStyle;
    private Context mContext;
    /**
     * Created in the constructor, so it is tied to the looper of the thread that builds this view.
     */
    public Handler mHandler;
    private Animation mViewAnimIn;
    private Animation mViewAnimOut;

    private PopupWindow mPopupWindow;

    public void setCancelPopWindowCallBack(onCancelPopWindow cancelPopWindow) {
        mOnCancelPopWindow = cancelPopWindow;
    }

    public PopupWindow getPopupWindow() {
        return (mPopupWindow != null) ? mPopupWindow : null;
    }

    public interface Callback {
        void onClick(View v);
    }

    public void setCallBack(Callback cb) {
        this.mCallback = cb;
    }

    public PopWindowContainerView(Context context) {
        this(context, null);
    }

    public PopWindowContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopWindowContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        initHandler();

        mViewAnimIn = AnimationUtils.loadAnimation(context, R.anim.pop_bg_alpha_in);
        mViewAnimOut = AnimationUtils.loadAnimation(context, R.anim.pop_bg_alpha_out);

        // Consumes every touch on the overlay. When a window is showing, dismissWindowContainer
        // already hides the overlay with the fade-out, so the visibility check that follows is
        // then false and the animation does not run twice.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismissWindowContainer();
                }
                if (getVisibility() == View.VISIBLE) {
                    setVisibility(View.GONE);
                    startAnimation(mViewAnimOut);
                }
                return true;
            }
        });

        // Starts hidden behind a translucent tint; nothing is drawn until a show method makes it
        // visible.
        this.setBackgroundColor(getResources().getColor(R.color.sezhi_8_40));
        this.setVisibility(GONE);
        mAnimStyle = ANIM_AUTO;
    }

    /**
     * Replaces the hosted window with one of three publish popups chosen by type; any other value
     * leaves the current window unchanged. The album list receives this view twice, as its
     * container and as the CallBack whose clicks reach onClick. Only the album list uses the drop
     * animation.
     */
    public void setPopWindowType(PageLifecycle pageLifecycle, int type, Handler handler) {

        switch (type) {
            case MESSAGE_POP_BLOG_ACTIVITIES:
                mPopupWindow = new CreateBlogEventListPopupWindow(mContext, handler);
                mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                break;
            case MESSAGE_POP_BLOG_GROUPS:
                mPopupWindow = new CreateBlogGroupListPopupWindow(pageLifecycle, mContext, handler);
                mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                break;
            case MESSAGE_POP_PHOTO_ALBUMS:
                mPopupWindow = new PhotoAlbumListPopWindow(pageLifecycle, mContext, this, this);
                mPopupWindow.setAnimationStyle(R.style.DropPopupAnimation);
                break;
            default:
                break;
        }
    }

    /**
     * Installs a caller-built window with the default popup animation, overwriting any window set
     * before.
     */
    public void setPopupWindowAndAnimation(PopupWindow mPopupWindow) {
        setPopupWindowAndAnimation(mPopupWindow, R.style.PopupAnimation);
    }

    /**
     * 获取PopupWindow并设置PopupWindow动画
     *
     * @param mPopupWindow
     * @param resId
     */
    private void setPopupWindowAndAnimation(PopupWindow mPopupWindow, @AnyRes int resId) {
        this.mPopupWindow = mPopupWindow;
        this.mPopupWindow.setAnimationStyle(resId);
    }

    public void initHandler() {
        // Both branches are empty, so every message falls through to the default Handler
        // behaviour.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case WHAT_MESSAGE_MENU:
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /*
     * 暴露出来一个方法：查询PopupWindow是否在显示
     * */
    public boolean isShowing() {
        return (mPopupWindow != null) && mPopupWindow.isShowing();
    }

    /**
     * The fade-in only runs when the overlay was GONE, so calling this twice does not replay it.
     * The window is shown at the bottom centre of this view with no offset.
     */
    public void showWindowContainer() {
        if (this.getVisibility() == View.GONE) {
            this.setVisibility(VISIBLE);
            this.startAnimation(mViewAnimIn);
        }
        showPopupWindow();
    }

    /**
     * Same overlay handling as showWindowContainer, but the window drops down below anchor.
     */
    public void showContainerAsDropDown(View anchor) {
        if (this.getVisibility() == View.GONE) {
            this.setVisibility(VISIBLE);
            this.startAnimation(mViewAnimIn);
        }
        showAsDropDown(anchor);
    }

    /**
     * The cancel listener is notified first, before the window is dismissed. The fade-out runs
     * even if the overlay was already hidden.
     */
    public void dismissWindowContainer() {
        if (mOnCancelPopWindow != null) {
            mOnCancelPopWindow.onCancelPopWindow();
        }
        dismissPopupWindow();
        setVisibility(GONE);
        startAnimation(mViewAnimOut);
    }

    public void showPopupWindow() {
        // Skipped when no window is installed or it is already showing, so repeated calls have no
        // effect.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void showAsDropDown(View anchor) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public void dismissPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Dismisses the window and detaches this overlay from its parent. Any exception is printed and
     * swallowed, so callers cannot tell whether removal happened.
     */
    public void destroyPopupWindow() {
        try {
            dismissPopupWindow();
            ViewParent parent = this.getParent();
            // Detaches from its ViewGroup parent, if it has one.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (mCallback == null) {
            return;
        }
        mCallback.onClick(v);
    }

    /**
     * Adds the overlay over the whole activity content frame and keeps it hidden; a null activity
     * is ignored.
     */
    public void attachMeTo(Activity activity) {
        if (activity != null) {
            ViewGroup group = activity.findViewById(android.R.id.content);
            group.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.setVisibility(GONE);
        }
    }

    public interface onCancelPopWindow {
        void onCancelPopWindow();
    }
}
