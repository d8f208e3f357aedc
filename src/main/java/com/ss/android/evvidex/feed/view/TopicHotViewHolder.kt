/*
 * A feed card that shows up to three hot topics in three fixed child holders, plus a discover
 * button that opens the main screen on its "find" tab. The child holders are built in the init
 * block with positions 0 to 2. The init() override wires the button, and updateWithItem fills the
 * children in list order. make builds the holder from a given view, or has BaseViewHolder.makeView
 * create one when none is passed.
 */
package com.ss.android.evvidex.feed.view

import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.main.controller.MainActivity

import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

import rx.functions.Action1

@LayoutResource(R.layout.card_topic_hot)
class TopicHotViewHolder(
    val activity: FragmentActivity, val pageLifecycle: PageLifecycle,
    val pageName : String,
    itemView: View) : BaseViewHolder<FeedCard>(itemView) {
    var item1: TopicItemViewHolder
    var item2: TopicItemViewHolder
    var item3: TopicItemViewHolder

    init {
        item1 = TopicItemViewHolder(itemView.findViewByIdCompat(R.id.item1) as View, activity, pageName, pageLifecycle, 0)
        item2 = TopicItemViewHolder(itemView.findViewByIdCompat(R.id.item2) as View, activity, pageName, pageLifecycle, 1)
        item3 = TopicItemViewHolder(itemView.findViewByIdCompat(R.id.item3) as View, activity, pageName, pageLifecycle, 2)
    }

    /**
     * A tap first opens the topic page and then logs the recommend-area click.
     */
    override fun init() {
        (itemView.findViewByIdCompat(R.id.discover) as View).noDoubleClick(object : Action1<Void> {
            override fun call(aVoid: Void?) {
                gotoTopicPageActivity()
                FeedLogHelper.feedRecommendCircleAreaClick("","tab_home_recommend","find")
            }
        })
    }

    /**
     * Binds at most the first three topics and stops at the end of the list. With two topics,
     * item1 and item2 are bound and the size check returns, so item3 keeps whatever it showed
     * before. A null model or list binds nothing, and topics past the third are ignored.
     */
    override fun updateWithItem(item: FeedCard) {
        val tagList = item.topicListModel?.getTagList()
        if (tagList != null) {
            if (tagList.size <= 0) {
                return
            }
            item1.bind(tagList[0])
            if (tagList.size <= 1) {
                return
            }
            item2.bind(tagList[1])
            if (tagList.size <= 2) {
                return
            }
            item3.bind(tagList[2])
        }

    }

    private fun gotoTopicPageActivity() {
      // If no activity can be found for the page, nothing is logged and no page opens. The cast
      // below throws when the activity does not implement PageRefer.
      EvviDexMethod.pageLifecycleToActivity(pageLifecycle)?.let {
          ButtonClickLogHelper.clickViewMoreCircleAll(pageName, "topic_hot_more");
          val intent: Intent = MainActivity.makeIntent(it as PageRefer, "find", "", true, "tab_home_circle_area")
          it.startActivity(intent)
      }
    }

    companion object {
        @JvmStatic
        fun make(activity: FragmentActivity, pageLifecycle: PageLifecycle, pageName: String, pItemView: View? = null): TopicHotViewHolder {
            // When pItemView is null, a new item view is made for this class.
            return TopicHotViewHolder(activity, pageLifecycle, pageName, pItemView ?: BaseViewHolder.makeView(TopicHotViewHolder::class.java))
        }
    }
}
