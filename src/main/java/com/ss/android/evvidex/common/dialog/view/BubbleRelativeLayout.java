package com.ss.android.evvidex.common.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A white rounded bubble with a small triangular leg on its top or bottom edge, pointing at a
 * given x; the content is padded away from the leg.
 */
public class BubbleRelativeLayout extends RelativeLayout {

    public enum BubbleLegOrientation {
        TOP, BOTTOM, NONE
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mLegSize;
    private final float mCornerRadius;
    private final int mBasePaddingTop;
    private final int mBasePaddingBottom;
    private BubbleLegOrientation mOrientation = BubbleLegOrientation.NONE;
    private float mLegX;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mLegSize = 8 * density;
        mCornerRadius = 6 * density;
        mBasePaddingTop = getPaddingTop();
        mBasePaddingBottom = getPaddingBottom();
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    /**
     * Puts the leg on the given edge, its tip at x (in this view's coordinates).
     */
    public void setBubbleParams(BubbleLegOrientation orientation, float x) {
        mOrientation = orientation == null ? BubbleLegOrientation.NONE : orientation;
        mLegX = x;
        int leg = (int) mLegSize;
        setPadding(getPaddingLeft(),
                mBasePaddingTop + (mOrientation == BubbleLegOrientation.TOP ? leg : 0),
                getPaddingRight(),
                mBasePaddingBottom + (mOrientation == BubbleLegOrientation.BOTTOM ? leg : 0));
        invalidate();
    }

    public BubbleLegOrientation getBubbleOrientation() {
        return mOrientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = mOrientation == BubbleLegOrientation.TOP ? mLegSize : 0;
        float bottom = getHeight() - (mOrientation == BubbleLegOrientation.BOTTOM ? mLegSize : 0);
        mRect.set(0, top, getWidth(), bottom);
        mPath.reset();
        mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        float x = Math.max(mCornerRadius + mLegSize, Math.min(mLegX, getWidth() - mCornerRadius - mLegSize));
        if (mOrientation == BubbleLegOrientation.TOP) {
            mPath.moveTo(x - mLegSize, top);
            mPath.lineTo(x, 0);
            mPath.lineTo(x + mLegSize, top);
            mPath.close();
        } else if (mOrientation == BubbleLegOrientation.BOTTOM) {
            mPath.moveTo(x - mLegSize, bottom);
            mPath.lineTo(x, getHeight());
            mPath.lineTo(x + mLegSize, bottom);
            mPath.close();
        }
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
