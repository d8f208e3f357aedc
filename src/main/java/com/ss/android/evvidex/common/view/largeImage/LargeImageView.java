package com.ss.android.evvidex.common.view.largeImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.ss.android.evvidex.common.view.largeImage.factory.BitmapDecoderFactory;

/**
 * Shows an image of any size, long pictures above all: it fills the view's width (times the
 * scale) and is dragged and flung to see the rest; a double tap zooms in and out. Images given
 * as a decoder factory are decoded off the main thread, downsampled to the view.
 */
public class LargeImageView extends View implements ILargeImageView {

    private static final float MAX_SCALE = 4f;

    private final BlockImageLoader mLoader = new BlockImageLoader();
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private BlockImageLoader.OnImageLoadListener mOnImageLoadListener;
    private Drawable mDrawable;
    private int mImageWidth;
    private int mImageHeight;
    private boolean mLoaded;
    private float mScale = 1f;
    private int mOffsetX;
    private int mOffsetY;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollImageTo(mOffsetX + (int) distanceX, mOffsetY + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(mOffsetX, mOffsetY, (int) -velocityX, (int) -velocityY,
                        0, maxOffsetX(), 0, maxOffsetY());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(mScale > 1f ? 1f : 2f);
                return true;
            }
        });
    }

    @Override
    public void setImage(BitmapDecoderFactory factory) {
        setImage(factory, null);
    }

    @Override
    public void setImage(BitmapDecoderFactory factory, Drawable previewDrawable) {
        showDrawable(previewDrawable, false);
        mLoader.load(factory, getResources().getDisplayMetrics().widthPixels, new BlockImageLoader.Callback() {
            @Override
            public void onImageSize(int width, int height) {
                mImageWidth = width;
                mImageHeight = height;
                if (mOnImageLoadListener != null) {
                    mOnImageLoadListener.onLoadImageSize(width, height);
                }
            }

            @Override
            public void onBitmap(Bitmap bitmap) {
                int width = mImageWidth;
                int height = mImageHeight;
                showDrawable(new BitmapDrawable(getResources(), bitmap), true);
                // The drawable is a sample; the image keeps its real size.
                mImageWidth = width;
                mImageHeight = height;
                if (mOnImageLoadListener != null) {
                    mOnImageLoadListener.onBlockImageLoadFinished();
                }
            }

            @Override
            public void onFail(Exception e) {
                if (mOnImageLoadListener != null) {
                    mOnImageLoadListener.onLoadFail(e);
                }
            }
        });
    }

    @Override
    public void setImage(@DrawableRes int res) {
        setImage(ContextCompat.getDrawable(getContext(), res));
    }

    @Override
    public void setImage(Bitmap bitmap) {
        setImage(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void setImage(Drawable drawable) {
        mLoader.cancel();
        showDrawable(drawable, drawable != null);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setImage(drawable);
    }

    private void showDrawable(Drawable drawable, boolean loaded) {
        mDrawable = drawable;
        mLoaded = loaded;
        mImageWidth = drawable == null ? 0 : Math.max(0, drawable.getIntrinsicWidth());
        mImageHeight = drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
        mScale = 1f;
        mOffsetX = 0;
        mOffsetY = 0;
        mScroller.forceFinished(true);
        invalidate();
    }

    @Override
    public int getImageWidth() {
        return mImageWidth;
    }

    @Override
    public int getImageHeight() {
        return mImageHeight;
    }

    @Override
    public boolean hasLoad() {
        return mLoaded;
    }

    @Override
    public BlockImageLoader.OnImageLoadListener getOnImageLoadListener() {
        return mOnImageLoadListener;
    }

    @Override
    public void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener listener) {
        mOnImageLoadListener = listener;
    }

    @Override
    public float getScale() {
        return mScale;
    }

    /**
     * Zooms about the middle of the view; 1 makes the image as wide as the view.
     */
    @Override
    public void setScale(float scale) {
        float newScale = Math.max(1f, Math.min(scale, MAX_SCALE));
        float ratio = newScale / mScale;
        int centerX = mOffsetX + getWidth() / 2;
        int centerY = mOffsetY + getHeight() / 2;
        mScale = newScale;
        scrollImageTo((int) (centerX * ratio) - getWidth() / 2, (int) (centerY * ratio) - getHeight() / 2);
    }

    private int displayWidth() {
        return (int) (getWidth() * mScale);
    }

    private int displayHeight() {
        return mImageWidth <= 0 ? 0 : (int) ((long) mImageHeight * displayWidth() / mImageWidth);
    }

    private int maxOffsetX() {
        return Math.max(0, displayWidth() - getWidth());
    }

    private int maxOffsetY() {
        return Math.max(0, displayHeight() - getHeight());
    }

    private void scrollImageTo(int x, int y) {
        mOffsetX = Math.max(0, Math.min(x, maxOffsetX()));
        mOffsetY = Math.max(0, Math.min(y, maxOffsetY()));
        invalidate();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? mOffsetY > 0 : mOffsetY < maxOffsetY();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction < 0 ? mOffsetX > 0 : mOffsetX < maxOffsetX();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollImageTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(-1) || mScale > 1f);
        }
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null || mImageWidth <= 0 || mImageHeight <= 0) {
            return;
        }
        int width = displayWidth();
        int height = displayHeight();
        int top = height < getHeight() ? (getHeight() - height) / 2 : -mOffsetY;
        int left = -mOffsetX;
        mDrawable.setBounds(left, top, left + width, top + height);
        mDrawable.draw(canvas);
    }
}
