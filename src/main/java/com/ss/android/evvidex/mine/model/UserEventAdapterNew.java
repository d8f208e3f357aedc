/*
 * Supplies event rows to BaseRecyclerWithLoadMoreAdapter by implementing its actual-item hooks:
 * creating a holder, binding it and counting items. Each holder is made with the page lifecycle
 * given at construction. Binding stores the position on the holder and then sets the event at that
 * position in items.
 */
package com.ss.android.evvidex.mine.model;

import android.view.ViewGroup;

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter;
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import platform.http.PageLifecycle;

public class UserEventAdapterNew extends BaseRecyclerWithLoadMoreAdapter<UserEventResultModel.Event> {
    private PageLifecycle mPageLifecycle;

    public UserEventAdapterNew(PageLifecycle pageLifecycle) {
        this.mPageLifecycle = pageLifecycle;
    }

    @Override
    protected UserEventItemViewHolder onCreateActualViewHolder(ViewGroup parent, int viewType) {
        return UserEventItemViewHolder.make(mPageLifecycle);
    }

    @Override
    public void onBindActualViewHolder(@NotNull BaseViewHolder<UserEventResultModel.Event> holder, int position) {
        // The position is stored before setItem, so it is already current when the item is
        // applied.
        holder.position = position;
        holder.setItem(items.get(position));
    }

    @Override
    public int getActualItemCount() {
        return items.size();
    }
}
