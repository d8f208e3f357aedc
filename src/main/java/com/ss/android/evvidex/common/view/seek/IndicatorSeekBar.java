package com.ss.android.evvidex.common.view.seek;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

/**
 * A seek bar from min to max (0 to 100 unless set) with a round thumb. The filled part of the
 * track runs from the start, or from the middle when showMiddle is on (for ranges around zero);
 * the track itself can be a gradient between two colours.
 */
public class IndicatorSeekBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTrackHeight;
    private final float mThumbRadius;
    private float mMin;
    private float mMax = 100f;
    private float mProgress;
    private boolean mShowMiddle;
    private boolean mTrackGradient;
    private int mGradientStart;
    private int mGradientEnd;
    private Integer mGradientMiddle;
    private boolean mDoubleTapToZero = true;
    private boolean mVibrateWhenPassZero = true;
    private long mLastDownTime;
    private int mBackgroundColor = 0xFFDDDDDD;
    private int mProgressColor = 0xFF222222;
    private OnSeekChangeListener mListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mTrackHeight = 2 * density;
        mThumbRadius = 8 * density;
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setStrokeWidth(mTrackHeight);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    public float getMax() {
        return mMax;
    }

    public void setMax(float max) {
        mMax = max;
        setProgress(mProgress, false);
    }

    public float getMin() {
        return mMin;
    }

    public void setMin(float min) {
        mMin = min;
        setProgress(mProgress, false);
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public void setTrackShowMiddleFloat(boolean showMiddle) {
        mShowMiddle = showMiddle;
        invalidate();
    }

    /**
     * With enable, the whole track is drawn as a gradient from startColor to endColor.
     */
    public void setTrackGradient(boolean enable, int startColor, int endColor) {
        mTrackGradient = enable;
        mGradientMiddle = null;
        mGradientStart = startColor;
        mGradientEnd = endColor;
        invalidate();
    }

    /**
     * Three-stop form: the track runs from startColor through middleColor to endColor.
     */
    public void setTrackGradient(boolean enable, int startColor, int middleColor, int endColor) {
        setTrackGradient(enable, startColor, endColor);
        mGradientMiddle = middleColor;
    }

    /** With this on (the default), a double tap on the bar sets the progress to zero. */
    public void setEnableDoubleTapToZero(boolean enable) {
        mDoubleTapToZero = enable;
    }

    /** With this on (the default), dragging across zero gives a haptic tick. */
    public void setVibrateWhenPassZero(boolean vibrate) {
        mVibrateWhenPassZero = vibrate;
    }

    private void setProgress(float progress, boolean fromUser) {
        float low = Math.min(mMin, mMax);
        float high = Math.max(mMin, mMax);
        float clamped = Math.max(low, Math.min(progress, high));
        boolean changed = clamped != mProgress;
        if (fromUser && mVibrateWhenPassZero && changed && (mProgress < 0) != (clamped < 0)) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        mProgress = clamped;
        invalidate();
        if (changed && mListener != null) {
            mListener.onSeeking(new SeekParams(this, getProgress(), mProgress), fromUser);
        }
    }

    private float trackStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float xOf(float progress) {
        float range = mMax - mMin;
        float fraction = range == 0 ? 0 : (progress - mMin) / range;
        return trackStart() + (trackEnd() - trackStart()) * fraction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float start = trackStart();
        float end = trackEnd();
        if (mTrackGradient) {
            mTrackPaint.setShader(mGradientMiddle == null
                    ? new LinearGradient(start, cy, end, cy, mGradientStart, mGradientEnd, Shader.TileMode.CLAMP)
                    : new LinearGradient(start, cy, end, cy, new int[]{mGradientStart, mGradientMiddle, mGradientEnd}, null, Shader.TileMode.CLAMP));
        } else {
            mTrackPaint.setShader(null);
            mTrackPaint.setColor(mBackgroundColor);
        }
        canvas.drawLine(start, cy, end, cy, mTrackPaint);
        float thumbX = xOf(mProgress);
        if (!mTrackGradient) {
            mTrackPaint.setColor(mProgressColor);
            float from = mShowMiddle ? (start + end) / 2f : start;
            canvas.drawLine(from, cy, thumbX, cy, mTrackPaint);
        }
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(thumbX, cy, mThumbRadius, mThumbPaint);
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setStrokeWidth(mTrackHeight / 2);
        mThumbPaint.setColor(0x33000000);
        canvas.drawCircle(thumbX, cy, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                if (mDoubleTapToZero && event.getEventTime() - mLastDownTime < ViewConfiguration.getDoubleTapTimeout()) {
                    mLastDownTime = 0;
                    setProgress(0f, true);
                    return true;
                }
                mLastDownTime = event.getEventTime();
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mLastDownTime != 0) {
                    seekTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mLastDownTime != 0) {
                    seekTo(event.getX());
                }
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    private void seekTo(float x) {
        float width = trackEnd() - trackStart();
        float fraction = width <= 0 ? 0 : Math.max(0f, Math.min(1f, (x - trackStart()) / width));
        setProgress(Math.round(mMin + (mMax - mMin) * fraction), true);
    }
}
