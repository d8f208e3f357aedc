/*
 * A holder with no setup or rendering, used by the adapter to wrap prebuilt header and footer
 * views.
 */
package com.ss.android.evvidex.common.base.recycler;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public class DefaultViewHolder extends BaseViewHolder<Object> {

    public DefaultViewHolder(View view) {
        super(view);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void updateWithItem(@NotNull Object item) {

    }
}
