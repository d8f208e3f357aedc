/*
 * A ListView that passes the end of its own scroll on to an OnOverScrolledListener and can start a
 * fling when asked. On API 14 and later, init() uses reflection to reach AbsListView's fling
 * runnable, its OverScroller and reportScrollStateChange, and hides the top edge glow. tryFling()
 * drives a fling through those handles below Lollipop, or through fling() from Lollipop on.
 * overScrollBy() records each delta and range. When the list reaches its range with deltaY >= 0,
 * it gives the listener's fling() a velocity, read from the scroller or estimated from call
 * timing. Scroll callbacks reach the user's listener through an internal delegate, because
 * setOnScrollListener only stores it.
 */
package com.ss.android.evvidex.common.view.detail;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.OverScroller;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 顶部GlowView透明的ListView，通过反射驱动fling并向外传递过度滚动
 */
@TargetApi(9) // OverScrollMode requires API 9
public class DetailTopListView extends ListView {

    private static final String TAG = "DetailTopListView";

    /**
     * Computed once; tryFling() uses it to choose the public fling(int) over the reflected fling
     * runnable.
     */
    private static final boolean ABOVE_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Caps the frame rate used in overScrollBy's velocity estimate, so any gap under about 17 ms
     * counts as 60 fps; a 10 ms gap gives 100, which is clamped to 60.
     */
    private static final int ASSUME_FPS = 60;

    // 反射获取AbsListView$FlingRunnable，用于模拟fling和读取当前速度
	private Object mFlingRunnable;
    /**
     * Handle to FlingRunnable.start(int), used to start a fling below Lollipop; null below API 14
     * or after a failed lookup.
     */
    private Method mStartMethod;
    private Method mReportScrollStateChangeMethod;
    /**
     * The fling runnable's scroller; overScrollBy reads its current velocity so an ongoing fling
     * can be handed on at the same speed.
     */
    private OverScroller mOverScroller;
    
    private AbsListView.OnScrollListener mListener;
    
	private OnScrollListener mUserOnScrollListener;
	/**
	 * Gets over-scroll reports and the velocity with which to continue a fling once this list hits
	 * its range.
	 */
	OnOverScrolledListener<DetailTopListView> mOverScrolledListener;
	
    /**
     * Uptime of the previous overScrollBy call. It starts at 0, so the first estimate sees a gap
     * of the whole uptime, which gives 0 fps and no fling.
     */
    private long mLastOverScrollTime;
    /**
     * The last deltaY and scrollRangeY given to overScrollBy, passed on by onOverScrolled.
     */
    private int mLastDeltaY;
    private int mLastScrollRangeY;
    
