package com.ss.android.evvidex.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob. A tap flips it and then tells the
 * listener; {@link #toggleSwitch(boolean)} does the same from code, while
 * {@link #setOpened(boolean)} sets the state without telling anyone.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private static final int OFF_COLOR = 0xFFE5E5E5;
    private static final int KNOB_COLOR = 0xFFFFFFFF;
    private static final int KNOB_BORDER_COLOR = 0x1A000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mPrimaryColor = 0xFF4CD964;
    private int mPrimaryColorDark = 0xFF3AB54A;
    private boolean mOpened;
    /** 0 shows the switch off, 1 on; in between while it moves. */
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnStateChangedListener mListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public boolean isOpened() {
        return mOpened;
    }

    /**
     * Sets the state at once, without animation and without calling the listener.
     */
    public void setOpened(boolean opened) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mOpened = opened;
        mProgress = opened ? 1f : 0f;
        invalidate();
    }

    /**
     * Moves the switch to the state and, when that is a change, tells the listener.
     */
    public void toggleSwitch(boolean opened) {
        if (opened == mOpened) {
            return;
        }
        mOpened = opened;
        animateTo(opened ? 1f : 0f);
        if (mListener != null) {
            if (opened) {
                mListener.toggleToOn(this);
            } else {
                mListener.toggleToOff(this);
            }
        }
    }

    /**
     * Track colours for the on state: the fill and its edge.
     */
    public void setBackgroundColor(int primaryColor, int primaryColorDark) {
        mPrimaryColor = primaryColor;
        mPrimaryColorDark = primaryColorDark;
        invalidate();
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        toggleSwitch(!mOpened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float radius = height / 2f;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(blend(OFF_COLOR, mPrimaryColor, mProgress));
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(blend(OFF_COLOR, mPrimaryColorDark, mProgress));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float inset = height * 0.06f;
        float knobRadius = radius - inset;
        float cx = left + radius + (right - left - height) * mProgress;
        float cy = top + radius;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(KNOB_COLOR);
        canvas.drawCircle(cx, cy, knobRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(KNOB_BORDER_COLOR);
        canvas.drawCircle(cx, cy, knobRadius, mPaint);
    }

    private static int blend(int from, int to, float fraction) {
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * fraction);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * fraction);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * fraction);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
