/*
 * View that draws a colored cover with rounded corners through CircularCoverUtils. Two bitmaps the
 * size of the view are built with drawSector and drawRect. onDraw passes both, with the shared
 * paint, to drawBitmap. Bitmaps are rebuilt after measure and layout, but only when one is
 * unavailable or no longer matches the view's size. As a result, setRadians and setCoverColor take
 * effect only at the next such rebuild, and neither setter invalidates the view.
 */
package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.util.CircularCoverUtils;
import com.ss.android.evvidex.common.util.ImageUtils;

// 描述:View只负责Draw  所有设计于View获取及监听系列的操作都剥离到外部(API自行定制)
//  比如：OnClick  LayoutParams  Visibility  等
public class CircularCoverView extends View {

    /**
     * Corner radii in pixels. 30 is used when the attribute is absent.
     */
    private int leftTopRadians = 30;
    private int leftBottomRadians = 30;
    private int rightTopRadians = 30;
    private int rightBottomRadians = 30;
    /**
     * Opaque light gray in ARGB, used when no coverColor attribute is given.
     */
    private int coverColor = 0xFFEAEAEA;

    private Paint paint = null;
    private Bitmap sectorBitmap = null;
    /**
     * Both bitmaps stay null until the view is laid out with a positive size.
     */
    private Bitmap rectBitmap = null;

    public CircularCoverView(Context context) {
        this(context, null);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularCoverView);
        leftTopRadians = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_leftTopRadians, leftTopRadians);
        leftBottomRadians = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_leftBottomRadians, leftBottomRadians);
        rightTopRadians = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_rightTopRadians, rightTopRadians);
        rightBottomRadians = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_rightBottomRadians, rightBottomRadians);
        coverColor = typedArray.getColor(R.styleable.CircularCoverView_coverColor, coverColor);
        paint = CircularCoverUtils.newPaint();
    }

    /**
     * Takes the corners in the order left-top, right-top, left-bottom, right-bottom, while the
     * CircularCoverUtils calls take left-top, left-bottom, right-top, right-bottom.
     */
    public void setRadians(int leftTopRadians, int rightTopRadians, int leftBottomRadians, int rightBottomRadians) {
        this.leftTopRadians = leftTopRadians;
        this.rightTopRadians = rightTopRadians;
        this.leftBottomRadians = leftBottomRadians;
        this.rightBottomRadians = rightBottomRadians;
    }

    public void setCoverColor(@ColorInt int coverColor) {
        this.coverColor = coverColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs with the size from the previous layout, so it only rebuilds when that earlier size
        // is already positive.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        rebuildBitmaps();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        rebuildBitmaps();
    }

    private void rebuildBitmaps() {
        // getWidth/getHeight hold the last layout size and are 0 before the first layout. Once
        // layout sets the size, onLayout builds both bitmaps.
        if (getWidth() > 0 && getHeight() > 0) {
            // Each bitmap is checked on its own and rebuilt when ImageUtils reports it unavailable
            // or its size differs from the view's.
            if (!ImageUtils.isBitmapAvailable(sectorBitmap)
                    || sectorBitmap.getWidth() != getWidth()
                    || sectorBitmap.getHeight() != getHeight()) {
                sectorBitmap = CircularCoverUtils.drawSector(getWidth(), getHeight(),
                        leftTopRadians, leftBottomRadians, rightTopRadians, rightBottomRadians);
            }
            if (!ImageUtils.isBitmapAvailable(rectBitmap)
                    || rectBitmap.getWidth() != getWidth()
                    || rectBitmap.getHeight() != getHeight()) {
                rectBitmap = CircularCoverUtils.drawRect(getWidth(), getHeight(), coverColor,
                        leftTopRadians, leftBottomRadians, rightTopRadians, rightBottomRadians);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hands the current size and both bitmaps to CircularCoverUtils, which does all the
        // drawing.
        CircularCoverUtils.drawBitmap(canvas, paint, getWidth(), getHeight(), sectorBitmap, rectBitmap);
    }
}
