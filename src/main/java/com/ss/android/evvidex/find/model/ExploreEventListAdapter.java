/*
 * Feeds a RecyclerView with event cards followed by one trailing "more" item. The last position is
 * treated as the "more" entry: getItemViewType picks the last-item layout for it, and
 * onBindViewHolder wires only its more image. setList appends an empty Event to the given list to
 * fill that slot. Clicks on either kind of item go through onClick, which reads the position
 * stored in the view's tag and hands it to the registered OnItemClickListener, with -1 standing
 * for "more".
 */
package com.ss.android.evvidex.find.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.OnClickCallBack;
import com.ss.android.evvidex.common.model.bean.Event;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表适配器
 */
public class ExploreEventListAdapter extends RecyclerView.Adapter<EventHolder> implements View.OnClickListener {

    /**
     * Pixels for one dp, computed once in the constructor.
     */
    public float dpWidth;
    private Context mContext;
    private OnClickCallBack mOnClickCallBack;
    private LayoutInflater mInflater;
    /**
     * The caller's list itself is kept and changed here, not a copy.
     */
    private List<Event> specailList;

    private final int TYPE_VIEW_LASTVIEW = 0;

    private final int TYPE_VIEW_EVENT = 1;

    public ExploreEventListAdapter(Context context, List<Event> pSiteList, OnClickCallBack pCallBack) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mOnClickCallBack = pCallBack;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (pSiteList == null) {
            specailList = new ArrayList<>();
        } else {
            specailList = pSiteList;
        }
        dpWidth = UIUtils.dip2Px(mContext, 1);
    }

    @Override
    public void onClick(View view) {
        // Event rows carry their position and the more image carries -1, so the listener tells
        // them apart by this value.
        int position = (int) view.getTag(R.id.item_position);
        mOnItemClickListener.onItemClick(view, position);
    }

    public void setList(List<Event> list) {
        specailList = list;
        // Each call adds one more placeholder to the passed list, so passing the same list twice
        // leaves two placeholders at its end.
        specailList.add(new Event());       // 末尾加一项作为“更多”按钮
        notifyDataSetChanged();
    }

    public OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickListener = mOnItemClickLitener;
    }

    /**
     * 最后一项为“更多”按钮，其余为活动
     */
    @Override
    public int getItemViewType(int position) {

        // With 5 items, for example, position 4 gets TYPE_VIEW_LASTVIEW and positions 0 to 3 get
        // TYPE_VIEW_EVENT.
        return (specailList.size() == position + 1) ? TYPE_VIEW_LASTVIEW : TYPE_VIEW_EVENT;

    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EventHolder holder = null;

        if (viewType == TYPE_VIEW_LASTVIEW) {
            View lastItemView = mInflater.inflate(R.layout.explore_event_list_item_last_item, parent, false);
            holder = new EventHolder(lastItemView);
        } else {
            View view = mInflater.inflate(R.layout.explore_event_list_item, parent, false);
            holder = new EventHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        Event event = specailList.get(position);
        if (specailList.size() == position + 1) {
            // Only the more image is made clickable here, not the whole row.
            holder.mMoreImage.setTag(R.id.item_position, -1);
            holder.mMoreImage.setOnClickListener(this);
        } else if (event != null) {

            // The image view is tagged with the event's tag id, and the row is tagged with both
            // its position and that id under separate keys.
            ImageLoaderUtils.displayImage(event.getImages(), holder.mEventImage);
            holder.mEventImage.setTag(event.getTag_id());
            holder.mEventrName.setText(event.getTag_name());
            holder.mItemView.setTag(R.id.item_position, position);
            holder.mItemView.setTag(R.id.site_id, event.getTag_id());
            holder.mItemView.setOnClickListener(this);
        } else {
            // A null event still gets a clickable row, with a null id tag.
            holder.mItemView.setTag(R.id.item_position, position);
            holder.mItemView.setTag(R.id.site_id, null);
            holder.mItemView.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return specailList.size();
    }


}
