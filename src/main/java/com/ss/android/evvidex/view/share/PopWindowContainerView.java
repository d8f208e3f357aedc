/*
 * Full-screen translucent backdrop that hosts one of several popup windows and fades in and out
 * with it. setPopWindowType builds the chosen window on first use, caches it in a SparseArray
 * keyed by the message constant and makes it current; later calls with the same key reuse that
 * instance. showWindowContainer or showContainerAsDropDown then reveal the backdrop and show the
 * current window, and dismissWindowContainer reverses both. A touch on the backdrop dismisses the
 * window and hides the backdrop. Clicks from hosted windows arrive through CallBack.onClick and
 * are forwarded to the Callback given to setCallBack.
 */
package com.ss.android.evvidex.view.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.publish.PhotoAlbumListPopWindow;

/**
 * 小视图弹出框
 *
 */
public class PopWindowContainerView extends RelativeLayout implements CallBack {
    private Context mContext;
    private Callback mCallback;
    /**
     * Created by initHandler in the constructor.
     */
    public Handler mHandler;
    /**
     * Keys accepted by setPopWindowType and used as cache keys; MESSAGE_SHARE is also the what
     * code ShareAdapter sends.
     */
    public static final int MESSAGE_SHARE = 10000;
    public static final int MESSAGE_BOLG_UPDATE_MENU = 10001;
    public static final int MESSAGE_EVENT_DESC = 10002;
    public static final int MESSAGE_BLOG_ADD_LABLE = 10003;
    public static final int MESSAGE_POP_DISMISS = 20004;
    public static final int MESSAGE_POP_PHOTO_ALBUMS = 20005;      // photo albums window pattern
    public static final int WHAT_MESSAGE_MENU = 1001;

    private static final int ANIM_AUTO = 4;
    private int mAnimStyle;
    /**
     * 弹出框集合
     */
    private SparseArray<PopupWindow> mPopupWindowArray;

    /**
     * Window that the show, dismiss and isShowing methods act on; null until setPopWindowType
     * builds or finds one.
     */
    private PopupWindow mPopupWindow;
    private Animation mViewAnimIn;
    private Animation mViewAnimOut;
    private int mPopWindowType;

    /**
     * Both branches yield mPopupWindow, so this returns null before any window is selected.
     */
    public PopupWindow getPopupWindow() {
        return mPopupWindow != null  ? mPopupWindow : null;
    }

    public interface Callback {
        void onClick(View view);
    }

    public void setCallBack(Callback pCallback) {
        mCallback = pCallback;
    }

    public PopWindowContainerView(Context context) {
        this(context, null);
    }

    public PopWindowContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopWindowContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mPopupWindowArray = new SparseArray<>();

        initHandler();
        // The same two Animation objects are restarted on every show and hide.
        mViewAnimIn = AnimationUtils.loadAnimation(context, R.anim.pop_bg_alpha_in);
        mViewAnimOut = AnimationUtils.loadAnimation(context, R.anim.pop_bg_alpha_out);

