/*
 * Stacks a top list and a bottom list in one column and scrolls the container between resting at
 * 0, with the top list filling the view, and resting at the top list's height, with the bottom
 * list in view. Each drag decides whether the finger moves this container or the top list's own
 * content. Over-scroll callbacks from either child let the container take over a drag that hit a
 * child's edge, and child flings are forwarded to fling(). A Scroller drives flings through
 * computeScroll, which hands any remaining speed to the list at whichever end is reached. Drag
 * state fields are shared by dispatchTouchEvent, onInterceptTouchEvent, onTouchEvent and the child
 * callbacks.
 */
package com.ss.android.evvidex.common.view.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.util.ScreenUtil;

import platform.android.util.UiUtils;

public class PicDetailScrollView extends ViewGroup {
    private static final String TAG = PicDetailScrollView.class.getSimpleName();

    /**
     * Three dp in pixels. startDragAsClampedY parks the container this far from the end it was
     * resting at, so the next intercepted move no longer matches the checks for scrollY 0 or the
     * top height.
     */
    public int mEdgeHeight;
    private Context mContext;
    private int mBarHeight;
    private int layoutType = LAYOUT_TYPE_UP_DOWN;
    public static final int LAYOUT_TYPE_UP_DOWN = 1;
    public static final float VELOCITY_RATIO = 0.6F;
    /**
     * Id of the pointer followed since ACTION_DOWN, or INVALID_POINTER outside a gesture;
     * startDragAsClampedY does nothing while it is invalid.
     */
    private int mActivePointerId = INVALID_POINTER;
    private static final int INVALID_POINTER = -1;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    // 手指移动过程中的Y坐标
    private int mLastMotionY;
    /**
     * Set after ACTION_DOWN has been dispatched and cleared after ACTION_UP or ACTION_CANCEL,
     * whatever the children returned; child edge callbacks only take over a drag while it is true.
     */
    boolean mTouchDown = false;
    // 是否需要拖动
    private boolean mIsBeingDragged = false;
    /**
     * Set when a child reports an edge hit, or when the bottom list sits at its top during a
     * downward move. The next intercepted ACTION_MOVE then starts a container drag without waiting
     * for the touch slop; down, up and cancel clear it.
     */
    private boolean mPendingDragAsClamped = false;
    private int mTouchSlop;
    // 滑动最大速度值
    private int mMaximumVelocity;
    // 滑动最小速度值
    private int mMinimumVelocity;
    /**
     * Last scrollRangeY reported by the top list. It stays 0 until the first report, so
     * topListScrollY + topViewHeight < 0 is false and drags and flings stay with the container.
     */
    private int mTopViewScrollRangeY;
    private DetailTopListView topView;
    private DetailBottomListView bottomView;
    /**
     * True at start; set false when the container reaches the top height or the bottom list hands
     * over, and true when the top list hands over.
     */
    public boolean lastShowTop = true;

    public PicDetailScrollView(Context context) {
        super(context);
        init(context);
    }

