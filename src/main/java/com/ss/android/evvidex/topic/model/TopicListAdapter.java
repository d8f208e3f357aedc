/*
 * Binds tag rows with a cover image, a "#"-prefixed name, participant and work counts, and a
 * follow toggle. Clicks on the row layout and on the toggle are registered on every bind, so the
 * adapter's child-click listener receives them. Whether the toggle shows depends on the
 * follow-list flag and the tag's follow state. A partial rebind whose payloads contain
 * PAYLOAD_FOLLOW redraws only the toggle. That skips the image reload and the text updates.
 */
package com.ss.android.evvidex.topic.model;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.model.bean.FeedTagModel;
import com.ss.android.evvidex.common.model.bean.TagModel;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;

import java.util.List;

import platform.http.PageLifecycle;

public class TopicListAdapter extends BaseQuickAdapter<TagModel, BaseViewHolder> {
    /**
     * Payload value that onBindViewHolder treats as a follow-only refresh instead of a full bind.
     */
    public static final String PAYLOAD_FOLLOW = "follow";
    private boolean mIsFollowList;
    private PageLifecycle mPageLifecycle;
    private String mPageName;

    public TopicListAdapter(PageLifecycle pageLifecycle, String pageName, boolean isFollowList) {
        super(R.layout.tag_list_item);
        mPageLifecycle = pageLifecycle;
        mPageName = pageName;
        mIsFollowList = isFollowList;
    }

    @Override
    protected void convert(BaseViewHolder helper, final TagModel item) {
        helper.addOnClickListener(R.id.tag_list_item_layout);
        helper.addOnClickListener(R.id.ctv_tag_follow);
        ImageView imageView = helper.getView(R.id.iv_topic_cover);
        ImageLoaderUtils.displayImage(mPageLifecycle, item.getCoverUrl(), imageView);

        helper.setText(R.id.tag_title_name, "#" + item.getTagName());
        helper.setText(R.id.tag_attend_people_count, String.format("%d人", item.getParticipantCount()));
        helper.setText(R.id.tag_work_count, String.format("%d件作品", item.postCount));

        updateFollow(helper, item, -1);
    }

    /**
     * When item is null it is read with getItem(position), so position must be a data index with
     * header rows already subtracted. In a follow list a followed tag hides the toggle (setGone
     * with false). Otherwise the toggle is shown with its text and checked state taken from
     * isFollowing.
     */
    private void updateFollow(BaseViewHolder helper, @Nullable TagModel item, int position) {
        if (item == null) {
            item = getItem(position);
        }
        if (item != null) {
            if (mIsFollowList && item.isFollowing()) {
                helper.setGone(R.id.ctv_tag_follow, false);
            } else {
                helper.setGone(R.id.ctv_tag_follow, true);
                helper.setText(R.id.ctv_tag_follow, FeedTagModel.Companion.getCircleFollowStr(item.isFollowing()));
                helper.setChecked(R.id.ctv_tag_follow, item.isFollowing());
            }

        } else {
            // If no item is found, the toggle is hidden in a follow list and left as it was
            // otherwise.
            if (mIsFollowList) {
                helper.setGone(R.id.ctv_tag_follow, false);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Loading, header, footer and empty rows carry no tag, so they always take the base
        // binding path.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == LOADING_VIEW || itemViewType == FOOTER_VIEW || itemViewType == HEADER_VIEW
                || itemViewType == EMPTY_VIEW) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        // With one header, a follow payload at adapter position 3 updates data item 2. An empty
        // payload list, or one without the follow string, falls through to the full bind.
        boolean isUpdated = false;
        for (Object o : payloads) {
            if (o instanceof String && o.equals(PAYLOAD_FOLLOW)) {
                isUpdated = true;
                updateFollow(holder, null, position - getHeaderLayoutCount());
            }
        }
        if (!isUpdated) {
            super.onBindViewHolder(holder, position, payloads);
        }
    }
}
