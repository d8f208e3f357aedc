/*
 * Draws four vertical bars side by side, each scaled vertically by its own entry in scaleYFloats,
 * which subclasses update from their animators. Every bar is anchored to the bottom edge, so a
 * smaller scale shortens it toward the bottom. The bars are drawn as rounded rectangles with a 6
 * px radius when ifdrawRound is true and as plain rectangles otherwise.
 */
package com.ss.android.evvidex.publish.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ss.android.evvidex.common.view.loading.BaseIndicatorController;

public abstract class AbstractLineScaleWaveIndicator extends BaseIndicatorController {

    private static final float DEFAULT_SCALE = 1.0f;
    Boolean ifdrawRound = true;
    /**
     * One scale per bar; 1.0 is full height. The array size has to match the four iterations in
     * draw and the indices the subclasses write.
     */
    float[] scaleYFloats = new float[]{DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE};
    private float mItemWidth = 0;
    private float mGapWidth = 0;

    public AbstractLineScaleWaveIndicator(float mItemWidth, float mGapWidth) {
        this.mItemWidth = mItemWidth;
        this.mGapWidth = mGapWidth;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float translateX;
        float translateY = getHeight();

        for (int i = 0; i < 4; i++) {
            float scale;
            canvas.save();
            // Moves the origin to the right edge and bottom of bar i. Example: width 10 and gap 5
            // give right edges 10, 25, 40 and 55.
            translateX = (i + 1) * mItemWidth;
            translateX += i * mGapWidth;
            canvas.translate(translateX, translateY);
            scale = scaleYFloats[i];
            // Because the origin sits on the bottom edge, scaling Y shrinks the bar toward the
            // bottom.
            canvas.scale(1, scale);
            // The rectangle reaches left and upward from the translated origin, spanning one bar
            // width and the full height before scaling.
            RectF rectF = new RectF(-mItemWidth, -getHeight(), 0, 0);
            if (ifdrawRound) {
                canvas.drawRoundRect(rectF, 6, 6, paint);
            } else {
                canvas.drawRect(rectF, paint);
            }
            canvas.restore();
        }
    }
}
