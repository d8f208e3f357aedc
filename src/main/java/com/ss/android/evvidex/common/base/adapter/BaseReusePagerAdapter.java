/*
 * Gives a PagerAdapter reusable holders. instantiateItem takes a cached holder for the position's
 * view type, or has the subclass create one. It then binds the holder, adds its view and records
 * it as visible. destroyItem removes the view and moves the holder from the visible list to the
 * cache when useCache is set. Then it lets the subclass release the holder. Both steps rely on
 * each holder being stored on its itemView under reuse_holder_id. The page object given to
 * ViewPager is that itemView itself, which is why isViewFromObject compares identity.
 */
package com.ss.android.evvidex.common.base.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ss.android.evvidex.R;

import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseReusePagerAdapter<VH extends BaseReusePagerAdapter.Holder> extends PagerAdapter {

    /**
     * Detached holders waiting for reuse, keyed by view type. Only destroyItem fills this, and
     * only when useCache is true.
     */
    private SparseArray<LinkedList<VH>> cacheHolderArray = new SparseArray<LinkedList<VH>>(1);
    /**
     * Holders whose views are in the container now, keyed by view type. resetChildViews reads
     * this.
     */
    private SparseArray<LinkedList<VH>> visibleHolderArray = new SparseArray<LinkedList<VH>>(1);
    protected boolean useCache = true;

    public BaseReusePagerAdapter(boolean useCache) {
        this.useCache = useCache;
    }

    public abstract int getItemCount();

    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public abstract void onDestroyViewHolder(VH holder, int position);

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        VH holder;
        final int viewType = getItemViewType(position);
        LinkedList<VH> cacheHolders = cacheHolderArray.get(viewType);
        if (cacheHolders == null) {
            holder = onCreateViewHolder(container, viewType);
            holder.itemView.setTag(R.id.reuse_holder_id, holder);
        } else {
            // destroyItem pushes at the head and this takes from the tail, so the holder detached
            // longest ago is reused first.
            holder = cacheHolders.pollLast();
            if (holder == null) {
                holder = onCreateViewHolder(container, viewType);
                holder.itemView.setTag(R.id.reuse_holder_id, holder);
            }
        }
        // Set before binding, so onBindViewHolder sees them and destroyItem can read the type back
        // later.
        holder.position = position;
        holder.viewType = viewType;
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        LinkedList<VH> visibleHolders = visibleHolderArray.get(viewType);
        if (visibleHolders == null) {
            visibleHolders = new LinkedList<VH>();
            visibleHolderArray.append(viewType, visibleHolders);
        }
        visibleHolders.add(holder);
        return holder.itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);

        // The type stored at creation picks the lists, not getItemViewType(position), so the
        // lookup still matches if the data has changed since.
        Holder tag = (Holder) view.getTag(R.id.reuse_holder_id);
        int viewType = tag.viewType;
        LinkedList<VH> vhLinkedList = visibleHolderArray.get(viewType);
        vhLinkedList.remove(tag);
        if (useCache) {
            LinkedList<VH> cacheHolders = cacheHolderArray.get(viewType);
            if (cacheHolders == null) {
                cacheHolders = new LinkedList<>();
                cacheHolderArray.append(viewType, cacheHolders);
            }
            cacheHolders.push((VH) tag);
        }
        // Runs after the holder is cached, so the subclass releases a holder that may be handed
        // out again.
        onDestroyViewHolder((VH) tag, position);
    }

    public LinkedList<VH> getCacheHolders(int viewType) {
        return cacheHolderArray.get(viewType);
    }

    public LinkedList<VH> getVisibleHolders(int viewType) {
        return visibleHolderArray.get(viewType);
    }

    public void clearCache() {
        // Drops only the cached holders; the visible ones stay tracked.
        cacheHolderArray.clear();
    }


    public abstract static class Holder<T> {
        @Nullable
        public T item;
        public View itemView;

        public int position;
        public int viewType;


        @Nullable
        public T getItem() {
            return item;
        }

        /**
         * updateWithItem runs only for a non-null item. A null clears the field without touching
         * the view.
         */
        public void setItem(@Nullable T item) {
            this.item = item;
            if (item != null) {
                updateWithItem(item);
            }
        }


        public Holder(@NotNull View itemView) {
            this.itemView = itemView;
        }

        public abstract void updateWithItem(@NotNull T item);

    }

    /**
     * Returns every tracked visible page view to full opacity, no horizontal offset and unit
     * scale.
     */
    public void resetChildViews() {
        int childViewSize = visibleHolderArray.size();
        for (int i = 0; i < childViewSize; i++) {
            int key = visibleHolderArray.keyAt(i);
            LinkedList<VH> visibleHolders = visibleHolderArray.get(key);
            if (visibleHolders != null) {
                for (int k = 0; k < visibleHolders.size(); k++) {
                    View view = visibleHolders.get(k).itemView;
                    if (view != null) {
                        view.setAlpha(1.0f);
                        view.setTranslationX(0.0f);
                        view.setScaleX(1.0f);
                        view.setScaleY(1.0f);
                    }
                }
            }
        }
    }

}
