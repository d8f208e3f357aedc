/*
 * Decides where a paged RecyclerView settles after a fling, using the ViewPagerLayoutManager's
 * offset, interval and orientation. onFling runs the velocity through mGravityScroller from the
 * origin to estimate the fling distance. It then picks either the current page or the next page
 * and scrolls there through ScrollHelper. When a non-infinite layout already sits at its minimum
 * or maximum offset, it returns false and does not snap.
 */
package com.ss.android.evvidex.publish.view.manager;

import androidx.recyclerview.widget.LinearLayoutManager;

public class PageSnapHelper extends CenterSnapHelper{

    @Override
    public boolean onFling(int velocityX, int velocityY) {

        ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }

        if (mRecyclerView.getAdapter() == null) {
            return false;
        }

        // Exact equality with either bound means the layout is already at its first or last
        // resting offset.
        boolean maxOrMin = (layoutManager.mOffset == layoutManager.getMaxOffset() || (layoutManager.mOffset == layoutManager.getMinOffset()));
        // Returning false leaves the fling to the RecyclerView; an infinite layout has no ends, so
        // it always goes on to snap.
        if(!layoutManager.getInfinite() && maxOrMin){
            return false;
        }


        int minFlingVelocity = mRecyclerView.getMinFlingVelocity();

        // Starting at (0, 0) makes getFinalX/getFinalY the projected travel distance itself. The
        // Integer bounds keep the projection from being clamped.
        mGravityScroller.fling(0, 0, velocityX, velocityY,
                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        if (layoutManager.mOrientation == LinearLayoutManager.VERTICAL && Math.abs(velocityY) > minFlingVelocity) {
            int currentPosOffset = layoutManager.getCurrentPositionOffset();
            int offset;
            // The projected distance is scaled by the distance ratio and then compared with one
            // page interval. For example, finalY 600, ratio 1 and interval 500 gives 600 > 500, so
            // it moves one page past the current one. A value at or below 500 settles on the
            // current page.
            if (mGravityScroller.getFinalY() * layoutManager.getDistanceRatio() > layoutManager.mInterval) {
                // In a reverse layout the target offset is negated, so the same forward step
                // counts in the opposite direction.
                offset = layoutManager.getReverseLayout() ? -currentPosOffset-1 : currentPosOffset + 1;
            } else {
                offset = layoutManager.getReverseLayout() ? -currentPosOffset : currentPosOffset;
            }
            ScrollHelper.smoothScrollToPosition(mRecyclerView, layoutManager, offset);
            return true;
        } else if (layoutManager.mOrientation == LinearLayoutManager.HORIZONTAL && Math.abs(velocityX) > minFlingVelocity) {
            int currentPosOffset = layoutManager.getCurrentPositionOffset();
            int offset;
            if (mGravityScroller.getFinalX() * layoutManager.getDistanceRatio() > layoutManager.mInterval) {
                offset = layoutManager.getReverseLayout() ? -currentPosOffset-1 : currentPosOffset + 1;
            } else {
                offset = layoutManager.getReverseLayout() ? -currentPosOffset : currentPosOffset;
            }
            ScrollHelper.smoothScrollToPosition(mRecyclerView, layoutManager, offset);
            return true;
        }
        // A fling below the minimum velocity, or one on the other axis, is still reported as
        // handled, so the RecyclerView starts no fling of its own.
        return true;
    }

}
