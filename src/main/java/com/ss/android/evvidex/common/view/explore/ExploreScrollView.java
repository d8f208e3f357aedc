/*
 * Lays out two LinearLayout children, the first on top and the second directly below it, and
 * scrolls itself vertically between scrollY 0, with the top view fully shown, and scrollY equal to
 * the top view's capped height, with it fully collapsed. onInterceptTouchEvent decides when to
 * take a gesture from the children. onTouchEvent then moves either this view or, while scrollY is
 * 0, the top view's own content up to the limit last reported through onChildOverScrolled, and on
 * ACTION_UP starts a fling on mScroller for this view or on mTopScroller for the top content.
 * computeScroll advances both scrollers each frame and clamps this view's position into its range.
 * A child overscroll during a touch, checked against the mTouchDown flag kept by
 * dispatchTouchEvent, jumps the scroll just off a rest position and marks a pending drag that the
 * next MOVE takes without touch slop; child calls to requestDisallowInterceptTouchEvent are
 * ignored, so children cannot block that interception.
 */
package com.ss.android.evvidex.common.view.explore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.ss.android.evvidex.common.util.ScreenUtil;

import platform.android.util.UiUtils;

public class ExploreScrollView extends ViewGroup {

    private static final String TAG = "ExploreScrollView";

    /**
     * Marks that no pointer is tracked; set on UP and CANCEL, and startDragAsClampedY does nothing
     * while it is set.
     */
    private static final int INVALID_POINTER = -1;
    //手指按下的y值
    private int mLastMotionY;
    //惯性加速度
    private int mMinimumVelocity;
    //最大惯性加速度
    private int mMaximumVelocity;
    //topviewContainer 能滚动的最大高度
    private int mTopViewScrollRangeY;
    /**
     * Drives this view's own scrollY during flings started by fling(); created in onFinishInflate,
     * not in the constructors.
     */
    private Scroller mScroller;
    //topView内容自身的惯性滑动
    private Scroller mTopScroller;
    private Context mContext;
    public static final float VELOCITY_RATIO = 0.6f;
    //底滑动最小的高度
    public int mEdgeHeight;
    /**
     * Child at index 0 when it is a LinearLayout; its measured height, capped to this view's
     * height, is the scrollY at which it is fully collapsed.
     */
    private LinearLayout topView;
    /**
     * Child at index 1 when it is a LinearLayout; laid out directly under the top view.
     */
    private LinearLayout bottomView;
    //top距父view顶部的距离
    private int mBarHeight;
    /**
     * Distance a finger must travel before an ordinary drag starts.
     */
    private int mTouchSlop;
    /**
     * Obtained lazily, recycled and set to null when a drag ends or on UP and CANCEL in
     * onInterceptTouchEvent.
     */
    private VelocityTracker mVelocityTracker;
    private int mActivePointerId = INVALID_POINTER;
    //是否按下
    boolean mTouchDown = false;
    /**
     * True once this view owns the gesture; while true, onInterceptTouchEvent returns true for
     * every MOVE.
     */
    private boolean mIsBeingDragged = false;
    /**
     * Set when a child overscroll, or a downward pull with the top collapsed, should hand the
     * gesture here without the slop check; consumed by the next MOVE in onInterceptTouchEvent and
     * cleared on DOWN, UP and CANCEL.
     */
    private boolean mPendingDragAsClamped = false;
    public static final int LAYOUT_TYPE_UP_DOWN = 1;
    //布局类型
    private int layoutType = LAYOUT_TYPE_UP_DOWN;
    //是否显示过topView
    public boolean lastShowTop = true;

    /**
     * Each constructor ends in init; the scrollers and child references are set later, in
     * onFinishInflate.
     */
    public ExploreScrollView(Context context) {
        super(context);
        init(context);
    }

