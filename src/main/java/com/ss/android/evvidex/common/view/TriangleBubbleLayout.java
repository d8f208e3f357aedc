package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A rounded bubble with a small triangle on its bottom edge (direction 1) or top edge
 * (direction 2); the triangle sits in the middle, moved right by the offset.
 */
public class TriangleBubbleLayout extends RelativeLayout {

    public static final int DIRECTION_BOTTOM = 1;
    public static final int DIRECTION_TOP = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mTriangleHeight;
    private final float mTriangleHalfWidth;
    private final float mCornerRadius;
    private final int mBasePaddingTop;
    private final int mBasePaddingBottom;
    private int mDirection = DIRECTION_BOTTOM;
    private int mOffset;

    public TriangleBubbleLayout(Context context) {
        this(context, null);
    }

    public TriangleBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mTriangleHeight = 6 * density;
        mTriangleHalfWidth = 6 * density;
        mCornerRadius = 4 * density;
        mPaint.setColor(0xE6222222);
        setWillNotDraw(false);
        mBasePaddingTop = getPaddingTop();
        mBasePaddingBottom = getPaddingBottom();
        applyPadding();
    }

    public void setDirection(int direction) {
        mDirection = direction == DIRECTION_TOP ? DIRECTION_TOP : DIRECTION_BOTTOM;
        applyPadding();
        invalidate();
    }

    /**
     * Moves the triangle this many pixels right of the middle.
     */
    public void setOffset(int offset) {
        mOffset = offset;
        invalidate();
    }

    private void applyPadding() {
        int triangle = (int) mTriangleHeight;
        setPadding(getPaddingLeft(), mBasePaddingTop + (mDirection == DIRECTION_TOP ? triangle : 0),
                getPaddingRight(), mBasePaddingBottom + (mDirection == DIRECTION_BOTTOM ? triangle : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = mDirection == DIRECTION_TOP ? mTriangleHeight : 0;
        float bottom = getHeight() - (mDirection == DIRECTION_BOTTOM ? mTriangleHeight : 0);
        mRect.set(0, top, getWidth(), bottom);
        mPath.reset();
        mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        float x = Math.max(mCornerRadius + mTriangleHalfWidth,
                Math.min(getWidth() / 2f + mOffset, getWidth() - mCornerRadius - mTriangleHalfWidth));
        if (mDirection == DIRECTION_TOP) {
            mPath.moveTo(x - mTriangleHalfWidth, top);
            mPath.lineTo(x, 0);
            mPath.lineTo(x + mTriangleHalfWidth, top);
        } else {
            mPath.moveTo(x - mTriangleHalfWidth, bottom);
            mPath.lineTo(x, getHeight());
            mPath.lineTo(x + mTriangleHalfWidth, bottom);
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
