/*
 * Contract for a zoom controller. Callers give it the view and image bounds and pass in touch
 * events. They get the resulting transform matrix from a listener or by reading it, along with the
 * scale factor.
 */
package com.ss.android.image.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * 图片缩放响应处理，具体缩放处理需要上层实现
 */
public interface ZoomableController {
    /**
     * Called with the new matrix each time the controller's transform changes.
     */
    public static interface Listener {
        void onTransformChanged(final Matrix transform);
    }

    /**
     * 设置view边界
     */
    void setViewBounds(RectF viewBounds);

    /**
     * 设置图片边界
     */
    void setImageBounds(RectF imageBounds);

    /**
     * 返回当前是否启用
     */
    boolean isEnabled();

    /**
     * 设置响应缩放transform
     */
    void setEnabled(boolean enabled);

    /**
     * 获取当前缩放比
     */
    float getScaleFactor();

    /**
     * 当前缩放转化矩阵
     */
    Matrix getTransform();

    /**
     * 是否处理touchEvent
     */
    boolean onTouchEvent(final MotionEvent event);

    /**
     * 设置缩放监听
     */
    void setListener(final Listener listener);
}
