/*
 * Renders one news event in a recycler row: creation time, title, description, an optional prize
 * image and a "new" marker dot. Instances come only from make, which pairs the page lifecycle with
 * a view built by BaseViewHolder.makeView for this class. init binds the views and the tap
 * handler, and updateWithItem refills every view for each item bound.
 */
package com.ss.android.evvidex.dynamic.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.dynamic.model.NewsEventModel

import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

import widget.RoundCornerTextView

@LayoutResource(R.layout.widget_news_event_view)
class NewsEventViewHolder private constructor(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<NewsEventModel>(itemView) {

    private lateinit var llMain: LinearLayout
    private lateinit var tvDatetime: RoundCornerTextView
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var ivContent: ImageView
    private lateinit var mNewDot: View

    /**
     * When null, taps on the main layout do nothing; the handler receives this holder.
     */
    var innerClickAction: Action1<NewsEventViewHolder>? = null

    override fun init() {
        // Views are bound before use because reading an unset lateinit field throws.
        assignViews()
        llMain.setOnClickListener {
            innerClickAction?.action(this@NewsEventViewHolder)
        }
    }

    private fun assignViews() {
        tvDatetime = itemView.findViewByIdCompat(R.id.tv_datetime) as RoundCornerTextView
        llMain = itemView.findViewByIdCompat(R.id.ll_main) as LinearLayout
        tvTitle = itemView.findViewByIdCompat(R.id.tv_title) as TextView
        tvContent = itemView.findViewByIdCompat(R.id.tv_content) as TextView
        ivContent = itemView.findViewByIdCompat(R.id.iv_content) as ImageView
        mNewDot = itemView.findViewById(R.id.event_list_iv_new_dot)
    }

    override fun updateWithItem(item: NewsEventModel) {
        // The raw createdAt value is parsed first, then formatted for display.
        val date = DateTimeUtils.parse(item.createdAt)
        tvDatetime.text = DateTimeUtils.formatPretty(date)
        tvTitle.text = item.title
        tvContent.text = item.description
        // The prize image is shown only when the event carries a prize URL
        if (!TextUtils.isEmpty(item.prizeUrl)) {
            ivContent.visibility = View.VISIBLE
            // Loading is tied to pageLifecycle, the only use of that constructor value.
            ImageLoaderUtils.displayImage(pageLifecycle, item.prizeUrl, ivContent)
        } else {
            // Hiding on an empty URL also resets recycled rows that showed an image earlier.
            ivContent.visibility = View.GONE
        }
        // Re-measures the row after its texts and image visibility change.
        itemView.requestLayout()
        mNewDot.setVisible(item.isNew)
    }

    companion object {

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): NewsEventViewHolder {
            // The private constructor makes this the only way to build the holder.
            return NewsEventViewHolder(pageLifecycle, BaseViewHolder.makeView(NewsEventViewHolder::class.java))
        }
    }
}
