package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the items of a RecyclerView. VERTICAL puts it under each item, as tall
 * as the drawable; HORIZONTAL puts it to the right of each item, as wide as the drawable. In a grid
 * one divider of each orientation spaces the items both ways.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Drawable mDivider;
    private int mDividerHeight;
    private boolean mShowLastDivider = true;

    /**
     * Uses the theme's list divider, 2 px unless the drawable has its own size.
     */
    public RecycleViewDivider(Context context, int orientation) {
        mOrientation = orientation;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mDividerHeight = sizeOf(mDivider, 2);
    }

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mDividerHeight = sizeOf(mDivider, 0);
    }

    protected RecycleViewDivider(int orientation, Drawable divider, int dividerHeight) {
        mOrientation = orientation;
        mDivider = divider;
        mDividerHeight = dividerHeight;
    }

    private int sizeOf(Drawable drawable, int fallback) {
        if (drawable == null) {
            return fallback;
        }
        int size = mOrientation == LinearLayoutManager.HORIZONTAL ? drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight();
        if (size <= 0) {
            size = mOrientation == LinearLayoutManager.HORIZONTAL ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth();
        }
        return size > 0 ? size : fallback;
    }

    /**
     * Divider thickness in pixels, in place of the drawable's own size.
     */
    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
    }

    /**
     * With false, no gap is left after the last item.
     */
    public void setShowLastDivider(boolean showLastDivider) {
        mShowLastDivider = showLastDivider;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        if (mShowLastDivider) {
            return true;
        }
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || position == RecyclerView.NO_POSITION || position < adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, mDividerHeight, 0);
        } else {
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || mDividerHeight <= 0) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(left, top, left + mDividerHeight, bottom);
            } else {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, top, right, top + mDividerHeight);
            }
            mDivider.draw(c);
        }
    }
}