    public PicDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PicDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mEdgeHeight = (int) UiUtils.dip2Px(context, 3.0F);
        mBarHeight = ScreenUtil.getStatusBarHeight(mContext);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setWillNotDraw(false);
        // Slop and fling speed bounds come scaled for the screen density, so every threshold below
        // is in pixels.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The Scroller and both children exist only after inflation; later methods use mScroller,
        // topView and bottomView without null checks, so this must run before any touch or fling.
        mScroller = new Scroller(getContext());
        topView = findViewById(R.id.toplistview);
        bottomView = findViewById(R.id.bottomlistview);
        // Bottom list edge reports go to onChildOverScrolled, and its flings reach fling() at full
        // speed.
        bottomView.setOnOverScrolledListener(new OnOverScrolledListener<DetailBottomListView>() {
            @Override
            public void onOverScrolled(DetailBottomListView who, int scrollX, boolean clampedX, int scrollY, int scrollRangeY) {
                onChildOverScrolled(who, scrollX, clampedX, scrollY, scrollRangeY);
            }

            @Override
            public void fling(int velocityY) {
                PicDetailScrollView.this.fling(velocityY);
            }
        });
        bottomView.setOverScrollAlways();
        topView.setOnOverScrolledListener(new OnOverScrolledListener<DetailTopListView>() {
            @Override
            public void onOverScrolled(DetailTopListView who, int scrollX, boolean clampedX, int scrollY, int scrollRangeY) {
                onChildOverScrolled(who, scrollX, clampedX, scrollY, scrollRangeY);
            }

            @Override
            public void fling(int velocityY) {
                // Top list flings are scaled by VELOCITY_RATIO, e.g. 2000 px/s becomes 1200 px/s.
                PicDetailScrollView.this.fling((int) (velocityY * VELOCITY_RATIO));
            }
        });
        topView.setOverScrollAlways();
    }

    /**
     * @return 当前 {@link #mScroller} 的滑动速度，不超过最大速度
     */
    @SuppressLint("NewApi")
    private int safeGetCurrVelocity() {
        // getCurrVelocity gives a speed without sign, so each caller applies the direction itself;
        // the cap keeps a handed-over fling within the system maximum.
        final int currentVelocity = (int) mScroller.getCurrVelocity();
        return Math.min(currentVelocity, mMaximumVelocity);
    }

    /**
     * 通过 {@link #mScroller} 的 computeScrollOffset 获得滑动的偏移值，再用 {@link #scrollTo(int, int)} 移动内容；
     * 滑到边界时把剩余速度交给子 ListView
     */
    @Override
    public void computeScroll() {
        // computeScrollOffset advances the animation and returns false once it is done, so nothing
        // is redrawn after the last step.
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            final int topViewHeight = getTopViewHeight();
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = mScroller.getCurrX();
            final int y = mScroller.getCurrY();
            // Moving down while already at or past the top height means the bottom list fills the
            // view. The container stops its own fling and the bottom list continues at the current
            // speed. Returning skips the invalidate, which ends this animation.
            if (y > oldY && oldY >= topViewHeight) { // to fling bottom ListView
                // when scroller is running.
                if (bottomView instanceof DetailBottomListView && bottomView.getVisibility() == View.VISIBLE) {
                    int velocity = safeGetCurrVelocity();
                    if (velocity != 0) {
                        mScroller.forceFinished(true);
                        bottomView.tryFling(velocity);
                        return;
                    }
                }
            } else if (y < oldY && oldY <= 0) { // to fling top ListView when scroller is running.
                if (topView.getVisibility() == VISIBLE) {
                    int velocity = safeGetCurrVelocity();
                    if (velocity != 0) {
                        mScroller.forceFinished(true);
                        topView.tryFling(-velocity);
                        return;
                    }
                }
            }
            // The target normally follows the scroller, except when the container sits exactly at
            // mEdgeHeight, where it steps one pixel back toward 0. Clamping keeps it in [0,
            // topViewHeight], e.g. with topViewHeight 800, y 850 gives 800 and y -30 gives 0.
            int range = oldY == mEdgeHeight ? oldY - 1 : y;
            range = Math.min(topViewHeight, range);
            range = Math.max(0, range);
            // Scrolling is applied only while the view's bottom edge in content coordinates fits
            // inside the stacked children. E.g. with height 1000, top 800 and bottom 1000, the
            // range is 1800, so any oldY up to 800 passes.
            int scrollH = getHeight() + oldY;
            if (scrollH <= getScrollRange()) {
                if (oldX != x || oldY != range) {
                    scrollTo(x, range);
                    // Reaching the top height means the bottom list is now the part in view.
                    if (range == topViewHeight) {
                        lastShowTop = false;
                    }
                }
            }
            // Keep on drawing until the animation has finished.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Called by both children from their over-scroll listeners; it decides whether the container
     * should take over the ongoing drag from that child.
     */
    void onChildOverScrolled(View who, int scrollX, boolean clampedX, int scrollY, int scrollRangeY) {
        if (who == topView) {
            // Top list edge: only when the container rests at 0, the list is not scrolled above
            // its start, the clamp flag is set and the reported scrollY is positive. The container
            // then moves mEdgeHeight off 0 and takes the drag.
            if (getScrollY() == 0 && who.getScrollY() >= 0 && clampedX && scrollY > 0) {
                startDragAsClampedY(false);
                lastShowTop = true;
            }
            // Recorded on every top list report, taken over or not, for the range checks in
            // onTouchEvent.
            mTopViewScrollRangeY = scrollRangeY;
        } else if (who == bottomView) {
            // Bottom list edge: only acted on while the container rests at the top height. A
            // negative scrollX, or a clamped negative scrollY with the list at scroll 0, starts a
            // drag back toward the top.
            if (getScrollY() == getTopViewHeight()) {
                if (scrollX < 0) {
                    lastShowTop = false;
                    startDragAsClampedY(true);
                } else if (who.getScrollY() == 0 && clampedX && scrollY < 0) {
                    startDragAsClampedY(true);
                    lastShowTop = false;
                }
            }
        }
    }

    /**
     * Ignored during a container drag and when no finger is down. Otherwise it moves the container
     * mEdgeHeight away from the end it rests at and marks the takeover as pending, so
     * onInterceptTouchEvent claims the next ACTION_MOVE.
     */
    private void startDragAsClampedY(boolean toBottom) {
        if (mIsBeingDragged) return;
        if (mTouchDown && mActivePointerId != INVALID_POINTER) {
            if (toBottom) {
                scrollTo(0, getTopViewHeight() - mEdgeHeight);
            } else {
                scrollTo(0, mEdgeHeight);
            }
            mPendingDragAsClamped = true;
        }
    }

    private int getTopViewHeight() {
        return getTopViewHeight(getHeight());
    }

    /**
     * Top child's measured height capped at the given height, or the full height when there is no
     * top child. E.g. with height 1000, a measured 1200 gives 1000 and 600 gives 600.
     */
    private int getTopViewHeight(int height) {
        if (topView == null) return height;
        int theight = topView.getMeasuredHeight();
        if (theight < height) {
            return theight;
        }
        return height;
    }

    private int getBottomViewHeight() {
        return getBottomViewHeight(getHeight());
    }

    /**
     * Same capping for the bottom child; getScrollRange sums both.
     */
    private int getBottomViewHeight(int height) {
        if (bottomView == null) return height;
        int bheight = bottomView.getMeasuredHeight();
        if (bheight < height) {
            return bheight;
        }
        return height;
    }

    /**
     * 通过 {@link #mScroller} 做惯性滑动，滑动范围由上下两个子 ListView 决定
     *
     * @param velocityY 初始化滑动速度值
     */
    protected void fling(int velocityY) {
        // With no children, nothing is started.
        if (getChildCount() <= 0) return;
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        // 限制在最大速度以内
        if (velocityY > 0) {
            velocityY = Math.min(velocityY, mMaximumVelocity);
        } else {
            velocityY = Math.max(velocityY, -mMaximumVelocity);
        }
        int maxY;
        // If the bottom list can fling, there is no upper bound, so the scroller runs past the top
        // height and computeScroll hands the speed over. Otherwise the fling stops at the top
        // height.
        if (bottomView instanceof DetailBottomListView && bottomView.canFling()) {
            maxY = Integer.MAX_VALUE;
        } else {
            maxY = Math.max(0, getTopViewHeight());
        }
        int minY;
        // A negative lower bound lets the scroller pass 0, so computeScroll sees an upward step
        // from 0 and hands it to the top list; with the top list hidden the fling simply stops at
        // 0.
        if (topView.getVisibility() == VISIBLE) {
            minY = -getTopViewHeight();
        } else {
            minY = 0;
        }
        // Horizontal bounds are both 0, so only the vertical position moves.
        mScroller.fling(scrollX, scrollY, 0, velocityY, 0, 0, minY, maxY);
        invalidate();
        // Keep on drawing until the animation has finished.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /*
     * 捕获事件分发过程中抛出的异常，避免崩溃
     * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        try {
            // An exception thrown while dispatching is printed and the event counts as unhandled.
            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tracked after the children have seen the event, so callbacks fired during this
        // ACTION_DOWN still see the previous value.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDown = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchDown = false;
                break;
        }
        return handled;
    }

    /**
     * 是否应该接管滑动操作（拦截孩子的事件）
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 1.只要mIsBeingDragged = true就拦截
        // 2.在down和move处理mIsBeingDragged的值
        final int action = ev.getAction();
        // Once a container drag is on, every move is claimed at once, skipping all checks below.
        if ((action == MotionEvent.ACTION_MOVE) && (mIsBeingDragged)) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mPendingDragAsClamped = false;
                mLastMotionY = (int) ev.getY();
                mActivePointerId = ev.getPointerId(0);
                initOrResetVelocityTracker();
                mVelocityTracker.addMovement(ev);
                // A touch during a running fling starts a drag immediately, so onTouchEvent
                // receives the gesture and stops the scroller.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = mActivePointerId;
                if (activePointerId == INVALID_POINTER) { // If we don't have a valid id, the touch down wasn't on content.
                    break;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                ev.getX(pointerIndex);
                final int y = (int) ev.getY(pointerIndex);
                final int yDiff = Math.abs(y - mLastMotionY);
                // These checks only apply at rest. Otherwise the takeover and slop rules below
                // decide.
                if (!mIsBeingDragged && mScroller.isFinished()) {
                    int pagerScrollY = getScrollY();
                    // Compares the touch point in content coordinates with the top child's bottom,
                    // e.g. a top bottom of 800, scrollY 0 and y 900 gives true: the finger is on
                    // the bottom list.
                    boolean showTopListView = topView.getBottom() < y + pagerScrollY;
                    // At rest at 0 with the finger over the top list, the children keep the
                    // gesture; only the last Y is updated.
                    if (pagerScrollY == 0 && !showTopListView) {
                        mLastMotionY = y;
                        break;
                    } else if (pagerScrollY == getTopViewHeight()) {
                        if (yDiff > mTouchSlop && y > mLastMotionY) {
                            int bottomScrollY = bottomView.getScrollY();
                            int bottomListTop = bottomView.getTop();
                            if (bottomScrollY == 0 && bottomListTop == 0) {
                                mPendingDragAsClamped = true;
                            }
                        }
                        if (!mPendingDragAsClamped) {
                            mLastMotionY = y;
                            break;
                        }
                    }
                }
                // A pending takeover becomes a drag without checking the slop, with a fresh
                // velocity tracker so the fling speed only reflects this drag.
                if (!mIsBeingDragged && mPendingDragAsClamped) {
                    /*
                     * 子 ListView 触边后由本 View 接管拖动
                     * */
                    initOrResetVelocityTracker();
                    mVelocityTracker.addMovement(ev);
                    mIsBeingDragged = true;
                    mLastMotionY = y;
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                }
                // Ordinary case: the container starts dragging only after the finger has moved
                // more than the touch slop from the last Y.
                mPendingDragAsClamped = false;
                if (yDiff > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionY = y;
                    initVelocityTrackerIfNotExists();
                    mVelocityTracker.addMovement(ev);
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                /* Release the drag */
                mPendingDragAsClamped = false;
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                break;
        }
        // Returning true steals the rest of the gesture from the children.
        return mIsBeingDragged;
    }

    /**
     * 在该函数中处理滑动事件的轨迹
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mPendingDragAsClamped = false;
                // With no children, the gesture is declined.
                if (getChildCount() == 0) {
                    return false;
                }
                if (mScroller.isFinished()) {
                    // 停在顶部或底部时不处理该事件
                    int scrollY = getScrollY();
                    // At rest at either end, returning false on ACTION_DOWN means no further
                    // events of this gesture reach this method.
                    if (scrollY == 0 || scrollY == getTopViewHeight()) {
                        mIsBeingDragged = false;
                        return false;
                    }
                }
                // Dragging starts here only when a fling was running; the parent is then asked not
                // to intercept.
                if (((mIsBeingDragged = !mScroller.isFinished()))) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                /*
                 * If being flinged and user touches, stop the fling. isFinished will be false if being flinged.
                 */
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // Remember where the motion event started
                mLastMotionY = (int) ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                final int y = (int) ev.getY(activePointerIndex);
                // Positive when the finger moves up, e.g. last Y 500 and y 470 gives 30.
                int deltaY = mLastMotionY - y;
                // The slop is subtracted once when a drag starts, so content doesn't jump: with
                // slop 16, a delta of 30 moves 14.
                if (!mIsBeingDragged && Math.abs(deltaY) > mTouchSlop) {
                    final ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    mIsBeingDragged = true;
                    if (deltaY > 0) {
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
                    // At either end of the range, old samples are dropped so a later fling starts
                    // from the speed after the edge.
                    if ((deltaY > 0 && oldY + deltaY >= range)
                            || (deltaY < 0 && oldY + deltaY <= 0)) {
                        mVelocityTracker.clear();
                    }
                    int topViewHeight = getTopViewHeight();
                    int topListScrollY = topView.getScrollY();
                    // Finger moving down: the container scrolls back toward 0.
                    if (deltaY < 0) {
                        // PagerView 相对正常滚动
                        int dy = deltaY;
                        // Clamped so scrollY never goes below 0, e.g. oldY 20 and deltaY -50
                        // scroll by -20; the rest of that step is not passed on.
                        if (oldY + deltaY < 0) {
                            /*
                             * 下拉滚动范围超过上边界，自己的余量是 mScrollY 的值
                             */
                            dy = 0 - oldY;
                        }
                        if (dy != 0) {
                            scrollBy(0, dy);
                        }
                        // At 0 with the top list scrolled, the move goes to the top list, capped
                        // at its scroll: with topListScrollY 30 and deltaY -50, it scrolls by -30.
                        if (dy == 0 && deltaY < 0 && oldY == 0 && topListScrollY > 0) {
                            /*
                             * 当快速滚动时，可能出现 event 处理的偏移量是 0 的情况下 && 本身处于最上面 && 子 ListView 已经向下一定的位置
                             * 此时想要向下滚动,那么应该滚动子 ListView
                             * */
                            int cy = deltaY;
                            if (deltaY < -topListScrollY) {
                                /*
                                 * 子 ListView 也触边被阻绝了
                                 * */
                                cy = -topListScrollY;
                            }
                            topView.scrollBy(0, cy);
                        }
                    } else if (deltaY > 0) {
                        boolean passToChild = false;
                        if (oldY == 0 && topView != null) {
                            int listViewHeight = mTopViewScrollRangeY;
                            // Room is left while the top list's visible window ends before its
                            // reported range.
                            if (topListScrollY + topViewHeight < listViewHeight) {
                                /*
                                 *  整个 ListView 内容还能够滚动
                                 * */
                                passToChild = true;
                                int cy = deltaY;
                                // Capped so the top list ends exactly at its range, e.g. range
                                // 2000, topListScrollY 1150, topViewHeight 800 and deltaY 80 give
                                // 2030, so it scrolls by 50.
                                if (topListScrollY + topViewHeight + deltaY > listViewHeight) {
                                    /*
                                     * 目的是让 top ListView 在向上滚动后能够正好贴合底部
                                     * */
                                    cy = listViewHeight - topListScrollY - topViewHeight;
                                }
                                topView.scrollBy(0, cy);
                            }
                        }
                        // Otherwise the container scrolls, capped at the top height, under the
                        // same bottom-edge check as computeScroll.
                        if (!passToChild) {
                            int y2 = deltaY;
                            if (oldY + deltaY > topViewHeight) {
                                y2 = topViewHeight - oldY;
                            }
                            if (y2 != 0 && getHeight() + oldY <= getScrollRange()) {
                                scrollBy(0, y2);
                            }
                            if (oldY + y2 == getTopViewHeight()) {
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
                    // Pixels per second over a 1000 ms window, capped at the maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    // Positive when the finger moves down; fling and tryFling expect the opposite
                    // sign, so it is negated.
                    int initialVelocity = (int) velocityTracker.getYVelocity(mActivePointerId);
                    if (getChildCount() > 0) {
                        boolean passToChild = false;
                        int oldY = getScrollY();
                        int topViewHeight = getTopViewHeight();
                        // At 0, a fling goes to the top list if it has content left in that
                        // direction, i.e. room below for an upward swipe, or a positive scroll for
                        // a downward one.
                        if (oldY == 0) {
                            int topListScrollY = topView.getScrollY();
                            if (initialVelocity > 0) {
                                if (topListScrollY + topViewHeight < mTopViewScrollRangeY) {
                                    passToChild = true;
                                    topView.tryFling(-initialVelocity);
                                }
                            } else {
                                if (topListScrollY > 0) {
                                    passToChild = true;
                                    topView.tryFling(-initialVelocity);
                                }
                            }
                        }
                        // Any other fling moves the container, which may hand the rest to a child
                        // in computeScroll.
                        if (!passToChild) {
                            fling(-initialVelocity);
                        }
                    }
                    mActivePointerId = INVALID_POINTER;
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL: {
                mPendingDragAsClamped = false;
                if (mIsBeingDragged) {
                    mActivePointerId = INVALID_POINTER;
                    endDrag();
                }
                break;
            }
            // The new finger becomes the active pointer, and the last Y is reset to it so the next
            // move does not jump.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                mLastMotionY = (int) ev.getY(index);
                mActivePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // The last Y is re-read from the active pointer.
                mLastMotionY = (int) ev.getY(ev.findPointerIndex(mActivePointerId));
                break;
        }
        // Always claims the event so the rest of the gesture keeps arriving.
        return true;
    }

    /**
     * Total height of the stacked children, each capped at this view's height.
     */
    private int getScrollRange() {
        int topViewHeight = getTopViewHeight();
        int bottomViewHeight = getBottomViewHeight();
        return topViewHeight + bottomViewHeight;
    }

    /**
     * Ends the drag state and releases the velocity tracker; the active pointer is reset
     * separately by the callers.
     */
    private void endDrag() {
        mIsBeingDragged = false;
        recycleVelocityTracker();
    }

    /**
     * 忽略子 View 的禁止拦截请求
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    /**
     * Used when a new tracking phase starts, so samples from earlier events don't affect the
     * speed.
     */
    private void initOrResetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * The tracker is returned to the system pool and nulled, so the next gesture obtains a new
     * one.
     */
    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    // ---------------------------------------------------------------
    // -------------- ViewGroup 要处理的 measure 和 layout -------------
    // ---------------------------------------------------------------

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // For simplicity's sake we assume that there is a maximum of two children and
        // that, should there be two, exactly one of the children will be the top one,
        // and another will be the bottom one
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // Width and height are read from the specs; each child's width is forced to this view's
        // width.
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // If either dimension is unspecified, this view measures 0 by 0 and its children are not
        // measured.
        if (widthMode != MeasureSpec.UNSPECIFIED && heightMode != MeasureSpec.UNSPECIFIED) {
            // 子 View 宽度与自身一致，高度不超过自身测量结果
            int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            // Only the top and bottom children are measured; any other child keeps its old size.
            for (int ii = 0, childCount = getChildCount(); ii < childCount; ii++) {
                View child = getChildAt(ii);
                if (!isValidChild(child)) {
                    continue;
                }
                if (child == topView) {
                    // Measured first with this view's specs, then measured again at exact width
                    // with its own result as an upper bound on height.
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec, childHeightSpec);
                } else if (child == bottomView) {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    int childHeightSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.AT_MOST);
                    child.measure(childWidthSpec, childHeightSpec);
                }
            }
        } else {
            // Zero size is reported in the unspecified case.
            widthSize = 0;
            heightSize = 0;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The top child is laid out from 0, and the bottom child right below it at its full
        // measured height, so the bottom list is reached by scrolling.
        int count = getChildCount();
        int parentLeft = 0;
        int parentRight = r - l;
        int parentHeight = getHeight();
        int parentTop = 0;
        int parentMeasureHeight = b - t;
        // Top height is capped at the new bounds, matching what scrolling uses as the top height.
        int topHeight = getTopViewHeight(parentMeasureHeight);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == topView) {
                if (topHeight > parentHeight) {
                    topView.setHaveScrollbar(true);
                    child.layout(parentLeft, parentTop, parentRight, parentHeight);
                } else {
                    topView.setHaveScrollbar(true);
                    child.layout(parentLeft, 0, parentRight, topHeight);
                }
            } else if (child == bottomView) {
                int bottomHeight = bottomView.getMeasuredHeight();
                if (bottomHeight > parentHeight) {
                    bottomView.setHaveScrollbar(true);
                } else {
                    bottomView.setHaveScrollbar(true);
                }
                // The bottom child starts where the top child ends and may extend below the
                // visible area.
                child.layout(parentLeft, topHeight, parentRight, topHeight + bottomHeight);
            } else {
                // Any other child gets zero size, so it never shows.
                child.layout(0, 0, 0, 0);
            }
        }
    }

    /**
     * Only the two children found in onFinishInflate count as valid; null or any other child is
     * skipped in onMeasure.
     */
    private boolean isValidChild(View v) {
        return v != null && (v == topView || v == bottomView);
    }
}
