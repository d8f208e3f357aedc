package com.ss.android.evvidex.common.view.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.evvidex.publish.view.LineScaleWaveIndicator;

/**
 * The app's loading animation: four bars that grow and shrink in a wave. It runs while the view
 * is shown; with enableStartAnimationWhenAttach false, merely being attached doesn't start it, only
 * being made visible does.
 */
public class LoadingIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseIndicatorController mIndicator;
    private boolean mEnableStartAnimationWhenAttach = true;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xFFFD2866);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public boolean getEnableStartAnimationWhenAttach() {
        return mEnableStartAnimationWhenAttach;
    }

    public void setEnableStartAnimationWhenAttach(boolean enable) {
        mEnableStartAnimationWhenAttach = enable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boolean running = mIndicator != null && mIndicator.isRunning();
        if (mIndicator != null) {
            mIndicator.stopAnimation();
        }
        // Four bars and three gaps of the same width across the view.
        float unit = w / 7f;
        mIndicator = new LineScaleWaveIndicator(unit, unit);
        mIndicator.setTarget(this);
        if (running) {
            mIndicator.startAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnableStartAnimationWhenAttach && getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        if (mIndicator != null && !mIndicator.isRunning()) {
            mIndicator.startAnimation();
        } else if (mIndicator == null) {
            // Started once the size is known.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mIndicator != null && getVisibility() == VISIBLE && isAttachedToWindow()) {
                        mIndicator.startAnimation();
                    }
                }
            });
        }
    }

    private void stopAnimation() {
        if (mIndicator != null) {
            mIndicator.stopAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndicator != null) {
            mIndicator.draw(canvas, mPaint);
        }
    }
}
