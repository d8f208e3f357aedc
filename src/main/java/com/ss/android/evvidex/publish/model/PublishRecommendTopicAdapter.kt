/*
 * Shows each recommended topic as "#name" with a second label: the add-new-topic string when
 * needCreate is set, otherwise a formatted view count.
 */
package com.ss.android.evvidex.publish.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getResourceString

class PublishRecommendTopicAdapter : BaseQuickAdapter<RecommendTopicItemModel, BaseViewHolder>(R.layout.layout_publish_recommend_topic_item) {
    override fun convert(helper: BaseViewHolder?, item: RecommendTopicItemModel?) {
        if (helper != null && item != null) {
            helper.setText(R.id.publish_recommend_topic_name_tv, "#${item.name}")
            if (item.needCreate) {
                helper.setText(R.id.publish_recommend_topic_views_tv, getResourceString(R.string.tc_add_new_topic))
            } else {
                helper.setText(R.id.publish_recommend_topic_views_tv, formViewsText(item.views))
            }
        }
    }

    /**
     * Counts below 10000 are shown as they are; larger ones are divided by 10000 and shown in 万
     * with one decimal. For example, 12345 becomes 1.2345 and is shown as "1.2万次浏览". String.format
     * uses the default locale, so the decimal separator follows it.
     */
    private fun formViewsText(views: Int): String {
        if (views < 10000) {
            return "${views}次浏览"
        } else {
            val wanViews = views / 10000f
            return String.format("%.1f万", wanViews) + "次浏览"
        }
    }
}
