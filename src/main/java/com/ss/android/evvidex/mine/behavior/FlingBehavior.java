/*
 * Adjusts nested flings for an AppBarLayout. onNestedPreScroll first delegates to the superclass,
 * then records whether the latest pre-scroll moved down (positive dy). onNestedFling later forces
 * the sign of the fling velocity to match that flag. For negative velocities it also recomputes
 * the consumed flag passed to the superclass from whether the target list shows an item past
 * adapter position 3 at its top. The target list is either a RecyclerView or a RecyclerView that
 * is the first child of a SwipeRefreshLayout.
 */
package com.ss.android.evvidex.mine.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * Set only by handleNestedPreScroll; before any pre-scroll it is false, so a fling is then
     * treated as upward.
     */
    private boolean scrollingDown;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return handleNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        handleNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    public boolean handleNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, float x, float y, boolean consumed) {
        // Align the fling direction with the last pre-scroll direction.
        float velocityY = y;

        // Example: a velocity of 1500 after an upward pre-scroll becomes -1500; a zero velocity is
        // left as is.
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            velocityY = velocityY * -1;
        }

        // For targets that are neither list type, or when velocityY is not negative, consumed
        // keeps the caller's value; only velocityY is replaced, and x passes through unchanged.
        if(velocityY < 0){

            //判断列表内容是否滚动到三个之后

            if (target instanceof RecyclerView) {
                //如果是RecyclerView，判断滚动到哪个位置
                consumed = isScrolledPastItem((RecyclerView) target);
            } else if (target instanceof SwipeRefreshLayout) {
                SwipeRefreshLayout scrollView = ((SwipeRefreshLayout) target);

                // The wrapped list is checked only when it is the refresh layout's first child.
                if (scrollView.getChildCount() > 0 && scrollView.getChildAt(0) instanceof RecyclerView) {
                    consumed =  isScrolledPastItem((RecyclerView) scrollView.getChildAt(0));
                }
            }
        }

        return super.onNestedFling(coordinatorLayout, appBarLayout, target, x, velocityY, consumed);
    }

    public void handleNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed);

        // Updated after the superclass call, so the flag always reflects the most recent dy.
        scrollingDown = dy > 0;
    }

    private boolean isScrolledPastItem(RecyclerView target){

        RecyclerView scrollView = target;
        // The first attached child is the top visible item; for example, adapter position 4
        // returns true and position 3 returns false.
        View firstItem = scrollView.getChildAt(0);
        int position = scrollView.getChildAdapterPosition(firstItem);

        if (position > 3) {
            return true;
        } else {
            return false;
        }
    }

}
