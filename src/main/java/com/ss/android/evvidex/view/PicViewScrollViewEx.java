/*
 * A ScrollView that moves its single child at half the finger's speed while dragging, and on
 * release animates to the top or to half the child's height. dispatchTouchEvent records the press
 * position. onTouchEvent turns each move into a smoothScrollBy and, on lift, picks a target and
 * schedules a MyTimerTask. That task runs every 15 ms on the Timer thread and posts positions
 * through a main-looper WeakHandler, whose handleMsg does the smoothScrollTo on the UI thread. The
 * Timer is cancelled on detach and recreated on attach.
 */
package com.ss.android.evvidex.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.ss.android.common.util.WeakHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 实现ScrollView的滚动回弹特效
 *
 */
public class PicViewScrollViewEx extends ScrollView implements WeakHandler.IHandler {

    /**
     * Posted by MyTimerTask; arg1 carries the scroll Y to move to.
     */
    private final int MSG_WHAT_SCROLL_CHANGEED = 1001;

    private static final String TAG = "ElasticScrollView";

    private static final int ANIM_TIME = 300;

    /**
     * Each pixel of finger movement scrolls half a pixel, truncated: a 7 px move scrolls (int) 3.5
     * = 3 px.
     */
    private static final float MOVE_FACTOR = 0.5f;

    /**
     * Drag length from press to lift, in pixels, above which a release goes to the other end
     * instead of using the short-drag rules.
     */
    private static final int MINIMUM_DISTANCE = 350;

    private View contentView;

    /**
     * Finger Y at ACTION_DOWN, compared with the lift Y to get the whole drag length.
     */
    private float startY;

    private Rect originalRect = new Rect();

    private boolean canPullDown = false;

    private boolean canPullUp = false;

    /**
     * Set by any move with a nonzero delta. A lift animates only when it is true, and then resets
     * it.
     */
    private boolean isMoved = false;

    private int mCancelBtnWidth;

