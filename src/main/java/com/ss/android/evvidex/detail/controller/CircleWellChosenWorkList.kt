/*
 * Lists a circle's well-chosen posts by reusing the circle feed fragment, changing only the
 * request, the star tip and how following works.
 */
package com.ss.android.evvidex.detail.controller

import android.widget.CheckBox
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.feed.controller.CircleFeedListFragment
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.evvidex.mine.model.FeedListResponseHandler

class CircleWellChosenWorkList : CircleFeedListFragment() {

    override fun loadCircleWorkList(isLoadMore: Boolean, handler: FeedListResponseHandler<CircleFeedListResult>) {
        // A refresh starts from a new Pager and an empty offset, while load-more continues with
        // mPager and the stored next_data_offset.
        CategoryTagHttpAgent.getCircleWellChosenWorks(if (isLoadMore) mPager else Pager(),
            mTagName, mTagId, mPostIds, if (isLoadMore) next_data_offset else "", handler)
    }

    override fun initView() {
        super.initView()
        mFeedListAdapter.hideStarTip = true
    }

    override fun followForUserClickAction(postCard: PostCard, checkbox: CheckBox) {
        // Posts without a site are ignored, so tapping follow on them does nothing.
        postCard.site?.let {
            followClick(it,checkbox,false,postCard)
        }
    }
}
