/*
 * Text view whose background is a solid colour rectangle with optional rounded corners, read from
 * the rct_cornerRadius and rct_backgroundColor attributes, which default to 0 and transparent. The
 * drawable is built in the attribute constructors and resized to the view on every layout, because
 * at construction the view has no size yet and the rectangle starts at 0 by 0. The setters only
 * store values, so makeBackgroundDrawable must be called afterwards to apply them. The
 * one-argument constructor skips this step, so no such background exists until
 * makeBackgroundDrawable runs.
 */
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ss.android.tccommon.R;

public class RoundCornerTextView extends AppCompatTextView {
    private RoundCornerDrawable bgDrawableNormal = null;
    private int colorNormal;
    private float cornerRadius;


    /**
     * 普通按钮使用，不设置圆角背景
     */
    public RoundCornerTextView(Context context) {
        super(context);
    }


    public RoundCornerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerTextView(Context context, AttributeSet attrs, int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
        initCornerBackground(attrs, defaultStyleAttr);
    }

    private void initCornerBackground(AttributeSet attrs, int styleAttr) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundCornerTextView, styleAttr, 0);
        cornerRadius = a.getDimension(R.styleable.RoundCornerTextView_rct_cornerRadius, 0);
        colorNormal = a.getColor(R.styleable.RoundCornerTextView_rct_backgroundColor, Color.TRANSPARENT);

        makeBackgroundDrawable();
        // Returns the TypedArray to the system; it must not be read after this.
        a.recycle();
    }

    /**
     * 布局时按控件大小更新背景区域
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (bgDrawableNormal != null) {
            // Uses the view's own width and height, so the rectangle starts at 0,0 in local
            // coordinates.
            bgDrawableNormal.setRect(right - left, bottom - top);
        }
    }

    /**
     * Takes effect only when makeBackgroundDrawable is next called.
     */
    public void setButtonBackgroundColor(int normalColor) {
        this.colorNormal = normalColor;
    }

    public void setButtonCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void makeBackgroundDrawable() {
        bgDrawableNormal = new RoundCornerDrawable(colorNormal, cornerRadius);
        // Uses the current size, which is 0 by 0 before the first layout; onLayout then corrects
        // it.
        bgDrawableNormal.setRect(getWidth(), getHeight());
        setBackgroundDrawable(bgDrawableNormal);
    }

    static class RoundCornerDrawable extends Drawable {
        final int color;
        final float radius;
        final Paint paint;

        private RectF rectF;

        RoundCornerDrawable(@ColorInt int color, float radius) {
            this.color = color;
            this.radius = radius;

            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(color);
            rectF = new RectF();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // A zero radius draws a plain rectangle instead of a rounded one.
            if (radius == 0) {
                canvas.drawRect(rectF, paint);
            } else {
                canvas.drawRoundRect(rectF, radius, radius, paint);
            }
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        /**
         * Only stores the bounds; the new size appears on the next draw.
         */
        public void setRect(int width, int height) {
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = width;
            rectF.bottom = height;
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the colour may be transparent and the rounded
            // corners leave pixels uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