        // Returning true consumes every touch, so views under the visible backdrop get none.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismissWindowContainer();
                }

                // When a window was showing, dismissWindowContainer has already set GONE and run
                // the fade-out, so this block is skipped; it only runs for a visible backdrop with
                // no showing window.
                if (getVisibility() == View.VISIBLE) {
                    setVisibility(View.GONE);
                    startAnimation(mViewAnimOut);
                }

                return true;
            }
        });

        this.setBackgroundColor(getResources().getColor(R.color.sezhi_8_60));
        // Starts hidden; the show methods fade in only from GONE.
        this.setVisibility(View.GONE);

        mAnimStyle = ANIM_AUTO;
    }

    /**
     * 设置popwindow类型
     */
    public void setPopWindowType(int type, Handler pHandler) {
        // Example: the first call with MESSAGE_SHARE builds a SharePopWindowNew; a second call
        // gets the same cached instance back.
        PopupWindow popupWindow = this.mPopupWindowArray.get(type);
        if (popupWindow != null) {
            this.mPopupWindow = popupWindow;
        } else {
            // A type with no case leaves mPopupWindow on its previous window and caches nothing.
            switch (type) {
                case MESSAGE_SHARE:
                    this.mPopWindowType = MESSAGE_SHARE;
                    // Passing this as the callback routes the window's clicks to onClick below.
                    SharePopWindowNew sharePop = new SharePopWindowNew(mContext, this);
                    this.mPopupWindowArray.put(MESSAGE_SHARE, sharePop);
                    mPopupWindow = sharePop;
                    this.mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                    break;
                case MESSAGE_BOLG_UPDATE_MENU:
                    this.mPopWindowType = MESSAGE_BOLG_UPDATE_MENU;
                    UpdateMenuPopWindow uMenuPop = new UpdateMenuPopWindow(mContext, this);
                    uMenuPop.setPopWindowType(false);
                    this.mPopupWindowArray.put(MESSAGE_BOLG_UPDATE_MENU, uMenuPop);
                    mPopupWindow = uMenuPop;
                    this.mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                    break;
                case MESSAGE_EVENT_DESC:
                    this.mPopWindowType = MESSAGE_EVENT_DESC;
                    EventDescriptionPopWindow eventDescPopWindow = new EventDescriptionPopWindow(mContext, this);
                    this.mPopupWindowArray.put(MESSAGE_EVENT_DESC, eventDescPopWindow);
                    mPopupWindow = eventDescPopWindow;
                    this.mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                    break;
                case MESSAGE_BLOG_ADD_LABLE:
                    this.mPopWindowType = MESSAGE_EVENT_DESC;
                    // This window gets the caller's Handler rather than this view, so its events
                    // do not reach onClick; the cached instance keeps the first Handler on later
                    // calls.
                    BlogLablesPopWindow blogLablesPopWindow = new BlogLablesPopWindow(mContext, pHandler);
                    this.mPopupWindowArray.put(MESSAGE_BLOG_ADD_LABLE, blogLablesPopWindow);
                    mPopupWindow = blogLablesPopWindow;
                    this.mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                    break;
                case MESSAGE_POP_PHOTO_ALBUMS:
                    this.mPopWindowType = MESSAGE_POP_PHOTO_ALBUMS;
                    PhotoAlbumListPopWindow photoAlbumsPop = new PhotoAlbumListPopWindow(mContext, this);
                    this.mPopupWindowArray.put(MESSAGE_POP_PHOTO_ALBUMS, photoAlbumsPop);
                    mPopupWindow = photoAlbumsPop;
                    // The album window uses DropPopupAnimation while the other windows use
                    // PopupAnimation.
                    this.mPopupWindow.setAnimationStyle(R.style.DropPopupAnimation);
                    break;
            }
        }
    }


    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                super.handleMessage(msg);
            }
        };
    }

    /**
     * False when no window has been selected yet.
     */
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * 显示弹出框
     */
    public void showWindowContainer() {
        // Fading in only from GONE keeps repeated calls from restarting the animation.
        if (this.getVisibility() == View.GONE) {
            this.setVisibility(View.VISIBLE);
            this.startAnimation(mViewAnimIn);
        }
        showPopupWindow();
    }

    public void showContainerAsDropDown(View view) {
        if (this.getVisibility() == View.GONE) {
            this.setVisibility(View.VISIBLE);
            this.startAnimation(mViewAnimIn);
        }
        // Calls this class's showAsDropDown, which skips a window that is already showing.
        showAsDropDown(view);
    }

    /**
     * 消失弹出框
     */
    public void dismissWindowContainer() {
        dismissPopupWindow();
        this.setVisibility(View.GONE);
        this.startAnimation(mViewAnimOut);
    }

    /**
     * 显示
     */
    public void showPopupWindow() {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // Anchored to this view at bottom centre, so this view must already be attached to a
            // window.
            this.mPopupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    public void showAsDropDown(View view) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // show the popup window
            this.mPopupWindow.showAsDropDown(view);
        }
    }

    /**
     * 关闭
     */
    public void dismissPopupWindow() {
        if (this.mPopupWindow != null) {
            this.mPopupWindow.dismiss();
        }
    }

    /**
     * Removes the view only when its parent is a RelativeLayout; cached windows are not dismissed
     * here.
     */
    public void destoryPopupWindow() {
        try {
            ViewParent vp = getParent();
            if (vp instanceof RelativeLayout) {
                RelativeLayout vg = (RelativeLayout) vp;
                vg.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // A null callback is allowed; the click is then dropped.
        if (mCallback != null) {
            mCallback.onClick(view);
        }
    }
}