    /**
     * Tasks run on this Timer's background thread. It is null while detached, which scrollDown and
     * scrollUp check for.
     */
    private Timer mTimer = new Timer();

    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(),
            this);

    public PicViewScrollViewEx(Context context) {
        super(context);
    }

    public PicViewScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_SCROLL_CHANGEED:
                // Runs on the main looper, so the scroll requested from the Timer thread happens
                // on the UI thread.
                smoothScrollTo(0, msg.arg1);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Calling super method will layout the children
        super.onLayout(changed, l, t, r, b);
        if (contentView != null)
            originalRect.set(contentView.getLeft(), contentView.getTop(),
                    contentView.getRight(), contentView.getBottom());
    }

    /**
     * Y of the previous event, so each ACTION_MOVE scrolls by the change since the last event
     * rather than since the press.
     */
    float mLastTimeY = 0;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer is cancelled at detach; a view attached again gets a new one.
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded in dispatchTouchEvent, which sees the down event before any child is
            // offered it, so the press position is captured even if onTouchEvent never gets the
            // down.
            startY = ev.getY();
            mLastTimeY = startY;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            // With no child there is nothing to animate, so default ScrollView handling applies.
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE: {
                float fTemp = ev.getY();
                int offsetY = (int) (fTemp - mLastTimeY);
                mLastTimeY = fTemp;
                // Negated below because a finger moving down should lower the scroll Y. For
                // example, a finger moving from 100 to 110 gives offsetY 10, realOffset 5 and
                // smoothScrollBy(0, -5). A 1 px move sets isMoved but scrolls 0.
                int realOffset = (int) (offsetY * MOVE_FACTOR);
                if ((Math.abs(offsetY) > 0)) {
                    smoothScrollBy(0, -realOffset);
                    isMoved = true;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                if (isMoved) {
                    // 手指抬起后开启定时器，分步滚动到目标位置
                    float offset = ev.getY() - startY;
                    // This local shadows the field: it is the scroll position the animation starts
                    // from.
                    int startY = this.getScrollY();
                    int intervalTime = 15;
                    // Half the child height is one of the two stops. The integer division happens
                    // before the cast, so 2001 gives 1000.0.
                    float fHeightHalf = (float) (contentView.getHeight() / 2);
                    // Long drag: a downward drag animates up to 0 over 300 ms, and an upward drag
                    // animates down to half height. For example, a press at 800 and a lift at 250
                    // gives offset −550, so the view moves toward fHeightHalf.
                    if (Math.abs(offset) > MINIMUM_DISTANCE) {
                        if (offset > 0) {
                            mTimer.schedule(new MyTimerTask(true, startY, 0, fHeightHalf, ANIM_TIME, intervalTime), 0, intervalTime);
                        } else {
                            mTimer.schedule(new MyTimerTask(false, startY, fHeightHalf, fHeightHalf, ANIM_TIME, intervalTime), 0, intervalTime);
                        }
                    } else {
                        // Short drag: there are 150/15 = 10 steps of offset/10 each, always added
                        // to the start because up is false, and the last tick jumps to the target.
                        // An offset of 200 gives steps of 20 px. A downward drag ends at half
                        // height unless isCanPullUp holds; an upward drag ends at 0 unless
                        // isCanPullDown holds.
                        if (offset > 0) {
                            if (!isCanPullUp()) {
                                mTimer.schedule(new MyTimerTask(false, startY, fHeightHalf, offset, 150, intervalTime), 0, intervalTime);
                            }
                        } else {
                            if (!isCanPullDown()) {
                                mTimer.schedule(new MyTimerTask(false, startY, 0, offset, 150, intervalTime), 0, intervalTime);
                            }
                        }
                    }
                    isMoved = false;
                }
                break;
        }
        // super.onTouchEvent is not called while a child exists, so only the drag and timer logic
        // above scrolls the view.
        return true;
    }

    /**
     * Animates from the current position to half the child height over 300 ms. For a 2000 px child
     * at scrollY 0, that is 20 ticks posting 50, 100, … 950 and finally 1000. It does nothing
     * while detached or without a child.
     */
    public void scrollDown() {
        int startY = this.getScrollY();
        int intervalTime = 15;
        if (mTimer != null && contentView != null) {
            float fHeightHalf = (float) (contentView.getHeight() / 2);
            mTimer.schedule(new MyTimerTask(false, startY, fHeightHalf, fHeightHalf, ANIM_TIME, intervalTime), 0, intervalTime);
        }
    }

    /**
     * Mirror of scrollDown: steps of half-height/20 subtracted from the current position, and the
     * final tick posts 0.
     */
    public void scrollUp() {
        int startY = this.getScrollY();
        int intervalTime = 15;
        if (mTimer != null && contentView != null) {
            float fHeightHalf = (float) (contentView.getHeight() / 2);
            mTimer.schedule(new MyTimerTask(true, startY, 0, fHeightHalf, ANIM_TIME, intervalTime), 0, intervalTime);
        }
    }

    private boolean isCanPullDown() {
        // True once the child's bottom is at or above the viewport's bottom, meaning scrolled to
        // the end.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    private boolean isCanPullUp() {
        // True at the top, or when the viewport reaches past the child's bottom.
        return getScrollY() == 0
                || contentView.getHeight() < getHeight() + getScrollY();
    }

    // 自控动画
    class MyTimerTask extends TimerTask {
        boolean up = false;
        float startY = 0;
        float endY = 0;
        float mHeight = 0;
        int count = 0;
        float runCount = 0;
        float oneHeight = 0;

        public MyTimerTask(boolean pUp, float pStartY, float pEndY, float pHeight, int time, int oneTime) {
            this.up = pUp;
            this.mHeight = pHeight;
            this.startY = pStartY;
            this.endY = pEndY;
            // Integer division: 300/15 gives 20 ticks and 150/15 gives 10.
            count = time / oneTime;
            //每隔15ms跳一下，总共跳(time/intervalTime)下，那么每下需要移动distance=pHeight/(time/intervalTime)的距离
            oneHeight = pHeight / count;
            this.runCount = 0;
        }

        @Override
        public void run() {

            runCount++;

            Message message = new Message();
            message.what = MSG_WHAT_SCROLL_CHANGEED;

            if (runCount < count) {
                if (up) {
                    message.arg1 = (int) (startY - (oneHeight * runCount));
                } else {
                    message.arg1 = (int) (startY + (oneHeight * runCount));
                }
                mHandler.sendMessage(message);
            } else {
                // Cancelling stops only this task; the shared Timer keeps serving other tasks.
                this.cancel();
                message.arg1 = (int) endY;
                mHandler.sendMessage(message);
            }
        }
    }
}
