package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;

/**
 * A {@link RecycleViewDivider} given either a divider drawable, or a thickness in pixels and a
 * colour resource.
 */
public class DecorationDividerItem extends RecycleViewDivider {

    public DecorationDividerItem(Context context, int orientation, int drawableId) {
        super(context, orientation, drawableId);
    }

    public DecorationDividerItem(Context context, int orientation, int dividerSize, int colorRes) {
        super(orientation, new ColorDrawable(ContextCompat.getColor(context, colorRes)), dividerSize);
    }
}
