package com.ss.android.evvidex.common.view.recycleview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays cards out as a horizontal stack: the current card in front, the next ones peeking out
 * behind it to the right, each config.space further and a little smaller. Swiping left moves the
 * front card out and brings the next one forward; on release the stack settles on a whole card.
 */
public class StackCardLayoutManager extends RecyclerView.LayoutManager {

    public static class StackConfig {
        /** How far each card behind peeks out, in pixels. */
        public int space;
        /** The card in front when the stack is first laid out. */
        public int stackPosition;
        /** How many cards show behind the front one. */
        public int maxStackCount = 3;
    }

    public interface OnPositionChangeListener {
        void onPositionChange(int position);
    }

    private static final float SCALE_STEP = 0.05f;

    private final StackConfig mConfig;
    private OnPositionChangeListener mOnPositionChangeListener;
    private RecyclerView mRecyclerView;
    private int mItemWidth;
    private int mScrollOffset;
    private int mPendingPosition;
    private int mLastPosition = -1;

    public StackCardLayoutManager(StackConfig config) {
        mConfig = config == null ? new StackConfig() : config;
        mPendingPosition = Math.max(0, mConfig.stackPosition);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        mOnPositionChangeListener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (mItemWidth == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            mItemWidth = getDecoratedMeasuredWidth(first);
            recycler.recycleView(first);
        }
        if (mPendingPosition >= 0) {
            mScrollOffset = Math.min(mPendingPosition, getItemCount() - 1) * mItemWidth;
            mPendingPosition = -1;
        }
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, maxOffset()));
        fill(recycler);
    }

    private int maxOffset() {
        return Math.max(0, (getItemCount() - 1) * mItemWidth);
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        if (mItemWidth <= 0 || getItemCount() == 0) {
            return;
        }
        int current = mScrollOffset / mItemWidth;
        float fraction = (mScrollOffset % mItemWidth) / (float) mItemWidth;
        int last = Math.min(getItemCount() - 1, current + mConfig.maxStackCount);
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Farther cards are added first, so the front card is drawn on top.
        for (int i = last; i >= current; i--) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            float depth = i == current ? 0f : (i - current) - fraction;
            int left = i == current
                    ? getPaddingLeft() - Math.round(fraction * mItemWidth)
                    : getPaddingLeft() + Math.round(depth * mConfig.space);
            int top = getPaddingTop() + Math.max(0, (availableHeight - height) / 2);
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            float scale = 1f - depth * SCALE_STEP;
            view.setPivotX(width);
            view.setPivotY(height / 2f);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
        int position = Math.round(mScrollOffset / (float) mItemWidth);
        if (position != mLastPosition) {
            mLastPosition = position;
            if (mOnPositionChangeListener != null) {
                mOnPositionChangeListener.onPositionChange(position);
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(mScrollOffset + dx, maxOffset()));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && mItemWidth > 0 && mRecyclerView != null) {
            int target = Math.round(mScrollOffset / (float) mItemWidth) * mItemWidth;
            if (target != mScrollOffset) {
                mRecyclerView.smoothScrollBy(target - mScrollOffset, 0);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (mItemWidth > 0) {
            mScrollOffset = Math.max(0, Math.min(position * mItemWidth, maxOffset()));
        } else {
            mPendingPosition = position;
        }
        requestLayout();
    }
}
