/*
 * Lays out a RecyclerView list as fixed header views, then items, then footer views, all in one
 * position space. getItemViewType maps each position to a header type (100 plus its index), an
 * item type from getActualItemViewType, or a footer type (200 plus its index). onCreateViewHolder
 * reverses that mapping to fetch the stored header or footer view; holders for items come from the
 * subclass. Binding reaches the subclass only for items, with the position shifted by the header
 * count.
 */
package com.ss.android.evvidex.common.base.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.util.action.Action1;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    public final static int TYPE_HEADER_LB = 100;
    public final static int TYPE_HEADER_UB = 199;
    public final static int TYPE_FOOTER_LB = 200;
    public final static int TYPE_FOOTER_UB = 299;

    @NotNull
    protected List<View> headerViews = new ArrayList<>();
    @NotNull
    protected List<View> footerViews = new ArrayList<>();

    @NotNull
    public List<T> items = new ArrayList<>();
    @Nullable
    public Action1<BaseViewHolder<T>> itemClickAction;
    @Nullable
    public Action1<BaseViewHolder<T>> itemLongClickAction;

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer types carry their list index, so no lookup table is needed, and the
        // stored View itself becomes the holder's item view.
        if (viewType >= TYPE_HEADER_LB && viewType <= TYPE_HEADER_UB) {
            View view = headerViews.get(viewType - TYPE_HEADER_LB);
            return (BaseViewHolder<T>)new DefaultViewHolder(view);
        } else if (viewType >= TYPE_FOOTER_LB && viewType <= TYPE_FOOTER_UB) {
            View view = footerViews.get(viewType - TYPE_FOOTER_LB);
            return (BaseViewHolder<T>)new DefaultViewHolder(view);
        } else {
            BaseViewHolder<T> viewHolder = onCreateActualViewHolder(parent, viewType);
            if (viewHolder != null) {
                // Adapter-level click actions are copied once, at creation, and only into holders
                // that have not set their own, so changing them later does not reach existing
                // holders.
                if (viewHolder.itemClickAction == null) {
                    viewHolder.itemClickAction = this.itemClickAction;
                }

                if (viewHolder.itemLongClickAction == null) {
                    viewHolder.itemLongClickAction = this.itemLongClickAction;
                }
            }

            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        // Types below 100 are items, and header and footer views are already built, so they are
        // not bound. With 2 headers, position 2 binds item 0.
        if (getItemViewType(position) < TYPE_HEADER_LB) {
            onBindActualViewHolder(holder, position - headerViews.size());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The span lookup is installed only when the layout manager present at attach time is a
        // GridLayoutManager.
        if(lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager)lm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int customizeSpanSize = customizeSpanSize(position, gridLayoutManager);
                    // A non-negative subclass value wins; otherwise headers and footers span the
                    // whole row and each item takes one span.
                    if (customizeSpanSize >= 0) {
                        return customizeSpanSize;
                    } else if (isHeader(position) || isFooter(position)) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    public boolean isHeader(int position) {
        return (position >= 0) && (position < headerViews.size());
    }

    public boolean isFooter(int position) {
        // With 2 headers, 5 items and 1 footer the count is 8, so only position 7 is a footer.
        return (position < getItemCount()) && (position >= getItemCount() - footerViews.size());
    }

    /**
     * A negative value keeps the default header, footer and item span sizes.
     */
    protected int customizeSpanSize(int position, @NonNull GridLayoutManager gridLayoutManager) {
        return -1;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + getActualItemCount() + footerViews.size();
    }

    protected int getActualItemCount() {
        return items.size();
    }

    /**
     * Subclasses must return types below 100 so that creation and binding treat the position as an
     * item; the position given here already excludes headers.
     */
    public int getActualItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int headerViewCount = headerViews.size();
        // Example with 2 headers, 5 items and 1 footer: positions 0 and 1 give 100 and 101,
        // positions 2 to 6 give the item types for indexes 0 to 4, and position 7 gives 200.
        if (position < headerViewCount) {
            // header
            return TYPE_HEADER_LB + position;
        } else if (position < headerViewCount + getActualItemCount()) {
            // items
            return getActualItemViewType(position - headerViewCount);
        } else if (position < headerViewCount + getActualItemCount() + footerViews.size()) {
            // footer
            return TYPE_FOOTER_LB + position - (headerViewCount + getActualItemCount());
        } else {
            throw new RuntimeException(String.format(Locale.ENGLISH,"position out of range: %d, size: %d",
                    position, headerViewCount + items.size() + footerViews.size()));
        }
    }

    protected abstract BaseViewHolder<T> onCreateActualViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindActualViewHolder(@NotNull BaseViewHolder<T> holder, int position);

    public void addHeaderView(@NotNull View headerView) {
        headerViews.add(headerView);
    }

    public void addHeaderView(int index, @NotNull View headerView) {
        headerViews.add(index, headerView);
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public void clearHeaderViews() {
        headerViews.clear();
    }

    public void addFooterView(@NotNull View footerView) {
        footerViews.add(footerView);
    }

    public void clearFooterViews() {
        footerViews.clear();
    }

    /**
     * Out-of-range indexes are ignored instead of throwing.
     */
    public void removeHeaderViewByPosition(int position) {
        if (position < 0 || position >= headerViews.size()) {
            return;
        }

        headerViews.remove(position);
    }

    public void add(int position, T item) {
        // The insert notification is offset by the header count, so with 2 headers, inserting at
        // index 0 notifies position 2.
        synchronized (this) {
            items.add(position, item);
            notifyItemInserted(position + headerViews.size());
        }
    }

    @NotNull
    public List<T> getItems() {
        // Returns the live list, not a copy, so changes made through it alter what the adapter
        // shows.
        return items;
    }

    public void setItems(@NotNull List<T> items) {
        // Stores a copy, so later changes to the caller's list do not reach the adapter.
        this.items = new ArrayList<>(items);
    }

    public void addItems(@NotNull List<T> items) {
        this.items.addAll(items);
    }
}
