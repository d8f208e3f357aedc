/*
 * Wraps a ViewPager so that a list of strings is shown as an endlessly looping carousel that
 * advances by itself. setDataSource builds the adapter and starts on position 1. The page-change
 * listener maps the two edge positions back onto real pages. Once scrolling goes idle, it snaps to
 * that page without animation and restarts the timer. MyHandler posts a delayed tick on the main
 * looper that calls showNextView and then reschedules itself, while a drag pauses it through
 * pauseScroll.
 */
package com.ss.android.evvidex.common.view.cycleview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.ss.android.evvidex.common.base.adapter.CycleViewPagerAdapter;
import com.ss.android.evvidex.common.view.ViewPagerFixed;
import com.ss.android.evvidex.photomovie.view.MusicAlbumViewHolder;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import platform.http.PageLifecycle;

/**
 * Use circle viewPager to loop pictures
 */
public class CycleViewPager extends ViewPagerFixed {

    private static final String TAG = "CycleViewPager";
    /**
     * CycleViewPager Changing interval
     */
    private long interval = 2000;
    private Context mContext;
    /**
     * Data source and adapter
     */
    private List<String> mDatasource;
    private CycleViewPagerAdapter pagerAdapter;
    /**
     * Page scroll listener
     */
    private CyclePageChangeListener mCyclePageChangeListener;
    /**
     * Current location
     */
    private int currentPosition;
    /**
     * Automatic loop for messages sent
     */
    private MyHandler myHandler;
    private DateLogger mDateLogger = new DateLogger();
    private boolean mCanScrollHorizontally = true;