    public ExploreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExploreScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Reads density-scaled touch slop and fling velocity limits from ViewConfiguration;
     * mEdgeHeight is 3dp converted by UiUtils.dip2Px.
     */
    private void init(Context context) {
        this.mContext = context;
        mEdgeHeight = (int) UiUtils.dip2Px(mContext, 3.0f);
        mBarHeight = ScreenUtil.getStatusBarHeight(mContext);
        setFocusable(true);
        // Lets children take focus before this view does.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Only the first two children are wired; a slot whose child is not a LinearLayout stays null,
     * and any other children are laid out at zero size in onLayout.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mScroller = new Scroller(getContext());
        mTopScroller = new Scroller(getContext());
        if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
            topView = (LinearLayout) getChildAt(0);
        }
        if (getChildCount() > 1 && getChildAt(1) instanceof LinearLayout) {
            bottomView = (LinearLayout) getChildAt(1);
        }
    }

    /**
     * 当前惯性速度，不超过最大惯性速度
     */
    @SuppressLint("NewApi")
    private int safeGetCurrVelocity() {
        // getCurrVelocity is a float in pixels per second; the int cast truncates, so a value
        // below 1 becomes 0, which computeScroll treats as no remaining speed.
        return Math.min((int) mScroller.getCurrVelocity(), mMaximumVelocity);
    }

    /**
     * Runs each frame while drawing: first steps the top content's fling, then, unless mScroller
     * is done, steps this view's own fling.
     */
    @Override
    public void computeScroll() {
        // A fling handed to the top view on ACTION_UP moves its content, one step per frame.
        if (mTopScroller.computeScrollOffset()) {
            // mTopScroller was bounded on ACTION_UP to between 0 and mTopViewScrollRangeY minus
            // the top height, so this stays inside the top content.
            topView.scrollTo(0, mTopScroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(ExploreScrollView.this);
        }
        // A finished scroller, or one whose last step just completed, leaves the position as it
        // is.
        if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
            return;
        }
        //本地计算一下最大高度
        int mTopViewRangeY = getTopViewHeight();
        int oldX = getScrollX();
        int oldY = getScrollY();
        int x = mScroller.getCurrX();
        int y = mScroller.getCurrY();
        //向上滑动
        if (y > oldY && oldY >= mTopViewRangeY && bottomView instanceof LinearLayout) {
            // Already fully collapsed and still moving on: the fling is stopped at once rather
            // than left running, clamped at the edge, until it decays.
            if (bottomView.getVisibility() == View.VISIBLE && safeGetCurrVelocity() != 0) {
                mScroller.forceFinished(true);
                return;
            }
            //向下滑动
        } else if (y < oldY && oldY <= 0) {
            // Same for a fling moving up past scrollY 0 while the top view is visible.
            if (topView.getVisibility() == View.VISIBLE && safeGetCurrVelocity() != 0) {
                mScroller.forceFinished(true);
                return;
            }
        }
        //正好停在边缘高度时回退一个像素
        if (oldY == mEdgeHeight) {
            // Example: with mEdgeHeight 9, a frame that starts at scrollY 9 goes to 8 whatever the
            // scroller says, moving off the spot startDragAsClampedY(false) jumps to.
            y = oldY - 1;
        }
        // Clamps each step into 0..top height, so the wide bounds passed to mScroller.fling never
        // carry the scroll past either end.
        if (y < 0) {
            y = 0;
        } else if (y > mTopViewRangeY) {
            y = mTopViewRangeY;
        }

        // Example: height 1000, top 400, bottom 1000 give range 1400; any scrollY up to 400 passes
        // because 1000 + 400 ≤ 1400.
        if ((getHeight() + getScrollY()) <= getScrollRange() && (oldX != x || oldY != y)) {
            scrollTo(x, y);
            if (y == mTopViewRangeY) {
                // Reaching the collapsed position records that the top is no longer shown.
                lastShowTop = false;
            }
        }

        // Keeps frames coming until mScroller reports finished.
        ViewCompat.postInvalidateOnAnimation(ExploreScrollView.this);
    }

    /**
     * Takes a gesture from a child. When the top view, fully shown, reports a clamped positive
     * scrollY, the scroll jumps to mEdgeHeight. When the bottom view, with the top collapsed,
     * reports negative scrollX, or sits at its start and reports a clamped negative scrollY, the
     * scroll jumps to the top height minus mEdgeHeight. Both go through startDragAsClampedY, which
     * marks the pending drag.
     */
    void onChildOverScrolled(View target, int scrollX, boolean clampedX, int scrollY, int maxY) {
        //滑动顶栏
        if (target == topView) {
            //顶栏完全显示且子View在顶部越界时开始拖动
            if (getScrollY() == 0 && target.getScrollY() >= 0 && clampedX && scrollY > 0) {
                startDragAsClampedY(false);
                lastShowTop = true;
            }
            // Stored on every top-view call, whether or not a drag starts; onTouchEvent and the
            // ACTION_UP fling compare the top view's scrollY plus its height against it.
            mTopViewScrollRangeY = maxY;
            //滑动底栏
        } else if (target == bottomView) {
            //顶栏已完全收起
            if (getScrollY() == this.getTopViewHeight()) {
                if (scrollX < 0) {
                    lastShowTop = false;
                    startDragAsClampedY(true);
                } else if (target.getScrollY() == 0 && clampedX && scrollY < 0) {
                    //底栏已在最顶端并向下越界
                    startDragAsClampedY(true);
                    lastShowTop = false;
                }
            }
        }
    }

    /**
     * 拖动一定距离时 与滑动效果一样
     *
     * @param yDirectionUp 是否向上
     */
    private void startDragAsClampedY(boolean yDirectionUp) {
        if (mIsBeingDragged) {
            return;
        }
        //只在手指按下时处理
        if (!mTouchDown || mActivePointerId == INVALID_POINTER) {
            // Needs dispatchTouchEvent to have seen ACTION_DOWN and onInterceptTouchEvent to have
            // recorded a pointer, so an overscroll reported with no finger down does nothing.
            return;
        }
        // Example: top 400 and edge 9 give 391 going up and 9 going down; either way the scroll
        // sits between the two rest positions, which ACTION_DOWN in onTouchEvent does not decline.
        if (yDirectionUp) {
            scrollTo(0, getTopViewHeight() - mEdgeHeight);
        } else {
            scrollTo(0, mEdgeHeight);
        }
        // Picked up by the next MOVE in onInterceptTouchEvent, which then takes the gesture
        // without waiting for touch slop.
        mPendingDragAsClamped = true;
    }

    private int getTopViewHeight() {
        return getTopViewHeight(getHeight());
    }

    /**
     * Returns the top view's measured height capped at exressHeight, or exressHeight itself when
     * there is no top view; example: measured 1200 in a view 1000 high gives 1000.
     */
    private int getTopViewHeight(int exressHeight) {
        int topViewHeight = exressHeight;
        if (topView != null) {
            topViewHeight = topView.getMeasuredHeight();
            if (topViewHeight >= exressHeight) {
                topViewHeight = exressHeight;
            }
        }
        return topViewHeight;
    }

    private int getBottomViewHeight() {
        return getBottomViewHeight(getHeight());
    }

    /**
     * Same capping for the bottom view; getScrollRange adds the two results.
     */
    private int getBottomViewHeight(int exressHeight) {
        int bottomViewHeight = exressHeight;
        if (bottomView != null) {
            bottomViewHeight = bottomView.getMeasuredHeight();
            if (bottomViewHeight >= exressHeight) {
                bottomViewHeight = exressHeight;
            }
        }
        return bottomViewHeight;
    }

    /**
     * @param velocityY 惯性y速度
     *                  开始惯性滑动
     */
    protected void fling(int velocityY) {
        // With no children there is nothing to fling.
        if (getChildCount() <= 0) {
            return;
        }

        int x = getScrollX();
        int y = getScrollY();
        // Example: with a maximum of 8000, a velocity of -12000 becomes -8000 and 5000 stays 5000.
        velocityY = velocityY > 0 ? Math.min(velocityY, mMaximumVelocity) : Math.max(velocityY, -mMaximumVelocity);
        int maxY = 0;
        // These bounds are looser than the 0..top height range that computeScroll enforces on
        // every step; with a bottom view the upper bound is Integer.MAX_VALUE.
        if (bottomView instanceof LinearLayout) {
            maxY = Integer.MAX_VALUE;
        } else {
            maxY = Math.max(0, getTopViewHeight());
        }

        // Any visibility other than VISIBLE counts as GONE, and only a visible top view gives the
        // negative lower bound.
        int topViewVisibility = topView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
        int minY = topViewVisibility == View.VISIBLE ? -getTopViewHeight() : 0;

        mScroller.fling(x, y, 0, velocityY, 0, 0, minY, maxY);
        // Both calls schedule a redraw, which drives computeScroll.
        invalidate();
        ViewCompat.postInvalidateOnAnimation(ExploreScrollView.this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dispatch to the children runs inside a try, so an exception thrown there is printed and
        // the event reported as not handled instead of being propagated.
        boolean ret = false;
        try {
            ret = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        // mTouchDown is updated after the children's dispatch; getAction is not masked, so only
        // the plain single-pointer DOWN, UP and CANCEL match.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDown = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchDown = false;
                break;
            default:
        }
        return ret;
    }

    /**
     * Returns mIsBeingDragged, which becomes true on a move past touch slop or on a pending
     * clamped drag. With scrollY 0, a touch above the top view's bottom stays with the children;
     * with the top collapsed, moves stay with the children unless a downward pull starts while the
     * bottom view is at its start.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once this view owns the gesture, every later MOVE is taken without further checks.
        if (action == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == INVALID_POINTER) {
                    break;
                }
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                final int x = (int) ev.getX(activePointerIndex);
                final int y = (int) ev.getY(activePointerIndex);

                // Despite its name, xDiff holds the vertical distance from mLastMotionY.
                final int xDiff = Math.abs(y - mLastMotionY);
                if (!mIsBeingDragged && mScroller.isFinished()) {
                    final int scrollY = getScrollY();
                    //如果按下的点在Bar的上面，则不能使其滚动
                    int barTop = topView.getBottom();
                    // Compares in content coordinates: the touch y plus this view's scrollY,
                    // against the top view's bottom edge.
                    final boolean isDownBar = barTop < y + scrollY;
                    if ((scrollY == 0 && !isDownBar)) {
                        //未拖动Bar之前，点在顶bar上，这个不截获，而是让其子view去相应点击事件。
                        mLastMotionY = y;
                        break;
                    } else if (scrollY == getTopViewHeight()) {
                        //顶栏已收起，底栏在顶端时向下拖动则开始拦截
                        if (xDiff > mTouchSlop && y > mLastMotionY && bottomView.getScrollY() == 0 && bottomView.getTop() == 0) {
                            // Example: slop 16, a finger 20 px further down than the last recorded
                            // y, and the bottom view at its start both in scroll and in position,
                            // so the pending flag is set and the block below takes the gesture.
                            mPendingDragAsClamped = true;
                        }
                        // Without the flag the gesture stays with the children, and the baseline
                        // follows the finger each event.
                        if (!mPendingDragAsClamped) {
                            mLastMotionY = y;
                            break;
                        }
                    }
                }
                // A pending clamped drag takes the gesture at once, with a reset tracker, so
                // velocity is counted from this move.
                if (!mIsBeingDragged && mPendingDragAsClamped) {
                    initOrResetVelocityTracker();
                    mVelocityTracker.addMovement(ev);
                    mIsBeingDragged = true;
                    mLastMotionY = y;
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    // Otherwise the ordinary slop rule applies and any pending flag is dropped.
                    mPendingDragAsClamped = false;
                    final int actuallyDeltaY = xDiff;
                    if (actuallyDeltaY > mTouchSlop) {
                        mIsBeingDragged = true;
                        mLastMotionY = y;
                        //实际移动的距离大于touchslop时才开始追踪速度
                        initVelocityTrackerIfNotExists();
                        mVelocityTracker.addMovement(ev);
                        final ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mPendingDragAsClamped = false;
                // A new touch stops the top view's fling, so the finger moves its content alone.
                mTopScroller.forceFinished(true);
                // save the y where down occurs
                final float ey = ev.getY();
                mLastMotionY = (int) ey;
                mActivePointerId = ev.getPointerId(0);
                initOrResetVelocityTracker();
                mVelocityTracker.addMovement(ev);
                // A DOWN while this view's own fling is running starts a drag at once, so the
                // touch catches the moving content.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every gesture ends with drag state, pointer and tracker cleared.
                mPendingDragAsClamped = false;
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                break;
            default:
        }
        return mIsBeingDragged;
    }

    /**
     * Moves this view, or the top view's content, with the finger and starts the matching fling on
     * release; returns true for every event that gets past ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is fed to the tracker, including those before the drag starts.
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPendingDragAsClamped = false;
                if (getChildCount() == 0) {
                    return false;
                }
                if (mScroller.isFinished()) {
                    final int scrollY = getScrollY();
                    // At rest at either end the DOWN is declined, so later events of this gesture
                    // arrive here only after onInterceptTouchEvent takes them from a child.
                    if (scrollY == 0 || (scrollY == getTopViewHeight())) {
                        mIsBeingDragged = false;
                        return false;
                    }
                }
                // The assignment sets mIsBeingDragged to whether a fling was still running; if so,
                // the gesture is kept from the parent.
                if (mIsBeingDragged = !mScroller.isFinished()) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (!mScroller.isFinished()) {
                    // The running fling stops where it is, and the finger takes over from there.
                    mScroller.abortAnimation();
                }
                // save the y where down occurs
                final float ey = ev.getY();
                mLastMotionY = (int) ey;
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                final int y = (int) ev.getY(activePointerIndex);
                // Positive when the finger moves up, which scrolls the content down.
                int deltaY = mLastMotionY - y;
                if (!mIsBeingDragged && Math.abs(deltaY) > mTouchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    mIsBeingDragged = true;
                    //修正deltaY 保持前后统一，因为 在滑动过程中 如果上次的deltaY是小于mTouchSlop的 就不会计算在内 会导致抖动 所以需要重新修正
                    if (deltaY > 0) {
                        // Example: slop 16 and a first move of 25 px up give deltaY 25, cut to 9,
                        // so the first step moves only the distance beyond the slop.
                        deltaY -= mTouchSlop;
                    } else {
                        deltaY += mTouchSlop;
                    }
                }
                if (mIsBeingDragged) {
                    mPendingDragAsClamped = false;
                    // Scroll to follow the motion event
                    mLastMotionY = y;
                    final int oldY = getScrollY();
                    final int range = getScrollRange();
                    final int newY = oldY + deltaY;
                    if (deltaY > 0 && newY >= range || deltaY < 0 && newY <= 0) {
                        //触底或触顶时清除速度
                        mVelocityTracker.clear();
                    }

                    int topViewHeight = getTopViewHeight();
                    int topViewScolledY = this.topView.getScrollY();
                    // Finger moving down: reveal the top view.
                    if (deltaY < 0) {
                        // Stops the scroll exactly at 0; example: oldY 30 and deltaY -50 give newY
                        // -20, so dealDeltaY is -30.
                        int dealDeltaY = newY < 0 ? 0 - oldY : deltaY;
                        if (dealDeltaY != 0) {
                            scrollBy(0, dealDeltaY);
                        }
                        //自身已在顶部时，让topView向下滚回
                        if (dealDeltaY == 0 && deltaY < 0 && oldY == 0 && topViewScolledY > 0) {
                            // Example: top content scrolled by 40 and deltaY -60 scroll it by -40,
                            // to exactly its start.
                            int myDeltaY = deltaY < -topViewScolledY ? -topViewScolledY : deltaY;
                            this.topView.scrollBy(0, myDeltaY);
                        }
                    } else if (deltaY > 0) {
                        boolean isPullDownFinsh = false;
                        // At scrollY 0 the top content scrolls first, up to the limit from
                        // onChildOverScrolled.
                        if (oldY == 0) {
                            if (topView != null) {
                                int canScrollY = 0;
                                int currentScrolledY = mTopViewScrollRangeY;
                                //topView还有可滚动的空间时先滚动topView
                                if ((topViewScolledY + topViewHeight) < currentScrolledY) {
                                    // Example: limit 1500, top height 400 and content scrolled 900
                                    // leave 200; deltaY 50 scrolls 50, while deltaY 300 scrolls
                                    // only the 200 left.
                                    canScrollY = currentScrolledY - topViewScolledY - topViewHeight;
                                    int myDeltaY = (deltaY + topViewScolledY + topViewHeight) > currentScrolledY ? canScrollY : deltaY;
                                    this.topView.scrollBy(0, myDeltaY);
                                    // The top content took this event, so this view does not move
                                    // in the same event even when deltaY was larger.
                                    isPullDownFinsh = true;
                                }
                            }
                        }
                        if (!isPullDownFinsh) {
                            // Example: oldY 380, deltaY 50 and top height 400 make deltaY 20,
                            // stopping exactly at collapsed.
                            if (newY > topViewHeight) {
                                deltaY = topViewHeight - oldY;
                            }
                            // Same visible-range condition that computeScroll checks before
                            // scrolling.
                            if (deltaY != 0 && (getHeight() + oldY) <= getScrollRange()) {
                                scrollBy(0, deltaY);
                            }
                            if (oldY + deltaY == getTopViewHeight()) {
                                lastShowTop = false;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mPendingDragAsClamped = false;
                if (mIsBeingDragged) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Velocity in pixels per second, capped at mMaximumVelocity.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    final int initialVelocity = (int) velocityTracker.getYVelocity(mActivePointerId);
                    if (getChildCount() > 0) {
                        int oldY = getScrollY();
                        int topViewHeight = getTopViewHeight();
                        boolean isConsumed = false;
                        //这里要根据top是否已经滑动了一部分来判断到底是让Parent直接滑动还是让TopView先滑动
                        if (oldY == 0) {
                            int topViewOffsetY = this.topView.getScrollY();
                            if (initialVelocity > 0) {  //向上
                                if ((topViewOffsetY + topViewHeight) < mTopViewScrollRangeY) {
                                    mTopScroller.fling(0, topViewOffsetY, 0, -initialVelocity, 0, 0, 0, mTopViewScrollRangeY - topViewHeight);
                                    ViewCompat.postInvalidateOnAnimation(ExploreScrollView.this);
                                    isConsumed = true;
                                }
                            } else { //向下
                                if (topViewOffsetY > 0) {
                                    mTopScroller.fling(0, topViewOffsetY, 0, -initialVelocity, 0, 0, 0, mTopViewScrollRangeY - topViewHeight);
                                    ViewCompat.postInvalidateOnAnimation(ExploreScrollView.this);
                                    isConsumed = true;
                                }
                            }
                        }
                        if (!isConsumed) {
                            // Negated because scrolling moves content the opposite way to the
                            // finger.
                            fling(-initialVelocity);
                        }
                    }
                    mActivePointerId = INVALID_POINTER;
                    // Also recycles the tracker, so the next gesture obtains a fresh one.
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The new pointer becomes the active one and the baseline moves to it, so the
                // scroll does not jump.
                final int index = ev.getActionIndex();
                mLastMotionY = (int) ev.getY(index);
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // Re-reads the baseline from the active pointer's current position.
                mLastMotionY = (int) ev.getY(ev.findPointerIndex(mActivePointerId));
                break;
            case MotionEvent.ACTION_CANCEL:
                mPendingDragAsClamped = false;
                if (mIsBeingDragged) {
                    mActivePointerId = INVALID_POINTER;
                    endDrag();
                }
                break;
            default:
                break;
        }
        // Claims every event that reaches this point.
        return true;
    }

    /**
     * 可滚动的范围：顶部与底部高度之和
     */
    private int getScrollRange() {
        // Example: top 400 and bottom 1000 give 1400, which computeScroll and onTouchEvent compare
        // with getHeight() plus scrollY.
        int scrollRange = 0;
        int topViewHeight = getTopViewHeight();
        int bottomHeight = getBottomViewHeight();
        scrollRange = topViewHeight + bottomHeight;
        return scrollRange;
    }

    /**
     * If either {@link #onInterceptTouchEvent(android.view.MotionEvent)} or
     * {@link #onTouchEvent(android.view.MotionEvent)} has modified our scrolling state, it should
     * release.
     */
    private void endDrag() {
        mIsBeingDragged = false;
        recycleVelocityTracker();
    }

    /**
     * Used where a gesture or clamped drag should start from an empty history.
     */
    private void initOrResetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    /**
     * Keeps the history across the events of one gesture.
     */
    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Nulled after recycling so no later call uses a recycled tracker.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Any UNSPECIFIED dimension measures this view as 0 by 0 without measuring children. Otherwise
     * the view takes the given sizes, and the top and bottom children are measured with the parent
     * specs, then again at exactly the given width and at most the height from their first pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = 0;
        int measuredHeight = 0;
        // Despite their names, mode_width and mode_height hold sizes, not modes.
        int mode_width = MeasureSpec.getSize(widthMeasureSpec);
        int mode_width_mode = MeasureSpec.getMode(widthMeasureSpec);
        int mode_height = MeasureSpec.getSize(heightMeasureSpec);
        int mode_height_mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode_width_mode == MeasureSpec.UNSPECIFIED || mode_height_mode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(measuredWidth, measuredHeight);
            return;
        }
        // Children are forced to exactly this view's width.
        final int widthMode = MeasureSpec.EXACTLY;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMeasure = MeasureSpec.makeMeasureSpec(widthSize, widthMode);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (isValidChild(child)) {
                if (child == topView) {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    int width = child.getMeasuredWidth();
                    int heightMeasure = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.AT_MOST);
                    child.measure(widthMeasure, heightMeasure);
                } else if (child == bottomView) {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    int width = child.getMeasuredWidth();
                    int heightMeasure = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.AT_MOST);
                    child.measure(widthMeasure, heightMeasure);
                }
            }
        }
        measuredWidth = mode_width;
        measuredHeight = mode_height;
        setMeasuredDimension(measuredWidth, measuredHeight);
        return;
    }

    /**
     * The top view is placed at y 0 with its height capped at this view's height, and the bottom
     * view directly below at that offset with its measured height; any other child gets an empty
     * rectangle. Content past the visible height is reached through scrollY.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        {
            final int count = getChildCount();
            int width = r - l;
            int height = getHeight();
            int topViewHeight = getTopViewHeight(b - t);
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child == topView) {
                    if (topViewHeight > height) {
                        child.layout(0, 0, width, height);
                    } else {
                        child.layout(0, 0, width, topViewHeight);
                    }
                } else if (child == bottomView) {
                    // Example: top 400 and bottom 1000 place the bottom view from 400 to 1400.
                    child.layout(0, topViewHeight, width, topViewHeight + bottomView.getMeasuredHeight());
                } else {
                    child.layout(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Only the two wired children are measured.
     */
    private boolean isValidChild(View child) {
        if (null != child) {
            if (child == topView || child == bottomView) {
                return true;
            }
        }
        return false;
    }

    //忽略子View的请求，是否拦截由本控件自行决定
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
