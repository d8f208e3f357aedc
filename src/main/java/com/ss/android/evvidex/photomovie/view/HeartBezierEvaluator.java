/*
 * Type evaluator for property animations that moves a point along a cubic Bezier curve from the
 * start value to the end value, bent by two fixed control points given at construction.
 */
package com.ss.android.evvidex.photomovie.view;

import android.graphics.PointF;

import com.nineoldandroids.animation.TypeEvaluator;

public class HeartBezierEvaluator implements TypeEvaluator<PointF> {
    private PointF controlPoint1,controlPoint2;

    public HeartBezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        // Cubic Bernstein weights: at t 0 the result is startValue, at t 1 it is endValue, and at
        // t 0.5 the four weights are 1/8, 3/8, 3/8 and 1/8.
        float u = 1 - t;
        // A new PointF is made on every call, so callers can keep the returned values.
        PointF point = new PointF();
        point.x = u * u * u * startValue.x
                + 3 * u * u * t * controlPoint1.x
                + 3 * u * t * t * controlPoint2.x
                + t * t * t * endValue.x;

        point.y = u * u * u * startValue.y
                + 3 * u * u * t * controlPoint1.y
                + 3 * u * t * t * controlPoint2.y
                + t * t * t * endValue.y;

        return point;
    }
}