    public CycleViewPager(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setCanScrollHorizontally(boolean canScrollHorizontally) {
        this.mCanScrollHorizontally = canScrollHorizontally;
    }

    /**
     * Set loop monitoring
     */
    private void init() {
        setOffscreenPageLimit(MusicAlbumViewHolder.Companion.getDEFAULT_PRELOAD_SIZE());
        addOnPageChangeListener(mOnPageChangeListener);
        myHandler = new MyHandler(this);
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * @param data resource
     */
    public void setDataSource(PageLifecycle pageLifecycle, List<String> data) {
        mDatasource = data;
        // A null or one-item list disables touch, clicks and focus. showNextView and resumeScroll
        // use the same test to skip auto-scrolling.
        if (mDatasource == null || mDatasource.size() == 1) {
            // Cancel CycleViewPager outer ViewGroup focus.
            this.setEnabled(false);
            this.setClickable(false);
            this.setFocusable(false);
            this.setFocusableInTouchMode(false);
        }
        pagerAdapter = new CycleViewPagerAdapter(pageLifecycle, mContext, data);
        setAdapter(pagerAdapter);
        // currentPosition is set directly so that showNextView and the idle snap start from page 1
        // even before any selection callback arrives.
        currentPosition = 1;
        setCurrentItem(1);
    }

    /**
     * Works like the two-argument overload, but also hands an item layout to the adapter before
     * the adapter is attached.
     */
    public void setDataSource(PageLifecycle pageLifecycle, List<String> data, int layout) {
        mDatasource = data;
        if (mDatasource == null || mDatasource.size() == 1) {
            // Cancel CycleViewPager outer ViewGroup focus.
            this.setEnabled(false);
            this.setClickable(false);
            this.setFocusable(false);
            this.setFocusableInTouchMode(false);
        }
        pagerAdapter = new CycleViewPagerAdapter(pageLifecycle, mContext, data);
        pagerAdapter.setOnPagerItemLayout(layout);
        setAdapter(pagerAdapter);
        currentPosition = 1;
        setCurrentItem(1);
    }

    /**
     * @return Get the number of viewPager
     */
    public int getDataCount() {
        return mDatasource == null ? 0 : mDatasource.size();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // When turned off through setCanScrollHorizontally, this reports no scroll room in either
        // direction.
        if (mCanScrollHorizontally) {
            return super.canScrollHorizontally(direction);
        } else {
            return false;
        }
    }

    public CycleViewPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Page scrolling
     */
    public void showNextView() {
        if (mDatasource == null || mDatasource.size() == 1) {
            return;
        }
        // Animates one page forward from currentPosition. Reaching the trailing edge page triggers
        // the wrap in onPageSelected.
        setCurrentItem(currentPosition + 1, true);
    }

    /**
     * Set the page scroll listener
     */
    public void setCyclePageChangeListener(CyclePageChangeListener changeListener) {
        mCyclePageChangeListener = changeListener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Page scroll callback of the cycling pager.
     */
    public interface CyclePageChangeListener {

        /**
         * 页面滚动时调用
         *
         * @param position 当前位置
         * @param positionOffset
         * @param positionOffsetPixels
         */
        void onPageScrolled(int position,
                            float positionOffset, int positionOffsetPixels);
    }

    /**
     * Listeners for OnPageChangeListener scrolling
     */
    OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (mCyclePageChangeListener != null) {
                mCyclePageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // An empty adapter has no real pages to map, so the selection is ignored.
            if (pagerAdapter.getCount() == 0) {
                return;
            }
            // With getCount() 5, indexes 1 to 3 are real pages. Selecting 4 sets currentPosition
            // to 1, and selecting 0 sets it to 3. The pager itself stays on the edge page until
            // the idle state snaps it.
            currentPosition = position;
            // 通过页面位置的变更，调整页面实际展示的位置
            // 第一项和最后一项，是为了循环做的适配
            if (position == 0) {
                int last = currentPosition;
                currentPosition = pagerAdapter.getCount() - 2;
            } else if (position == pagerAdapter.getCount() - 1) {
                int last = currentPosition;
                currentPosition = 1;
            }
        }

        /**
         * Pauses auto scrolling while dragging and resumes it when idle.
         *
         * @param state
         *            0:空闲 1:开始滑动 2:自动滑动中
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (pagerAdapter.getCount() == 0) {
                return;
            }
            // State 1 (drag started) stops the timer, and state 2 (settling) is ignored. State 0
            // (idle) jumps without animation to the wrapped currentPosition so the loop looks
            // seamless, then restarts the timer.
            if (state == 1) {
                pauseScroll();
            } else if (state == 0) {
                setCurrentItem(currentPosition, false);
                mDateLogger.logDate();
                resumeScroll();
            }
        }
    };

    public void resumeScroll() {
        if (mDatasource == null || mDatasource.size() == 1) {
            return;
        }
        // Clearing any pending tick first keeps at most one queued, so repeated calls restart the
        // delay instead of stacking extra advances. With the default interval of 2000, the next
        // page comes 2 s after the call.
        myHandler.removeMessages(MyHandler.MESSAGE_CHECK);
        myHandler.sendMessageDelayed(myHandler.obtainMessage(MyHandler.MESSAGE_CHECK), interval);
    }

    public void pauseScroll() {
        myHandler.removeMessages(MyHandler.MESSAGE_CHECK);
    }

    class DateLogger {
        private long lastDate;

        private DateLogger() {
        }

        public void logDate() {
            long now = new Date().getTime();
            // lastDate holds the wall-clock time of the most recent idle state, and zero means
            // none has been recorded yet.
            if (lastDate == 0) {
                lastDate = now;
                return;
            }
            lastDate = now;
        }
    }

    /**
     * Handler that periodically shows the next page while the pager is alive.
     */
    static class MyHandler extends Handler {

        private static final String TAG = "MyHandler";
        public static final int MESSAGE_CHECK = 9001;
        /**
         * A weak reference lets the pager be garbage-collected while a delayed message is still
         * queued. handleMessage then drops the tick.
         */
        private WeakReference<CycleViewPager> innerObject;

        public MyHandler(CycleViewPager v) {
            // Binding to the main looper makes showNextView run on the UI thread, whatever thread
            // creates the pager.
            super(Looper.getMainLooper());
            innerObject = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {

            // Messages other than MESSAGE_CHECK go to the default Handler handling.
            if (MESSAGE_CHECK != msg.what) {
                super.handleMessage(msg);
                return;
            }
            CycleViewPager cycleViewPager = innerObject.get();
            if (cycleViewPager == null) {
                return;
            }

            // Stops the loop once the hosting Activity is finishing. No new message is queued, so
            // the chain ends until resumeScroll is called again.
            if (cycleViewPager.getContext() instanceof Activity) {
                if (((Activity) cycleViewPager.getContext()).isFinishing()) {
                    return;
                }
            }

            cycleViewPager.showNextView();
            // Reschedules itself with the pager's current interval, so a setInterval change takes
            // effect on the next tick.
            removeMessages(MESSAGE_CHECK);
            sendMessageDelayed(obtainMessage(MESSAGE_CHECK),
                    cycleViewPager.interval);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
