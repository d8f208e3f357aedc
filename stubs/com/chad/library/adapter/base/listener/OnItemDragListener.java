// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves: told by
// BaseItemDraggableAdapter when a drag starts, moves an item from one data position to another, and ends.
package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
