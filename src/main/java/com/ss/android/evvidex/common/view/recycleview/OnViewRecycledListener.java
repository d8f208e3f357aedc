package com.ss.android.evvidex.common.view.recycleview;

/**
 * Interface definition for a callback to be invoked when a view is recycled, see
 * <tt>RecyclerView.Adapter.onViewRecycled(RecyclerView.ViewHolder)</tt>.
 */
public interface OnViewRecycledListener {
    /**
     * Invoked when the adapter recycles the view bound to this listener.
     */
    void onViewRecycled();
}