    /**
     * Registered with the superclass in init(), so the list's own callbacks always arrive here;
     * onScroll goes through onListViewScroll so subclasses can hook it.
     */
    private AbsListView.OnScrollListener mDelegateOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mUserOnScrollListener != null) {
            	mUserOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        	DetailTopListView.this.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };
    
    /**
     * 检查API支持与否
     */
    private boolean canUseOverScroller() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

	public DetailTopListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DetailTopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailTopListView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	protected void init() {
		// Installed before the API check so forwarding to the user listener works on every API
		// level.
		super.setOnScrollListener(mDelegateOnScrollListener);
		if (!canUseOverScroller()) {
			return;
		}
		
        setFriction(ViewConfiguration.getScrollFriction());
        setTopEdgeTransparent();
        try {
        	// android.widget.AbsListView.mFlingRunnable
            Field f = AbsListView.class.getDeclaredField("mFlingRunnable");
            f.setAccessible(true);
            // The scroller below is read from this runnable instance, so the runnable must be
            // fetched first.
            mFlingRunnable = f.get(this);

            // android.widget.AbsListView$FlingRunnable
            Class<?> flingRunnableClass = Class.forName("android.widget.AbsListView$FlingRunnable");
            // android.widget.AbsListView$FlingRunnable.start(int)
            mStartMethod = flingRunnableClass.getDeclaredMethod(
                    "start", Integer.TYPE);
            mStartMethod.setAccessible(true);

            // android.widget.AbsListView$FlingRunnable.mScroller
            f = flingRunnableClass.getDeclaredField("mScroller");
            f.setAccessible(true);
            mOverScroller = (OverScroller) f.get(mFlingRunnable);
            
            // android.widget.AbsListView.reportScrollStateChange(int) 
            mReportScrollStateChangeMethod = AbsListView.class.getDeclaredMethod(
                    "reportScrollStateChange", Integer.TYPE);
            mReportScrollStateChangeMethod.setAccessible(true);
            
        } catch (Throwable e) {
        	// A failed lookup clears all four handles together, so canFling() is false below
        	// Lollipop and overScrollBy falls back to the timing estimate.
        	e.printStackTrace();
        	// 当前失败不影响业务继续
        	mOverScroller = null;
        	mFlingRunnable = null;
        	mStartMethod = null;
        	mReportScrollStateChangeMethod = null;
        }
	}
	
	/**
     * Stores the user-given OnScrollListener; the delegate set in init() forwards to it.
     */
	@Override
    public void setOnScrollListener(OnScrollListener l) {
        // Skips super, which would replace the delegate installed in init().
        mUserOnScrollListener = l;
    }
	
	protected void onListViewScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
		if(null != mUserOnScrollListener) {
			mUserOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
	                totalItemCount);
		}
	}
	
	@SuppressLint("NewApi")
    public boolean tryFling(int velocityY) {
		if (!canFling()) {
			return false;
		}
        if (ABOVE_LOLLIPOP) {
            fling(velocityY);
        } else {
	        if (mReportScrollStateChangeMethod != null &&
	                mStartMethod != null) {
	            // Reports SCROLL_STATE_FLING first so scroll listeners see a fling, then starts
	            // the runnable with the velocity; an exception from either call makes the result
	            // false.
	            try {
	                // Make the ListView think flinging has started
	                mReportScrollStateChangeMethod.invoke(this,
	                        OnScrollListener.SCROLL_STATE_FLING);
	                // Simulate the fling on the ListView
	                mStartMethod.invoke(mFlingRunnable, velocityY);
	            } catch (Throwable e) {
	               e.printStackTrace();
	               return false;
	            }
	        } else {
	        	return false;
	        }
        }
        return true;
	}
	
	public boolean canFling() {
		// True when the reflected handles exist or the platform has fling(int), and only while the
		// view is VISIBLE.
		return ((mFlingRunnable != null && mReportScrollStateChangeMethod != null &&
                mStartMethod != null) || ABOVE_LOLLIPOP) && getVisibility() == View.VISIBLE;
	}
	
	public void setOverScrollAlways() {
		setOverScrollMode(View.OVER_SCROLL_ALWAYS);
	}
	
	/**
	 * Assumes every row is as tall as the first visible child. For example, first position 3,
	 * height 100 and top -40 give 40 + 300 = 340. Returns 0 with no children.
	 */
	public int getListViewScrollY() {
        View c = getChildAt(0);
        if (c == null) {
            return 0;
        }
        int scrollY = -c.getTop();
        // Compute the number of pixels the first list item is scrolled
        int firstPosition = getFirstVisiblePosition();
        scrollY += firstPosition * c.getHeight();
        return scrollY;
	}

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mOverScrolledListener != null) {
        	// Passes scrollY, clampedY, the last deltaY and the last scroll range, in that order,
        	// as saved by the preceding overScrollBy call.
        	mOverScrolledListener.onOverScrolled(this, scrollY, clampedY, mLastDeltaY, mLastScrollRangeY);
        }
    } 
    
    @SuppressLint("NewApi")
	@Override
    protected boolean overScrollBy(int deltaX, int deltaY,
            int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
    	mLastDeltaY = deltaY;
    	mLastScrollRangeY = scrollRangeY;
    	// Moving further down while already scrolled past 0 gives the platform no over-scroll
    	// allowance, so the list stops at its range.
    	if (deltaY > 0 && scrollY > 0) {
    		maxOverScrollY = 0; // 只允许向下过度
    	}
    	// following code control fling
    	// 保证deltaY>=0 且offset到达最大值才能向外传递
    	if (mOverScrolledListener != null && deltaY >= 0 && (deltaY + scrollY) >= scrollRangeY) {
    		int initialVelocity = 0;
    		if (mOverScroller != null) {
    			initialVelocity = (int)mOverScroller.getCurrVelocity();
    		}
    		// With no live fling, such as during a drag, the velocity is estimated as the delta
    		// per call times the call rate.
    		if (initialVelocity == 0) {
    	        long now=SystemClock.uptimeMillis();
	            long timeScale = now - mLastOverScrollTime;
	            
	            // Estimate velocity:
	            // Velocity = distance / time
	    	    if (timeScale > 0) {
	    	        // For example, a 25 ms gap gives 40 fps, so deltaY 12 yields 480; any gap over
	    	        // 1000 ms gives 0 fps and no fling.
	    	        int fps = (int)(1000 / timeScale);
		    	    if (fps > 0) {
		    	        if (fps > ASSUME_FPS) fps = ASSUME_FPS;
		    			initialVelocity = deltaY * fps;
		    	    }
	    	    }
    		}
    		
	        if (initialVelocity != 0) {
	        	mOverScrolledListener.fling(initialVelocity);
	        }
    	}
		// Updated on every call, not only when handing on, so the next estimate measures the gap
		// between consecutive calls.
		mLastOverScrollTime = SystemClock.uptimeMillis();
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// An invisible list neither intercepts nor consumes touches, which matches the visibility
    	// rule in canFling().
    	if (getVisibility() != VISIBLE) {
    		return false;
    	}
    	return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if (getVisibility() != VISIBLE) {
    		return false;
    	}
    	return super.onTouchEvent(ev);
    }

    /**
     * Sets the listener that receives a notification when an over scroll has
     * occurred.
     *
     * @param listener The listener to be notified when an over scroll has
     *        occurred.
     */
	public void setOnOverScrolledListener(OnOverScrolledListener<DetailTopListView> listener) {
		mOverScrolledListener = listener;
	}
 
    @Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

    @Override
	public int computeVerticalScrollExtent() {
		return super.computeVerticalScrollExtent();
	}
	
	/**
	 * Replaces the top edge effect's glow and edge drawables with transparent ones. Any failure is
	 * ignored, and the default glow stays.
	 */
	private void setTopEdgeTransparent() {
        try {
            Field f = Class.forName(AbsListView.class.getName())
                    .getDeclaredField("mEdgeGlowTop");
            f.setAccessible(true);
            Object obj = f.get(this);
            f = Class.forName(obj.getClass().getName()).getDeclaredField("mGlow");
            f.setAccessible(true);
            f.set(obj, new ColorDrawable(Color.TRANSPARENT));
            f = Class.forName(obj.getClass().getName())
                    .getDeclaredField("mEdge");
            f.setAccessible(true);
            f.set(obj, new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e1) {
        }
    }
    
    /**
     * When false, onMeasure lets the list take its full content height instead of scrolling.
     */
    public boolean haveScrollbar = true;
    public void setHaveScrollbar(boolean yesno) {
    	this.haveScrollbar = yesno;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    	if(haveScrollbar){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}else{
    		    // AT_MOST with a very large size lets every row be measured; the shift keeps the
    		    // size inside the bits MeasureSpec reserves for it.
    		    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                 MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
    	}
    }
}
