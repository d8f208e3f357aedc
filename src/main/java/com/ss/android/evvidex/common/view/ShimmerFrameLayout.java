package com.ss.android.evvidex.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame layout whose children get a band of light sweeping across them. The children are drawn
 * at baseAlpha, and a gradient mask (a line or a circle, tilted) moves over them and lets them
 * through at full strength. The sweep runs as an animation, or follows
 * {@link #changeMaskValue(float)} for a subclass that drives it itself. Subclasses can swap the
 * mask, the blend mode and the rotation.
 */
public class ShimmerFrameLayout extends FrameLayout {

    public enum MaskShape {
        LINEAR, RADIAL
    }

    public enum MaskAngle {
        CW_0, CW_90, CW_180, CW_270
    }

    /**
     * The gradient of the light band and the way it lies over the view.
     */
    public static class Mask {
        public MaskAngle angle = MaskAngle.CW_0;
        public float tilt = 20f;
        public float dropoff = 0.5f;
        public int fixedWidth;
        public int fixedHeight;
        public float intensity;
        public float relativeWidth = 1f;
        public float relativeHeight = 1f;
        public MaskShape shape = MaskShape.LINEAR;

        public int maskWidth(int width) {
            return fixedWidth > 0 ? fixedWidth : (int) (width * relativeWidth);
        }

        public int maskHeight(int height) {
            return fixedHeight > 0 ? fixedHeight : (int) (height * relativeHeight);
        }

        protected int[] getGradientColors() {
            if (shape == MaskShape.RADIAL) {
                return new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT};
            }
            return new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT};
        }

        protected float[] getGradientPositions() {
            if (shape == MaskShape.RADIAL) {
                return new float[]{0f, Math.min(intensity, 1f), Math.min(intensity + dropoff, 1f)};
            }
            return new float[]{
                    Math.max((1f - intensity - dropoff) / 2f, 0f),
                    Math.max((1f - intensity) / 2f, 0f),
                    Math.min((1f + intensity) / 2f, 1f),
                    Math.min((1f + intensity + dropoff) / 2f, 1f)};
        }
    }

    protected final Paint mAlphaPaint = new Paint();
    protected final Paint mMaskPaint = new Paint();
    protected Mask mMask;
    protected boolean mAnimationStarted;

    private boolean mAutoStart;
    private int mDuration = 1000;
    private int mRepeatCount = ValueAnimator.INFINITE;
    private int mRepeatDelay;
    private int mRepeatMode = ValueAnimator.RESTART;
    private int mMaskOffsetX;
    private int mMaskOffsetY;
    private int mFromX;
    private int mFromY;
    private int mToX;
    private int mToY;
    private ValueAnimator mAnimator;
    private Bitmap mMaskBitmap;
    private Bitmap mRenderMaskBitmap;
    private Bitmap mRenderUnmaskBitmap;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mMask = genMask();
        mMaskPaint.setXfermode(genXfermod());
        setBaseAlpha(0.3f);
    }

    /**
     * The mask this layout sweeps; subclasses may return their own kind.
     */
    protected Mask genMask() {
        return new Mask();
    }

    /**
     * How the mask combines with the children: by default it keeps them where the mask is opaque.
     */
    protected PorterDuffXfermode genXfermod() {
        return new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    public boolean isAutoStart() {
        return mAutoStart;
    }

    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
        resetAll();
    }

    public float getBaseAlpha() {
        return mAlphaPaint.getAlpha() / 255f;
    }

    public void setBaseAlpha(float alpha) {
        mAlphaPaint.setAlpha((int) (Math.max(0f, Math.min(1f, alpha)) * 255));
        resetAll();
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
        resetAll();
    }

    public int getRepeatMode() {
        return mRepeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
        resetAll();
    }

    public MaskShape getMaskShape() {
        return mMask.shape;
    }

    public void setMaskShape(MaskShape shape) {
        mMask.shape = shape;
        resetAll();
    }

    public MaskAngle getAngle() {
        return mMask.angle;
    }

    public void setAngle(MaskAngle angle) {
        mMask.angle = angle;
        resetAll();
    }

    public float getDropoff() {
        return mMask.dropoff;
    }

    public void setDropoff(float dropoff) {
        mMask.dropoff = dropoff;
        resetAll();
    }

    public float getIntensity() {
        return mMask.intensity;
    }

    public void setIntensity(float intensity) {
        mMask.intensity = intensity;
        resetAll();
    }

    public float getTilt() {
        return mMask.tilt;
    }

    public void setTilt(float tilt) {
        mMask.tilt = tilt;
        resetAll();
    }

    public void startShimmerAnimation() {
        if (mAnimationStarted) {
            return;
        }
        getShimmerAnimation().start();
        mAnimationStarted = true;
    }

    public void stopShimmerAnimation() {
        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
        }
        mAnimator = null;
        mAnimationStarted = false;
    }

    /**
     * The sweep animation, made on first use for the current size and mask.
     */
    protected ValueAnimator getShimmerAnimation() {
        if (mAnimator != null) {
            return mAnimator;
        }
        computeTranslation();
        mAnimator = ValueAnimator.ofFloat(0f, 1f + (float) mRepeatDelay / Math.max(1, mDuration));
        mAnimator.setDuration(mDuration + mRepeatDelay);
        mAnimator.setRepeatCount(mRepeatCount);
        mAnimator.setRepeatMode(mRepeatMode);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                changeMaskValue((float) animation.getAnimatedValue());
            }
        });
        return mAnimator;
    }

    private void computeTranslation() {
        int width = getWidth();
        int height = getHeight();
        if (mMask.shape == MaskShape.RADIAL) {
            setTranslation(-width, 0, width, 0);
            return;
        }
        switch (mMask.angle) {
            case CW_90:
                setTranslation(0, -height, 0, height);
                break;
            case CW_180:
                setTranslation(width, 0, -width, 0);
                break;
            case CW_270:
                setTranslation(0, height, 0, -height);
                break;
            case CW_0:
            default:
                setTranslation(-width, 0, width, 0);
                break;
        }
    }

    private void setTranslation(int fromX, int fromY, int toX, int toY) {
        mFromX = fromX;
        mFromY = fromY;
        mToX = toX;
        mToY = toY;
    }

    /**
     * Puts the light band at a point of its sweep: 0 at the start, 1 at the end.
     */
    protected void changeMaskValue(float value) {
        if (mFromX == 0 && mToX == 0 && mFromY == 0 && mToY == 0) {
            computeTranslation();
        }
        float v = Math.max(0f, Math.min(1f, value));
        mMaskOffsetX = (int) (mFromX * (1 - v) + mToX * v);
        mMaskOffsetY = (int) (mFromY * (1 - v) + mToY * v);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoStart) {
            post(new Runnable() {
                @Override
                public void run() {
                    startShimmerAnimation();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetAll();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mAnimationStarted || getWidth() <= 0 || getHeight() <= 0 || !dispatchDrawUsingBitmap(canvas)) {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Draws the children dimmed, then the masked light band over them; false when the bitmaps
     * could not be had, and the children are then drawn plainly.
     */
    protected boolean dispatchDrawUsingBitmap(Canvas canvas) {
        Bitmap unmaskBitmap = tryObtainRenderUnmaskBitmap();
        Bitmap maskBitmap = tryObtainRenderMaskBitmap();
        if (unmaskBitmap == null || maskBitmap == null) {
            return false;
        }
        drawUnmasked(new Canvas(unmaskBitmap));
        canvas.drawBitmap(unmaskBitmap, 0, 0, mAlphaPaint);
        drawMasked(new Canvas(maskBitmap));
        canvas.drawBitmap(maskBitmap, 0, 0, null);
        return true;
    }

    protected Bitmap tryObtainRenderUnmaskBitmap() {
        if (mRenderUnmaskBitmap == null) {
            mRenderUnmaskBitmap = tryCreateRenderBitmap();
        }
        return mRenderUnmaskBitmap;
    }

    protected Bitmap tryObtainRenderMaskBitmap() {
        if (mRenderMaskBitmap == null) {
            mRenderMaskBitmap = tryCreateRenderBitmap();
        }
        return mRenderMaskBitmap;
    }

    private Bitmap tryCreateRenderBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        try {
            return Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    protected void drawUnmasked(Canvas renderCanvas) {
        renderCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        super.dispatchDraw(renderCanvas);
    }

    protected void drawMasked(Canvas renderCanvas) {
        Bitmap maskBitmap = getMaskBitmap();
        if (maskBitmap == null) {
            return;
        }
        renderCanvas.clipRect(mMaskOffsetX, mMaskOffsetY,
                mMaskOffsetX + maskBitmap.getWidth(), mMaskOffsetY + maskBitmap.getHeight());
        renderCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        super.dispatchDraw(renderCanvas);
        renderCanvas.drawBitmap(maskBitmap, mMaskOffsetX, mMaskOffsetY, mMaskPaint);
    }

    /**
     * Tilts the mask gradient about its centre.
     */
    protected void rotate(Canvas canvas, Mask mask, int width, int height) {
        canvas.rotate(mask.tilt, width / 2f, height / 2f);
    }

    private Bitmap getMaskBitmap() {
        if (mMaskBitmap != null) {
            return mMaskBitmap;
        }
        int width = mMask.maskWidth(getWidth());
        int height = mMask.maskHeight(getHeight());
        if (width <= 0 || height <= 0) {
            return null;
        }
        mMaskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mMaskBitmap);
        Shader gradient;
        if (mMask.shape == MaskShape.RADIAL) {
            gradient = new RadialGradient(width / 2f, height / 2f, (float) (Math.max(width, height) / Math.sqrt(2)),
                    mMask.getGradientColors(), mMask.getGradientPositions(), Shader.TileMode.REPEAT);
        } else {
            int x1 = 0;
            int y1 = 0;
            int x2;
            int y2;
            switch (mMask.angle) {
                case CW_90:
                    x2 = 0;
                    y2 = height;
                    break;
                case CW_180:
                    x1 = width;
                    x2 = 0;
                    y2 = 0;
                    break;
                case CW_270:
                    y1 = height;
                    x2 = 0;
                    y2 = 0;
                    break;
                case CW_0:
                default:
                    x2 = width;
                    y2 = 0;
                    break;
            }
            gradient = new LinearGradient(x1, y1, x2, y2, mMask.getGradientColors(), mMask.getGradientPositions(), Shader.TileMode.CLAMP);
        }
        rotate(canvas, mMask, width, height);
        Paint paint = new Paint();
        paint.setShader(gradient);
        int padding = (int) (Math.sqrt(2) * Math.max(width, height)) / 2;
        canvas.drawRect(-padding, -padding, width + padding, height + padding, paint);
        return mMaskBitmap;
    }

    private void resetAll() {
        boolean wasStarted = mAnimationStarted;
        if (mAnimator != null) {
            stopShimmerAnimation();
        }
        mMaskBitmap = null;
        mRenderMaskBitmap = null;
        mRenderUnmaskBitmap = null;
        mFromX = mFromY = mToX = mToY = 0;
        if (wasStarted) {
            startShimmerAnimation();
        }
    }
}
