/*
 * Binds one recommended topic to a list row: name text, an optional mark icon, and work and view
 * counts. `make` builds the row view for this class and wraps it with the page lifecycle, then
 * `updateWithItem` fills the four bound views each time an item is bound. Both counts pass through
 * `wrapContentFromCount`, so large numbers show in units of ten thousand.
 */
package com.ss.android.evvidex.feed.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.publish.model.RecommendTopicItemModel

import platform.android.extension.setVisible
import platform.http.PageLifecycle

@LayoutResource(R.layout.layout_hot_topic_item)
class HotTopicViewHolder (val mPageLifecycle : PageLifecycle, itemView: View): BaseViewHolder<RecommendTopicItemModel>(itemView) {

    private val mTopicNameTv : TextView by bind(itemView, R.id.hot_topic_name_tv)
    private val mMarkImg : ImageView by bind(itemView, R.id.hot_topic_mark_icon)
    private val mWorksTv : TextView by bind(itemView, R.id.hot_topic_works_tv)
    private val mViewsTv : TextView by bind(itemView, R.id.hot_topic_views_tv)

    companion object {
        fun make(pageLifecycle: PageLifecycle): HotTopicViewHolder {
            val v = makeView(HotTopicViewHolder::class.java)
            return HotTopicViewHolder(pageLifecycle, v)
        }
    }

    /**
     * Each bind sets every view, including the icon's visibility in both branches, so a holder
     * reused for an item without an icon does not keep showing the previous item's image.
     */
    override fun updateWithItem(item: RecommendTopicItemModel) {
        mTopicNameTv.text = item.name
        // Null and empty icon strings are both treated as no icon and are never handed to Glide.
        if(item.icon.isNullOrEmpty()){
            mMarkImg.setVisible(false)
        }else{
            mMarkImg.setVisible(true)
            GlideApp.with(itemView.context).load(item.icon).into(mMarkImg)
        }

        mWorksTv.text = "${wrapContentFromCount(item.workCount)}件作品"
        mViewsTv.text = "${wrapContentFromCount(item.views)}次浏览"
    }

    /**
     * Counts below 10000 are shown as plain integers, negative values included; otherwise the
     * count is divided by 10000 and formatted to one decimal, e.g. 12345 gives 1.2345, shown as
     * "1.2万".
     */
    private fun wrapContentFromCount(count: Int): String{
        if(count < 10000) return count.toString()

        // Rounding by "%.1f" can give a shown value with an extra digit, e.g. 99999 becomes 9.9999
        // and is shown as "10.0万".
        return String.format("%.1f", (count.toFloat()/ 10000)) + "万"
    }

    override fun init() {
    }

}
