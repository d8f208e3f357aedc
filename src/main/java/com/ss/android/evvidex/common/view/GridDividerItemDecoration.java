package com.ss.android.evvidex.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Spaces the items of a grid: horizontalSpace between columns, verticalSpace between rows, with
 * the gaps painted in the given colour and nothing on the outer edges. The first headerCount
 * adapter items (headers) get no spacing.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpace;
    private final int mVerticalSpace;
    private final int mHeaderCount;
    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();

    public GridDividerItemDecoration(int horizontalSpace, int verticalSpace, int color) {
        this(horizontalSpace, verticalSpace, color, 0);
    }

    public GridDividerItemDecoration(int horizontalSpace, int verticalSpace, int color, int headerCount) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
        mHeaderCount = headerCount;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position < mHeaderCount) {
            return;
        }
        int index = position - mHeaderCount;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            int spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int column = lookup.getSpanIndex(position, spanCount);
            int row = lookup.getSpanGroupIndex(position, spanCount) - lookup.getSpanGroupIndex(mHeaderCount, spanCount);
            setColumnOffsets(outRect, column, spanCount, row > 0);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            setColumnOffsets(outRect, column, spanCount, index >= spanCount);
        } else if (manager instanceof LinearLayoutManager) {
            if (index > 0) {
                if (((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
                    outRect.left = mHorizontalSpace;
                } else {
                    outRect.top = mVerticalSpace;
                }
            }
        } else {
            outRect.right = mHorizontalSpace;
            outRect.bottom = mVerticalSpace;
        }
    }

    /**
     * Shares the column gap between neighbours so that every column keeps the same width, e.g. a
     * 12 px gap in 3 columns gives (0, 8), (4, 4), (8, 0) on the left and right.
     */
    private void setColumnOffsets(Rect outRect, int column, int spanCount, boolean notFirstRow) {
        outRect.left = column * mHorizontalSpace / spanCount;
        outRect.right = mHorizontalSpace - (column + 1) * mHorizontalSpace / spanCount;
        outRect.top = notFirstRow ? mVerticalSpace : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPaint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            c.drawRect(mBounds.left, mBounds.top, left, mBounds.bottom, mPaint);
            c.drawRect(right, mBounds.top, mBounds.right, mBounds.bottom, mPaint);
            c.drawRect(left, mBounds.top, right, top, mPaint);
            c.drawRect(left, bottom, right, mBounds.bottom, mPaint);
        }
    }
}
