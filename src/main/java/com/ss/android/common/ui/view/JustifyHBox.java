/*
 * Lays out one horizontal row of adapter views, each exactly one column wide, with as many columns
 * as fit the width. A full row spreads the leftover width as spacing. onMeasure sets mColumns and
 * mSpacing and builds views for missing positions into mPendingChild, tagged by position.
 * layoutChildren then attaches those views, moves surplus children and unused pending views to the
 * RecycleBin, and places the children left to right. Measure must run before layout, since layout
 * reads the columns, spacing and pending views that measuring leaves behind.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.common.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JustifyHBox extends ViewGroup {

    private int mMinSpacing = 0;
    private int mColumnWidth = 0;
    private int mSpacing = 0;
    private int mColumns = 0;
    
    /**
     * Views created while measuring but not yet attached. Each carries its adapter position in
     * LayoutParams.fromPosition.
     */
    private List<View> mPendingChild = new ArrayList<View>();

    protected MyBaseAdapter mAdapter;

    AdapterDataSetObserver mDataSetObserver = new AdapterDataSetObserver();
    protected boolean mInLayout = false;
    protected boolean mDataChanged = false;
    protected RecycleBin mRecycler = new RecycleBin();

    public JustifyHBox(Context context) {
        this(context, null);
    }

    public JustifyHBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JustifyHBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JustifyHBox, defStyle, 0);

        int childSpacing = a.getDimensionPixelOffset(R.styleable.JustifyHBox_jhSpacing, 0);
        int childWidth = a.getDimensionPixelOffset(R.styleable.JustifyHBox_columnWidth, 0);
        a.recycle();

        if (childSpacing < 0) {
            childSpacing = 0;
        }

        // A zero or missing column width throws, because the column count divides by the column
        // width plus the spacing. A negative spacing has already been clamped to 0.
        if (childWidth > 0) {
            mColumnWidth = childWidth;
            mMinSpacing = childSpacing;
        } else {
            throw new AndroidRuntimeException("a positive dimension must be specified for childWidth");
        }
    }

    /**
     * A null bin keeps the current one. Passing the same bin to several boxes lets them share
     * scrap views.
     */
    public void setRecycleBin(RecycleBin bin) {
        if (bin != null) {
            mRecycler = bin;
        }
    }
    
    public void setAdapter(MyBaseAdapter adapter) {
        // Setting the same adapter again is a no-op. Otherwise the observer moves to the new
        // adapter, and the next measure rebinds the existing children.
        if (mAdapter != adapter) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mDataSetObserver);
            }
            mDataChanged = true;
            mAdapter = adapter;
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(mDataSetObserver);
            }
            requestLayout();
        }
    }
    
    /**
     * Every child goes to the bin and is detached, so the next measure builds or reuses views from
     * scratch.
     */
    public void reclaimViews() {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i ++) {
            View view = getChildAt(i);
            mRecycler.addScrapView(view);
        }
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int itemCount = 0;
        if (mAdapter != null) {
            itemCount = mAdapter.getCount();
        }
        // With no usable width or no items, the box measures 0x0 and mColumns becomes 0, so
        // layoutChildren later scraps every child.
        if (widthMode == MeasureSpec.UNSPECIFIED || widthSize <= 0 || itemCount <= 0) {
            mSpacing = 0;
            mColumns = 0;
            setMeasuredDimension(0 ,0);
            return;
        }
        
        int availableWidth = widthSize - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0) {
            mSpacing = 0;
            mColumns = 0;
            setMeasuredDimension(0 ,0);
            return;
        }

        // number of columns that fit with at least the minimum spacing between them
        int avg = (mMinSpacing + availableWidth) / (mColumnWidth + mMinSpacing);
        mColumns = avg;
        mSpacing = mMinSpacing;

        // A column wider than the available width gives avg 0. One column is still shown and
        // simply overflows.
        if (mColumns <= 1) {
            mColumns = 1;
        }

        int childCount = getChildCount();
        int totalChildren = Math.min(itemCount, mColumns);

        // a full row spreads the leftover width evenly between the columns
        if ((totalChildren > 1) && (totalChildren == mColumns)) {
            mSpacing = (availableWidth - mColumnWidth * avg) / (avg - 1);
        }

        int height = 0;
        
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < totalChildren; i ++) {
            View child;
            if (i < childCount) {
                child = getChildAt(i);
                // The view returned by getView is ignored here, so the adapter must rebind the
                // passed view in place.
                if (mDataChanged) {
                    mAdapter.getView(i, child, this);
                    child.forceLayout();
                }
            } else {
                // Measuring can run several times before layout, so a view already built for this
                // position is reused instead of creating another.
                child = getPendingView(i);
                if (child == null) {
                    child = obtainView(i);
                    LayoutParams p = (LayoutParams)child.getLayoutParams();
                    if (p == null) {
                        p = generateDefaultLayoutParams();
                        child.setLayoutParams(p);
                    }
                    p.fromPosition = i;
                    mPendingChild.add(child);
                }
                child.forceLayout();
            }
            // Each child is exactly one column wide and gets the parent's height spec. The row
            // height is the tallest child plus vertical padding, while the width is always the
            // full spec size.
            child.measure(childWidthMeasureSpec, heightMeasureSpec);
            int h = child.getMeasuredHeight();
            if (h > height) {
                height = h;
            }
        }
        mDataChanged = false;
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(widthSize, height);
    }

    protected View obtainView(int position) {
        // Takes the most recently scrapped view and keeps it as the child even if getView returns
        // a different view. With no scrap, whatever getView creates is used.
        View scrapView = mRecycler.getScrapView();
        View child;
        if (scrapView != null) {
            child = scrapView;
            mAdapter.getView(position, scrapView, this);
        } else {
            child = mAdapter.getView(position, null, this);
        }
        return child;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mInLayout = true;
        // After a size change, attached and scrapped views are all forced to lay out again,
        // because the column spacing may have changed.
        if (changed) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i ++) {
                getChildAt(i).forceLayout();
            }
            mRecycler.markChildDirty();
        }
        
        layoutChildren();
        mInLayout = false;
    }

    protected void layoutChildren() {
        if (mAdapter == null) {
            return;
        }
        Log.d("JustifyHBox", "onLayout " + mAdapter.getCount() + " "+ mSpacing);
        int totalChildren = mAdapter.getCount();
        totalChildren = Math.min(totalChildren, mColumns);
        
        int childCount = getChildCount();
        
        // Children from the end down to totalChildren go to the bin and are then removed in one
        // call.
        for (int i = childCount - 1; i >= totalChildren; i --) {
            View recycler = getChildAt(i);
            mRecycler.addScrapView(recycler);
        }
        if (childCount > totalChildren) {
            removeViews(totalChildren, childCount - totalChildren);
        }
        
        if (totalChildren <= 0) return;
        

        // Pending views fill the missing positions in order. addViewInLayout attaches them without
        // requesting another layout pass. A position with no pending view gets nothing.
        if (childCount < totalChildren) {
            for (int i =  childCount; i < totalChildren; i ++) {
                View child = getPendingView(i);
                if (child != null) {
                    mPendingChild.remove(child);
                    LayoutParams p = (LayoutParams)child.getLayoutParams();
                    addViewInLayout(child, i, p, true);
                }
            }
        }
        
        // Pending views that were not attached, such as ones built for positions now beyond the
        // row, are recycled so they are not leaked.
        for(View child : mPendingChild) {
            mRecycler.addScrapView(child);
        }
        mPendingChild.clear();
        
        totalChildren = getChildCount();

        // Children share the top padding and keep their measured heights. With left padding 0,
        // column 100 and spacing 10, they start at x = 0, 110 and 220.
        int ly = getPaddingTop();
        int lx = getPaddingLeft();

        for (int i = 0; i < totalChildren; i ++) {
            View child = getChildAt(i);
            int childH = child.getMeasuredHeight();
            child.layout(lx, ly, lx + mColumnWidth, ly + childH);
            lx += mColumnWidth + mSpacing;
        }
    }

    /**
     * Linear search that returns the first pending view tagged with this position, or null.
     */
    protected View getPendingView(int position) {
        View ret = null;
        
        Iterator<View> itor = mPendingChild.iterator();
        while(itor.hasNext()){
            View view = itor.next();
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            if(lp.fromPosition == position){
                ret = view;
                break;
            }
        }
        
        return ret;
    }

    /**
     * A content change marks the data dirty so the next measure rebinds existing children.
     * Invalidation does nothing.
     */
    protected class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
        }
    }
    
    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default: one column wide, with wrap-content height.
        return new LayoutParams(mColumnWidth, LayoutParams.WRAP_CONTENT);
    }
    
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
    
    @Override
    protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        // Only width and height are copied, so fromPosition resets to -1.
        return new LayoutParams(p.width, p.height);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * -1 means the view was not created by onMeasure for a position.
         */
        public int fromPosition = -1;
        
        public LayoutParams(int w, int h) {
            super(w, h);
    
        }
    
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            
        }
    }
    
    
    /**
     * Last-in, first-out store of detached views.
     */
    public static class RecycleBin {
        private final ArrayList<View> mScrapViews = new ArrayList<View>();
        
        public void addScrapView(View scrap) {
            mScrapViews.add(scrap);
        }
        
        /**
         * Forces layout on scrap views so that a reused one measures again at the current size.
         */
        public void markChildDirty() {
            for (View view : mScrapViews) {
                view.forceLayout();
            }
        }
        
        public View getScrapView() {
            int size = mScrapViews.size();
            if (size > 0) {
                return mScrapViews.remove(size - 1);
            } else {
                return null;
            }
        }
    }
}
