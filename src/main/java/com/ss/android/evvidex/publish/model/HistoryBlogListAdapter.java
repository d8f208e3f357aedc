/*
 * Feeds a list in which each row is a group of PostCards, and picks one of three row layouts by
 * group size: one card, two cards, or three or more. getItemView inflates the matching layout and
 * ViewHolder once and keeps the holder in the view's tag. When a view is reused, it takes the
 * holder back from the tag. On both paths the holder receives the current postClickAction and the
 * row's cards. The PageLifecycle given to the constructor is passed to every holder.
 */
package com.ss.android.evvidex.publish.model;

import android.view.View;
import android.view.ViewGroup;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.adapter.BaseTypesListAdapter;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.publish.view.DoubleImageViewHolder;
import com.ss.android.evvidex.publish.view.SingleImageViewHolder;
import com.ss.android.evvidex.publish.view.ThreeImageViewHolder;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;

import platform.http.PageLifecycle;
import platform.util.action.Action1;

public class HistoryBlogListAdapter extends BaseTypesListAdapter<List<PostCard>> {

    /**
     * These three values are also indices 0 to 2, matching the count of 3 from getViewTypeCount.
     * This way the list only recycles a row into a row with the same layout.
     */
    private static final int TYPE_POST_COUNT_1 = 0;
    private static final int TYPE_POST_COUNT_2 = 1;
    private static final int TYPE_POST_COUNT_3 = 2;
    private PageLifecycle mPageLifecycle;

    public HistoryBlogListAdapter(PageLifecycle lifecycle, List<List<PostCard>> list) {
        mPageLifecycle = lifecycle;
        // A null list is replaced with an empty one, so getCount starts at 0.
        if(list != null){
            this.setList(list);
        } else {
            this.setList(new ArrayList<List<PostCard>>());
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps group size to type: 1 card gives 0, 2 cards give 1, and 5 cards give 2, because
        // every size from 3 up shares the three-image layout. An empty group or an out-of-range
        // position falls through to the base class.
        if(mList != null && position < mList.size()){
            int count = mList.get(position).size();
            if(count == 1){
                return TYPE_POST_COUNT_1;
            } else if(count == 2){
                return TYPE_POST_COUNT_2;
            } else if (count >= 3){
                return TYPE_POST_COUNT_3;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Read on every bind, so assigning it later affects rows when they are next bound, not rows
     * already bound.
     */
    public Action1<PostCard> postClickAction;

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        List<PostCard> bean = mList.get(position);
        // A new row: inflate the layout, build the holder and store it as the tag, so later reuse
        // can skip the view lookups.
        if (convertView == null) {
            switch (type){
                case TYPE_POST_COUNT_1:
                    convertView = ViewInflater.inflate(parent, R.layout.historyblog_list_item_single_image);
                    SingleImageViewHolder holder = new SingleImageViewHolder(mPageLifecycle,convertView);
                    holder.setPostClickAction(postClickAction);
                    holder.setItem(bean);
                    convertView.setTag(holder);
                    break;
                case TYPE_POST_COUNT_2:
                    convertView = ViewInflater.inflate(parent, R.layout.historyblog_list_item_double_image);
                    DoubleImageViewHolder holder2 = new DoubleImageViewHolder(mPageLifecycle,convertView);
                    holder2.setPostClickAction(postClickAction);
                    holder2.setItem(bean);
                    convertView.setTag(holder2);
                    break;
                case TYPE_POST_COUNT_3:
                    convertView = ViewInflater.inflate(parent, R.layout.historyblog_list_item_three_image);
                    ThreeImageViewHolder holder3 = new ThreeImageViewHolder(mPageLifecycle,convertView);
                    holder3.setPostClickAction(postClickAction);
                    holder3.setItem(bean);
                    convertView.setTag(holder3);
                    break;
            }
        } else {
            // A reused row: the cast matches because the list hands back only views of the same
            // type, which the first branch set up.
            switch (type){
                case TYPE_POST_COUNT_1:
                    SingleImageViewHolder holder = (SingleImageViewHolder)convertView.getTag();
                    holder.setPostClickAction(postClickAction);
                    holder.setItem(bean);
                    break;
                case TYPE_POST_COUNT_2:
                    DoubleImageViewHolder holder2 = (DoubleImageViewHolder)convertView.getTag();
                    holder2.setPostClickAction(postClickAction);
                    holder2.setItem(bean);
                    break;
                case TYPE_POST_COUNT_3:
                    ThreeImageViewHolder holder3 = (ThreeImageViewHolder)convertView.getTag();
                    holder3.setPostClickAction(postClickAction);
                    holder3.setItem(bean);
                    break;
            }
        }
        return convertView;
    }
}
