/*
 * Text view that draws straight border lines on chosen sides and dims to half alpha while pressed.
 * The three-argument constructor reads the color, inset and side flags from XML attributes and
 * builds the paint. The one-argument constructor creates no paint and leaves every border flag
 * false. When borders is true, onDraw draws all four sides. Otherwise it draws each side whose
 * flag is set, and only the bottom line uses the left and right insets.
 */
package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.ss.android.evvidex.R;

public class BorderTextView extends AppCompatTextView {
    /**
     * Opaque mid-gray in ARGB, used when no borderColor attribute is given.
     */
    private static final int DEFAULT_LINE_COLOR = 0xFF888888;

    private int mLineColor = DEFAULT_LINE_COLOR;
    /**
     * Used as an inset that moves the right and bottom lines inward, not as the line thickness.
     * The paint's stroke width is never set.
     */
    private float mLineHeight = 0f;
    private Paint mLinePaint;
    private float mborderBottomLeft = 0f;
    private float mborderBottomRight = 0f;
    /**
     * When true, all four sides are drawn, and the per-side flags and bottom insets are ignored.
     */
    boolean borders = false;
    boolean borderLeft = false ;
    boolean borderTop = false ;
    boolean borderRight = false ;
    boolean borderBottom = false ;

    public BorderTextView(Context context) {
        super(context);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView, defStyle, 0);
        mLineColor = a.getColor(R.styleable.BorderTextView_borderColor, DEFAULT_LINE_COLOR);
        mLineHeight = a.getDimension(R.styleable.BorderTextView_borderHeight, 0f);
        borders = a.getBoolean(R.styleable.BorderTextView_borders, false);
        borderLeft = a.getBoolean(R.styleable.BorderTextView_borderLeft, false);
        borderTop = a.getBoolean(R.styleable.BorderTextView_borderTop, false);
        borderRight = a.getBoolean(R.styleable.BorderTextView_borderRight, false);
        borderBottom = a.getBoolean(R.styleable.BorderTextView_borderBottom, false);
        mborderBottomLeft = a.getDimension(R.styleable.BorderTextView_borderBottomLeft, 0f);
        mborderBottomRight = a.getDimension(R.styleable.BorderTextView_borderBottomRight, 0f);
        a.recycle();
        initPaint();
    }

    /**
     * Does not invalidate, so the change shows on the next redraw.
     */
    public void setBorderBottom(boolean borderBottom) {
        this.borderBottom = borderBottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setFilter();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(action==MotionEvent.ACTION_UP){
                    performClick();
                }
                removeFilter();
                break;
        }
        return true;
    }

    private void initPaint() {
        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(mLineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(borders){
            canvas.drawLine(0, 0, 0, getHeight() - mLineHeight, mLinePaint);//画左边
            canvas.drawLine(0, 0, getWidth() - mLineHeight, 0, mLinePaint);//画上边
            canvas.drawLine(getWidth() - mLineHeight, 0, getWidth() - mLineHeight, getHeight() - mLineHeight, mLinePaint);//画右边
            canvas.drawLine(0, getHeight() - mLineHeight, getWidth() - mLineHeight, getHeight() - mLineHeight, mLinePaint);//画下边
        }else{
            if(borderLeft){
                canvas.drawLine(0, 0, 0, getHeight() - mLineHeight, mLinePaint);//画左边
            }
            if(borderTop){
                canvas.drawLine(0, 0, getWidth() - mLineHeight, 0, mLinePaint);//画上边
            }
            if(borderRight){
                canvas.drawLine(getWidth() - mLineHeight, 0, getWidth() - mLineHeight, getHeight() - mLineHeight, mLinePaint);//画右边
            }
            if(borderBottom){
                // The bottom line is shortened by mborderBottomLeft at its start and
                // mborderBottomRight at its end.
                canvas.drawLine(mborderBottomLeft, getHeight() - mLineHeight, getWidth()-mborderBottomRight, getHeight() - mLineHeight, mLinePaint);//画下边
            }
        }
    }

    private void setFilter(){
        setAlpha(0.5f);
    }

    private void removeFilter() {
        setAlpha(1.0f);
    }
}
