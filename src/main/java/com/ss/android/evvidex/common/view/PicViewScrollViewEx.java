/*
 * Vertical scroll view that pages between the two halves of its single child, treating half the
 * child's height as one page. Touch moves scroll the view by half the finger travel. On release, a
 * drag over 350 pixels animates to the other page and reports it to the OnPageChangeListener,
 * while a shorter drag animates back. Animations run as MyTimerTask steps on a Timer thread that
 * post target offsets to a main-looper handler, where smoothScrollTo applies them. The timer is
 * cancelled on detach and recreated on attach.
 */
package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.bytedance.article.common.utility.collection.WeakHandler;

import java.util.Timer;
import java.util.TimerTask;

public class PicViewScrollViewEx extends ScrollView implements WeakHandler.IHandler{
    private static final String TAG = "ElasticScrollView";

    private View contentView;

    private Rect originalRect = new Rect();

    private boolean canPullDown = false;

    private boolean canPullUp = false;

    private boolean isMoved = false;

    private float startY;

    /**
     * Drag damping: the content moves half as far as the finger.
     */
    private static final float MOVE_FACTOR = 0.5f;

    private static final int MINIMUM_DISTANCE = 350;//滑动距离 >350 来判断是否跳屏

    /**
     * Full page animation length in ms; snap-backs use half of it. With 15 ms steps that makes 20
     * steps, or 10 for a snap-back.
     */
    private static final int ANIM_TIME = 300;
    private Timer mTimer = new Timer();
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(),this);

    private static final int MSG_WHAT_SCROLL_CHANGEED = 1001;

    private int mCancelBtnWidth;

    /**
     * Only one listener is kept, and addOnPageChangeListener replaces it.
     */
    public OnPageChangeListener mOnPageChangeListener;
    public PicViewScrollViewEx(Context context) {
        super(context);
    }

    public PicViewScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }


    public static interface OnPageChangeListener{
        public void onPageScrolled(int position);
    }

    float mLastTimeY = 0;
    /**
     * Runs on the main looper and moves the view to each offset posted by a MyTimerTask.
     */
    public void handleMsg(Message msg) {
        switch (msg.what){
            case MSG_WHAT_SCROLL_CHANGEED:
                int endY = msg.arg1;
                smoothScrollTo(0,endY);
                break;
        }
    }


    @Override
    protected void onFinishInflate() {
        // Paging uses the first child only; without one, onTouchEvent falls back to normal
        // ScrollView handling.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            originalRect.set(contentView.getLeft(), contentView.getTop(),
                    contentView.getRight(), contentView.getBottom());
        }
    }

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
        // Start points are recorded here because a child may consume ACTION_DOWN, and then
        // onTouchEvent would never see it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            mLastTimeY = startY;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null)
            return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE: {
                float now = ev.getY();
                // Example: the finger moves down 40 pixels since the last event, so scrollY is 20
                // and the view scrolls up by 20. The sign is flipped because dragging down reveals
                // the content above.
                int deltaY = (int) (now - mLastTimeY);
                mLastTimeY = now;
                int scrollY = (int) (deltaY * MOVE_FACTOR);
                if (Math.abs(deltaY) > 0) {
                    smoothScrollBy(0,-scrollY);
                    isMoved = true;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                if (isMoved) {
                    float y = ev.getY();
                    // A positive endDist means the finger moved down over the whole gesture,
                    // toward the upper page.
                    float endDist = y - startY;
                    float startDist = getScrollY() ;//抬手时移动距离
                    int oneTime = 15;// 动画时间间隔
                    // Example: a child 3696 pixels tall gives a page height of 1848, which is the
                    // scroll offset of the lower page.
                    float height = contentView.getHeight()/2;//单页高度
                    // Example: a 400-pixel drag down pages up to offset 0 and reports page 0, and
                    // a 400-pixel drag up pages to 1848 and reports page 1.
                    if(Math.abs(endDist) > MINIMUM_DISTANCE) {//滑动距离 >来判断是否跳屏

                        if(endDist > 0){
                            mTimer.schedule(new MyTimerTask(mHandler,true, startDist, 0,height, ANIM_TIME,oneTime), 0, oneTime);//ANIM_TIME时间内移动到endY 位置
                            if(mOnPageChangeListener!=null){
                                mOnPageChangeListener.onPageScrolled(0);
                            }

                        }else{
                            mTimer.schedule(new MyTimerTask(mHandler,false, startDist, height,height, ANIM_TIME,oneTime), 0, oneTime);
                            if(mOnPageChangeListener!=null){
                                mOnPageChangeListener.onPageScrolled(1);
                            }

                        }
                    }else{//当滑动距离小于 设定MINIMUM_DISTANCE 移动回初始位置
                        // Short drags snap back to their starting page, using the drag distance as
                        // the step span. Example: a 200-pixel drag down moves in steps of +20 from
                        // startDist and ends at the page height. A 200-pixel drag up uses steps of
                        // -20 and ends at 0.
                        if(endDist > 0){
                            if(!isCanPullUp()) {//不处于顶端
                                mTimer.schedule(new MyTimerTask(mHandler,false, startDist, height, endDist, ANIM_TIME/2,oneTime), 0, oneTime);
                            }
                        }else{
                            if(!isCanPullDown()){
                                mTimer.schedule(new MyTimerTask(mHandler,false, startDist, 0, endDist, ANIM_TIME/2,oneTime), 0, oneTime);
                            }
                        }
                    }
                    // Cleared so that a later tap without movement does not trigger paging on
                    // release.
                    isMoved = false;
                }

                break;
            default:
                break;
        }
        // Every event is consumed here, so ScrollView's own drag and fling handling never runs
        // while a child exists.
        return true;
    }

    /**
     * Animates to the lower page at offset height; does nothing while the timer is detached or
     * there is no child.
     */
    public void scrollDown() {
        float startDist = getScrollY() ;//当前滚动距离
        int oneTime = 15;// 动画时间间隔
        if(mTimer!=null&& contentView!=null) {
            float height = contentView.getHeight()/2;//单页高度
            mTimer.schedule(new MyTimerTask(mHandler,false, startDist, height,height, ANIM_TIME,oneTime), 0, oneTime);
        }
    }

    /**
     * Mirror of scrollDown that animates to offset 0.
     */
    public void scrollUp() {
        float startDist = getScrollY() ;//当前滚动距离
        int oneTime = 15;// 动画时间间隔
        if(mTimer!=null&& contentView!=null) {
            float height = contentView.getHeight()/2;//单页高度
            mTimer.schedule(new MyTimerTask(mHandler,true, startDist, 0,height, ANIM_TIME,oneTime), 0, oneTime);//ANIM_TIME时间内移动到endY 位置
        }
    }

    /**
     * 判断是否滑到底部
     */
    private boolean isCanPullDown() {
        // True once the visible bottom reaches the child's bottom; an upward drag skips its
        // snap-back then.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    /**
     * 判断是否滑到顶部
     */
    private boolean isCanPullUp() {
        // True at offset 0 or when the child ends above the visible bottom; a downward drag skips
        // its snap-back then.
        return getScrollY()==0||contentView.getHeight() < getHeight() + getScrollY();
    }

    /**
     * Runs a fixed number of steps, and each run posts one target offset. The last run posts endY
     * exactly, so rounding in the stepped offsets never leaves the view short of the target.
     */
    static class MyTimerTask extends TimerTask {

        boolean up = false;
        float startY = 0;// 开始执行回弹的移动距离
        float endY = 0;// 目标Y位置 即回弹位置
        float mHeight = 0;// 移动总距离
        int count = 0;// 执行次数
        float runCount = 0;// 已执行次数
        float oneHeight = 0;// 一次移动多少距离
        Handler handler;

        public MyTimerTask(Handler pHandler,boolean up, float srartY, float endY,float height, int time,int oneTime) {
            this.up = up;
            this.mHeight = height;
            this.startY = srartY;
            this.endY = endY;
            // Example: a time of 300 with oneTime 15 gives 20 runs, and a height of 1848 then
            // gives 92.4 pixels per run.
            this.count = time / oneTime;// 执行次数
            this.oneHeight = height / count;// 一次移动多少距离
            this.runCount = 0;
            this.handler = pHandler;
        }

        public void run() {
            runCount = runCount + 1;
            Message message = new Message();
            message.what = MSG_WHAT_SCROLL_CHANGEED;
            // Runs 1 to count-1 post stepped offsets. Run number count cancels the task and posts
            // endY, so the view lands on endY even when the steps started from another offset.
            if (runCount < count) {
                if (up) {
                    message.arg1 = (int)(startY - oneHeight * runCount);//向上移动
                } else {
                    message.arg1 = (int) (startY + oneHeight * runCount);//向下移动
                }
               handler.sendMessage(message);
            } else {
                //执行完毕，取消任务并移动到目标位置
                cancel();
                message.arg1 = (int) endY;
                handler.sendMessage(message);
            }
        }
    }
}
