/*
 * Binds a feed card that recommends an event to a full-width row made of a 16:9 image, the event
 * name and an optional prize line. make creates the view and holder, init sizes the row and looks
 * up its child views, and updateWithItem fills them from the card's eventCard. init has to run
 * before updateWithItem, because it assigns the lateinit view fields.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.density
import platform.android.extension.findViewByIdCompat
import platform.android.util.UiUtils
import platform.http.PageLifecycle

@LayoutResource(R.layout.feed_list_item_recom_event)
class RecommendEventViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<FeedCard>(itemView) {
    private lateinit var mEventImage: ImageView
    private lateinit var mEventName: TextView
    private lateinit var mEvnetPrize: TextView

    override fun init() {
        // For example, a 1080px-wide screen at density 3 gives 1080*9/16 = 607 (integer division)
        // plus 3*65 = 195, so the row is 802px tall.
        val width = UiUtils.getScreenWidth(EvviDexApplication.instance())
        // 16:9 image plus 65dp for the text below it
        val height = (width*9/16).toFloat() + EvviDexApplication.instance().resources.density * 65
        // toInt drops any fraction left by a non-integer density.
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height.toInt())
        itemView.layoutParams = layoutParams
        mEventImage = itemView.findViewByIdCompat(R.id.event_image) as ImageView
        mEventName = itemView.findViewByIdCompat(R.id.event_name) as TextView
        mEvnetPrize = itemView.findViewByIdCompat(R.id.evnet_prize) as TextView
    }

    override fun updateWithItem(item: FeedCard) {
        val eventCard = item.eventCard
        mEventName.text = eventCard.tag_name
        // The image is requested at screen width by 9/16 of it, the same size init gives the image
        // area.
        ImageLoaderUtils.displayImage(pageLifecycle, eventCard.images, mEventImage,
                UiUtils.getScreenWidth(EvviDexApplication.instance()),UiUtils.getScreenWidth(EvviDexApplication.instance())*9/16)
        // The prize line shows only for "competition" events with a non-empty prize_desc; it is
        // hidden for every other event_type.
        if (eventCard.event_type == "competition") {
            mEvnetPrize.text = eventCard.prize_desc
            if (eventCard.prize_desc.isNullOrEmpty()) {
                mEvnetPrize.visibility = View.GONE
            } else {
                mEvnetPrize.visibility = View.VISIBLE
            }
        } else {
            mEvnetPrize.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): RecommendEventViewHolder {
            // The pageLifecycle given here is kept by the holder and passed to each image load.
            val view = makeView(RecommendEventViewHolder::class.java)
            return RecommendEventViewHolder(pageLifecycle, view)
        }
    }
}
