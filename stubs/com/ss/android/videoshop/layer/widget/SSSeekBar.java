// Stand-in for the maker's videoshop seek bar (video SDK, served by no registry): a thin bar
// with progress and secondary (buffered) progress in percent (0-100) that the user can drag.
package com.ss.android.videoshop.layer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SSSeekBar extends View {
    public interface OnSSSeekBarChangeListener {
        void onProgressChanged(SSSeekBar seekBar, float progress, boolean fromUser);

        void onStartTrackingTouch(SSSeekBar seekBar);

        void onStopTrackingTouch(SSSeekBar seekBar);
    }

    /** Width in pixels that 100 percent covers. */
    protected float mProgressLength;
    private float progress, secondaryProgress;
    private OnSSSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SSSeekBar(Context context) {
        this(context, null);
    }

    public SSSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnSSSeekBarChangeListener(OnSSSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float percent) {
        setProgress(percent, false);
    }

    private void setProgress(float percent, boolean fromUser) {
        progress = Math.max(0f, Math.min(100f, percent));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    public void setSecondaryProgress(float percent) {
        secondaryProgress = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mProgressLength = w - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft(), cy = getHeight() / 2f;
        paint.setStrokeWidth(Math.max(2f, getHeight() / 4f));
        paint.setColor(0x33FFFFFF);
        canvas.drawLine(left, cy, left + mProgressLength, cy, paint);
        paint.setColor(0x88FFFFFF);
        canvas.drawLine(left, cy, left + mProgressLength * secondaryProgress / 100f, cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(left, cy, left + mProgressLength * progress / 100f, cy, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable() || mProgressLength <= 0) {
            return false;
        }
        float percent = (event.getX() - getPaddingLeft()) * 100f / mProgressLength;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgress(percent, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(percent, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(percent, true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }
}
