// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, the app's fork), which no registry serves:
// a vertical frame around a scrolling view (the "refreshable view"). When the view is at its top (or bottom)
// and the mode allows it, dragging further pulls a header (footer) LoadingLayout into sight; releasing past its
// height starts a refresh (OnRefreshListener.onRefresh), onRefreshComplete hides it again.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;
    private static final int HEADER_DP = 60;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP;

        public LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
            return new LoadingLayout(context, mode, scrollDirection, this == ROTATE);
        }
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Makes the header and footer layouts of every pull-to-refresh view created afterwards. */
    public interface IAnimationStyle {
        LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs);
    }

    private static IAnimationStyle sAnimationStyle;

    public static void setAnimationStyle(IAnimationStyle animationStyle) {
        sAnimationStyle = animationStyle;
    }

    T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mLoadingSize;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mIsBeingDragged;
    private float mInitialY, mLastY, mLastX;
    private ValueAnimator mScroller;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START, AnimationStyle.FLIP);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START, AnimationStyle.FLIP);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.FLIP);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle style) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMode = mode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingSize = (int) (HEADER_DP * context.getResources().getDisplayMetrics().density);
        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, style);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, style);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingSize));
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingSize));
        updateUIForMode();
    }

    private LoadingLayout createLoadingLayout(Context context, Mode mode, AnimationStyle style) {
        if (sAnimationStyle != null) {
            LoadingLayout layout = sAnimationStyle.createLoadingLayout(context, mode, Orientation.VERTICAL, null);
            if (layout != null) return layout;
        }
        return style.createLoadingLayout(context, mode, Orientation.VERTICAL, null);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first content at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last content at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) setState(State.RESET);
    }

    /** Header and footer sit just outside the visible area (negative padding) until pulled in. */
    private void updateUIForMode() {
        mHeaderLayout.setVisibility(mMode.showHeader() ? View.VISIBLE : View.INVISIBLE);
        mFooterLayout.setVisibility(mMode.showFooter() ? View.VISIBLE : View.INVISIBLE);
        setPadding(0, -mLoadingSize, 0, -mLoadingSize);
        scrollTo(0, 0);
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) return true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastY = mInitialY = event.getY();
                    mLastX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing()) return true;
                if (isReadyForPull()) {
                    float y = event.getY(), dy = y - mLastY, dx = Math.abs(event.getX() - mLastX);
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > dx) {
                        if (mMode.showHeader() && dy >= 1f && isReadyForPullStart()) {
                            mLastY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.showFooter() && dy <= -1f && isReadyForPullEnd()) {
                            mLastY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) return false;
        if (isRefreshing()) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastY = mInitialY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isReadyForPull() {
        return mMode.showHeader() && isReadyForPullStart() || mMode.showFooter() && isReadyForPullEnd();
    }

    private void pullEvent() {
        int value;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            value = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
        } else {
            value = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
        }
        scrollTo(0, value);
        if (value == 0) return;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        layout.onPull(Math.abs(value) / (float) mLoadingSize);
        if (mState != State.PULL_TO_REFRESH && Math.abs(value) < mLoadingSize) {
            mState = State.PULL_TO_REFRESH;
            layout.pullToRefresh();
        } else if (mState == State.PULL_TO_REFRESH && Math.abs(value) >= mLoadingSize) {
            mState = State.RELEASE_TO_REFRESH;
            layout.releaseToRefresh();
        }
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        if (state == State.REFRESHING) {
            layout.refreshing();
            smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? mLoadingSize : -mLoadingSize);
            mOnRefreshListener.onRefresh(this);
        } else if (state == State.RESET) {
            mIsBeingDragged = false;
            smoothScrollTo(0);
            mHeaderLayout.reset();
            mFooterLayout.reset();
        }
    }

    private void smoothScrollTo(int target) {
        if (mScroller != null) mScroller.cancel();
        int from = getScrollY();
        if (from == target) return;
        mScroller = ValueAnimator.ofInt(from, target);
        mScroller.setDuration(200);
        mScroller.addUpdateListener(a -> scrollTo(0, (Integer) a.getAnimatedValue()));
        mScroller.start();
    }
}
