package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, starting a new line when one does not fit. With a spread
 * listener set, only the first two lines show, ending in a "展开" item that shows the rest.
 */
public class WordWrapView extends ViewGroup {

    public interface OnSpreadViewListener {
        void onSpread();
    }

    private static final int COLLAPSED_LINES = 2;

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;
    private final List<Rect> mFrames = new ArrayList<>();
    private boolean mFillLines;
    private boolean mSpread;
    private int mMeasureIndex;
    private OnSpreadViewListener mOnSpreadViewListener;
    private TextView mSpreadView;

    public WordWrapView(Context context) {
        this(context, null);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mHorizontalSpacing = (int) (8 * density + 0.5f);
        mVerticalSpacing = (int) (8 * density + 0.5f);
    }

    /**
     * Adds the views in order after the ones already shown.
     */
    public void addViewList(List<? extends View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            addView(view);
        }
    }

    /**
     * How many children the last measure could place, e.g. within the two collapsed lines.
     */
    public int getMeasureIndex() {
        return mMeasureIndex;
    }

    /**
     * With true, the children of each line are widened so that the line spans the full width.
     */
    public void setFillLines(boolean fillLines) {
        mFillLines = fillLines;
        requestLayout();
    }

    public void setOnSpreadViewListener(OnSpreadViewListener listener) {
        mOnSpreadViewListener = listener;
        requestLayout();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mSpread = false;
    }

    private TextView getSpreadView() {
        if (mSpreadView == null) {
            mSpreadView = new TextView(getContext());
            mSpreadView.setText("展开");
            mSpreadView.setGravity(Gravity.CENTER);
            mSpreadView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mSpreadView.setTextColor(0xFF9B9B9B);
            mSpreadView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSpread = true;
                    if (mOnSpreadViewListener != null) {
                        mOnSpreadViewListener.onSpread();
                    }
                    requestLayout();
                }
            });
        }
        return mSpreadView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST);

        List<View> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mSpreadView && child.getVisibility() != GONE) {
                child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                items.add(child);
            }
        }
        List<List<View>> lines = breakLines(items, available);
        boolean collapse = mOnSpreadViewListener != null && !mSpread && lines.size() > COLLAPSED_LINES;
        if (collapse) {
            View spread = getSpreadView();
            if (spread.getParent() == null) {
                addViewInLayout(spread, -1, generateDefaultLayoutParams(), true);
            }
            spread.setVisibility(VISIBLE);
            spread.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            lines = new ArrayList<>(lines.subList(0, COLLAPSED_LINES));
            // The spread item has to fit at the end of the last line kept.
            List<View> lastLine = new ArrayList<>(lines.get(COLLAPSED_LINES - 1));
            while (lastLine.size() > 0
                    && widthOf(lastLine) + mHorizontalSpacing + spread.getMeasuredWidth() > available) {
                lastLine.remove(lastLine.size() - 1);
            }
            lines.set(COLLAPSED_LINES - 1, lastLine);
        } else if (mSpreadView != null) {
            mSpreadView.setVisibility(GONE);
        }

        mFrames.clear();
        for (int i = 0; i < getChildCount(); i++) {
            mFrames.add(new Rect());
        }
        mMeasureIndex = 0;
        int top = getPaddingTop();
        int maxRight = 0;
        for (int l = 0; l < lines.size(); l++) {
            List<View> line = new ArrayList<>(lines.get(l));
            if (collapse && l == lines.size() - 1) {
                line.add(mSpreadView);
            }
            int used = widthOf(line);
            int extra = mFillLines && available != Integer.MAX_VALUE && line.size() > 0
                    ? Math.max(0, available - used) / line.size() : 0;
            int left = getPaddingLeft();
            int lineHeight = 0;
            for (View view : line) {
                if (extra > 0) {
                    view.measure(MeasureSpec.makeMeasureSpec(view.getMeasuredWidth() + extra, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY));
                }
                mFrames.get(indexOfChild(view)).set(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
                left += view.getMeasuredWidth() + mHorizontalSpacing;
                lineHeight = Math.max(lineHeight, view.getMeasuredHeight());
                if (view != mSpreadView) {
                    mMeasureIndex++;
                }
            }
            maxRight = Math.max(maxRight, left - mHorizontalSpacing);
            top += lineHeight + (l < lines.size() - 1 ? mVerticalSpacing : 0);
        }
        int height = top + getPaddingBottom();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthSize : maxRight + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private int widthOf(List<View> line) {
        int width = 0;
        for (View view : line) {
            width += view.getMeasuredWidth();
        }
        return width + mHorizontalSpacing * Math.max(0, line.size() - 1);
    }

    /**
     * Splits the views into lines of at most available pixels each.
     */
    private List<List<View>> breakLines(List<View> views, int available) {
        List<List<View>> lines = new ArrayList<>();
        List<View> line = new ArrayList<>();
        int x = 0;
        for (View view : views) {
            int needed = (line.isEmpty() ? 0 : x + mHorizontalSpacing) + view.getMeasuredWidth();
            if (!line.isEmpty() && needed > available) {
                lines.add(line);
                line = new ArrayList<>();
                needed = view.getMeasuredWidth();
            }
            line.add(view);
            x = needed;
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < mFrames.size(); i++) {
            Rect frame = mFrames.get(i);
            getChildAt(i).layout(frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
