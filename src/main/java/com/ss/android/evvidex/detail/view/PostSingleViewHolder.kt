/*
 * Binds a list row that shows a single post card, using the same view lookup, sizing, image
 * loading and click wiring as the two-card holder, but with only one slot. init looks up the
 * slot's views once, before any binding. updateWithItem then gives the first card to
 * updateItemView, which sets the slot size from showWidth and showHeight, loads the first image at
 * that size, shows a count for posts with several images and sends taps to postClickAction. make
 * inflates the layout from the LayoutResource annotation.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.item_staggered_single_post)
class PostSingleViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<List<PostCard>>(itemView) {

    private lateinit var vContentView_1: View
    private lateinit var ivImageView_1: ImageView
    private lateinit var tvCount_1: TextView
    private lateinit var tvTitle_1: TextView

    /**
     * Looked up only when the card is tapped; while it is null, taps are ignored.
     */
    var postClickAction: Action1<PostCard>? = null

    var mContext: Context? = null

    override fun init() {
        mContext = EvviDexApplication.instance()
        vContentView_1 = itemView.findViewById(R.id.content_1)
        ivImageView_1 = itemView.findViewByIdCompat(R.id.pic_id_1) as ImageView
        tvCount_1 = itemView.findViewByIdCompat(R.id.pic_count_1) as TextView
        tvTitle_1 = itemView.findViewByIdCompat(R.id.pic_title_1) as TextView

    }

    override fun updateWithItem(itemData: List<PostCard>) {
        // Only the first card is read, so the list must hold at least one card, because indexing
        // an empty list throws; any further cards are ignored.
        val postCard = itemData[0]
        updateItemView(postCard, vContentView_1, ivImageView_1, tvCount_1, tvTitle_1)
    }

    fun updateItemView(postCard: PostCard, contentView: View, imageView: ImageView, imageCount: TextView, title: TextView) {
        // Sizes round up, e.g. a showHeight of 199.5 becomes 200. The same pair is used for the
        // layout params and the image load.
        var w = Math.ceil(postCard.showWidth.toDouble()).toInt()
        var h = Math.ceil(postCard.showHeight.toDouble()).toInt()
        var layoutParams = LinearLayout.LayoutParams(w, h)
        contentView.layoutParams = layoutParams

        // When images is null, the title, image and click listener are all left as they were.
        postCard.images?.apply {
            var count = this.size
            title.text = postCard.title
            if (count > 0) {
                val entity = this[0]
                // Formats the image_url resource with user_id, "l" and img_id, then prefixes the
                // image server base URL.
                val imageUrl = mContext?.getString(R.string.image_url, entity.user_id, "l", entity.img_id)
                ImageLoaderUtils.displayImage(pageLifecycle, Urls.API_IMAGE_SERVER_URL + imageUrl, imageView, w, h)

                // 数量
                if (count > 1) {
                    // A count of 2 or more shows the number; a single image hides the badge.
                    imageCount.visibility = View.VISIBLE
                    imageCount.text = count.toString()
                } else {
                    imageCount.visibility = View.GONE
                }
            }

            contentView.setOnClickListener {
                postClickAction?.action(postCard)
            }
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle)
                = PostSingleViewHolder(pageLifecycle, BaseViewHolder.makeView(PostSingleViewHolder::class.java))
    }


}
