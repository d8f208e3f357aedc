// Stand-in for the maker's videoshop layer UI helpers (video SDK, served by no registry).
package com.ss.android.videoshop.layer.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class LayerUIUtils {
    /** Widens the view's touch area by the given pixels on each side, through its parent. */
    public static void expandClickRegion(final View view, final int px) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.inset(-px, -px);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
