/*
 * Extends ScrollView to report touch drags and scroll changes through public callbacks, and to run
 * its own animated scroll to a target offset. simpleScrollTo schedules a MyTimerTask on a shared
 * java.util.Timer every 15 ms. The task runs on the timer thread and posts each intermediate
 * offset as a message to a WeakHandler on the main looper, where handleMsg applies it with
 * smoothScrollTo. isScheduledScroll stays true from scheduling until the final message, and
 * onScrollChanged passes it to scrollAction so listeners can tell animated scrolls from user
 * scrolls. dispatchTouchEvent records the gesture start, and onTouchEvent reports the total drag
 * on ACTION_UP.
 */
package com.ss.android.evvidex.detail.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.util.WeakHandler;

import java.util.Timer;
import java.util.TimerTask;

import platform.util.action.Action0;
import platform.util.action.Action2;

public class PicViewScrollViewEx extends ScrollView implements WeakHandler.IHandler {
    public interface OnPageChangeListener {
        void onPageScrolled(int direction);
    }

    private static final String TAG = "ElasticScrollView";
    private static final float MOVE_FACTOR = 0.5f;
    private static final int MINIMUM_DISTANCE = 350;
    public static final int SIMPLE_SCROLL_DURATION = 200; // 用户滑动ScrollView后的y轴回弹动画的完成时间
    private static final int ANIM_TIME = 300;

    private boolean canPullDown = false;
    private boolean canPullUp = false;

    private boolean isMoved = false; // 是否已经开始位移
    private float startY; // 触点按下时的Y坐标
    private float lastY = 0;

    private View contentView;

    private int mCancelBtnWidth;

    private Timer mTimer;


    private static final int MSG_WHAT_SCROLL_CHANGEED = 1001;
    /**
     * Bound to the main looper so that handleMsg, and so every scroll call, runs on the UI thread
     * even though MyTimerTask posts from the Timer thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    private float startScrollY;

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_WHAT_SCROLL_CHANGEED) {
            // arg1 carries the target scrollY and arg2 is 1 only on the last frame of an
            // animation.
            int scrollY = msg.arg1;
            boolean isFinished = msg.arg2 == 1;

            smoothScrollTo(0, scrollY);
            if (isFinished) {
                isScheduledScroll = false;
            }
        }
    }

    public class ScrollValue {
        public int oScroll, nScroll;
    }

    /**
     * The same instance is refilled and passed on every scroll change, so a listener that keeps it
     * will see its values overwritten by the next change.
     */
    private ScrollValue scrollValue = new ScrollValue();

    private boolean isScheduledScroll = false;
    public Action2<ScrollValue, Boolean> scrollAction = null;
    public Action0 scrollEndAction = null;
    public Action2<Integer, Integer> touchFinishedAction = null;


    static class MyTimerTask extends TimerTask {
        float startY = 0;
        float endY = 0;
        int cycleCount = 0;
        int cycleIndex = 0;
        Handler handler;

        public MyTimerTask(Handler handler, float startY, float endY, int animTime, int intervalTime) {
            this.startY = startY;
            this.endY = endY;

            // Integer division, so intervalTime must be non-zero. With 200 and 15 this gives 13
            // interpolated frames.
            this.cycleCount = animTime / intervalTime;
            this.cycleIndex = 0;
            this.handler = handler;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = MSG_WHAT_SCROLL_CHANGEED;
            if (cycleIndex < cycleCount) {
                // Linear interpolation whose first frame is startY itself. For example, startY 0
                // and endY 260 give a step of 20, so the frames are 0, 20, ... 240, and on run 14
                // the else branch sends exactly 260.
                msg.arg1 = Math.round(startY + (endY - startY) / cycleCount * cycleIndex);
                msg.arg2 = 0;
                handler.sendMessage(msg);
            } else {
                // Cancelling only this task stops further runs, while the shared Timer stays
                // usable for later tasks.
                this.cancel();
                msg.arg1 = (int) endY;
                msg.arg2 = 1;
                handler.sendMessage(msg);
            }
            LogcatUtils.v("MyTimerTask " + cycleIndex + "/" + cycleCount + " endY:" + endY);
            cycleIndex++;
        }
    }
    ;

    public OnPageChangeListener mOnPageChangeListener;

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public PicViewScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicViewScrollViewEx(Context context) {
        super(context);
    }

    /**
     * 根据 XML 生成视图工作完成.该函数在生成视图的最后调用，在所有子视图添加完之后. 即使子类覆盖了 onFinishInflate 方法，也应该调用父类的方法，使该方法得以执行.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child is tracked. Without a child, contentView stays null and
            // onTouchEvent defers entirely to ScrollView.
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A cancelled Timer cannot schedule again, so the field is cleared and the next
        // simpleScrollTo creates a new one. The flag is reset because the final frame that would
        // clear it will never arrive.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            isScheduledScroll = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The start values are captured here rather than in onTouchEvent so they are set even when
        // a child consumes the down event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startScrollY = getScrollY();
            startY = ev.getY();
            lastY = startY;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }

        // getAction is compared unmasked, so secondary-pointer actions fall into the default case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                float newpos = ev.getY();
                int moveOffset = Math.round(newpos - lastY);
                // Any non-zero rounded movement between two consecutive move events marks the
                // gesture as a drag.
                if (Math.abs(moveOffset) > 0) {
                    isMoved = true;
                }
                lastY = newpos;
                break;
            }
            case MotionEvent.ACTION_UP:
                if (isMoved) {
                    // A positive offset means the finger moved down. For example, down at 500 and
                    // up at 300 gives -200.
                    int offset = (int) (ev.getY() - startY);
                    if (touchFinishedAction != null)
                        touchFinishedAction.action(Math.round(startScrollY), offset);
                    isMoved = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isMoved = false;
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollAction != null) {
            scrollValue.oScroll = oldt;
            scrollValue.nScroll = t;
            scrollAction.action(scrollValue, isScheduledScroll);
        }
    }


    /**
     * 是否滚动到最底部
     */
    public boolean isCanPullDown() {
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    /**
     * 是否滚动到最顶部
     */
    public boolean isCanPullUp() {
        // This reads contentView without a null check, so it relies on onFinishInflate having
        // found a child.
        return (getScrollY() == 0 || contentView.getHeight() < getHeight()
                + getScrollY());
    }

    public void simpleScrollTo(int top) {
        // The animation starts from the current offset, so a call made mid-scroll continues from
        // wherever the view is.
        float startY = getScrollY();

        isScheduledScroll = true;
        TimerTask timerTask = new MyTimerTask(mHandler, startY, top, SIMPLE_SCROLL_DURATION, 15);
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(timerTask, 0, 15);
    }
}
