/*
 * Shows up to three topic entries from a feed card's tag list and, when the bottom bar is tapped,
 * opens the topic page or the login screen. Holders are built through make, which creates the view
 * with BaseViewHolder.makeView only when none is passed in. The three item holders are created as
 * fields over fixed child views. updateWithItem fills them in list order, and the bottom-bar click
 * set up in init goes through gotoTopicPageActivity.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.topic.controller.TopicPageActivity
import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

@LayoutResource(R.layout.card_topic_recommend)
class TopicRecommendViewHolder(
        val activity: FragmentActivity,
        val pageLifecycle: PageLifecycle,
        val pageName: String,
        itemView: View
) : BaseViewHolder<FeedCard>(itemView) {
    companion object {
        @JvmStatic
        fun make(
                activity: FragmentActivity,
                pageLifecycle: PageLifecycle,
                pageName: String,
                pItemView: View? = null
        ): TopicRecommendViewHolder {
            // A supplied pItemView takes precedence, and a view is created from the holder class
            // only when it is null.
            val  itemView = pItemView ?: BaseViewHolder.makeView(TopicRecommendViewHolder::class.java)
            return TopicRecommendViewHolder(activity, pageLifecycle, pageName, itemView)
        }
    }


    /**
     * The last argument is 0, 1 or 2 across the three slots, matching the list index each slot
     * binds in updateWithItem.
     */
    var item1: TopicItemViewHolder = TopicItemViewHolder(itemView.findViewByIdCompat(R.id.item1) as View, activity, pageName, pageLifecycle, 0)
    var item2: TopicItemViewHolder = TopicItemViewHolder(itemView.findViewByIdCompat(R.id.item2) as View, activity, pageName, pageLifecycle, 1)
    var item3: TopicItemViewHolder = TopicItemViewHolder(itemView.findViewByIdCompat(R.id.item3) as View, activity, pageName, pageLifecycle, 2)

    override fun init() {
        (itemView.findViewByIdCompat(R.id.bottomBar) as View).noDoubleClick {
            gotoTopicPageActivity()
            FeedLogHelper.feedRecommendCircleAreaClick("", "tab_home_recommend","circle_list")
        }
    }

    override fun updateWithItem(item: FeedCard) {
        // Returns without touching any slot when the card has no topic model or its tag list is
        // null.
        val topicRecommendListModel = item.topicRecommendListModel ?: return
        topicRecommendListModel.getTagList()?.let {
            // Binding stops at the list size. For example, a two-tag list binds item1 and item2
            // and leaves item3 as it was, and tags after the third are ignored.
            if (it.size <= 0) {
                return
            }

            this.item1.bind(it[0])

            if (it.size <= 1) {
                return
            }

            this.item2.bind(it[1])

            if (it.size <= 2) {
                return
            }

            this.item3.bind(it[2])

        }
    }


    private fun gotoTopicPageActivity() {
        // When pageLifecycle resolves to no activity, nothing happens, not even the log. Inside
        // run, this is the resolved activity, not the holder's activity field.
        EvviDexMethod.pageLifecycleToActivity(pageLifecycle)?.run {
            ButtonClickLogHelper.clickViewMoreCircleAll(pageName, "topic_recommend_bottom_more")
            // Logged-in users go to the topic page, and everyone else goes to login with the same
            // page name.
            if (AccountManager.isLogin) {
                TopicPageActivity.startTopicPageActivity(this, pageName)
            } else {
                IntentUtils.startLoginStartActivity(this, pageName)
            }
        }
    }
}
