/*
 * Binds one row of a staggered list that shows up to two post cards side by side, each card drawn
 * into its own group of views. init looks the views up once, so it must run before updateWithItem,
 * which reads these lateinit fields. updateWithItem passes the first card to the first slot and,
 * when there is one, the second card to the second slot, both through updateItemView.
 * updateItemView sizes the slot, loads the cover image, shows an image count and sends taps to
 * postClickAction. make inflates the layout named in the LayoutResource annotation.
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

@LayoutResource(R.layout.item_staggered_double_post)
class PostDoubleViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<List<PostCard>>(itemView) {

    private lateinit var vContentView_1: View
    private lateinit var ivImageView_1: ImageView
    private lateinit var tvCount_1: TextView
    private lateinit var tvTitle_1: TextView

    private lateinit var vContentView_2: View
    private lateinit var ivImageView_2: ImageView
    private lateinit var tvCount_2: TextView
    private lateinit var tvTitle_2: TextView

    /**
     * Read at tap time, not at bind time, so it can be set after binding; while it is null, taps
     * do nothing.
     */
    var postClickAction: Action1<PostCard>? = null

    /**
     * Application context, used only to format the image path string resource.
     */
    var mContext: Context? = null

    override fun init() {
        mContext = EvviDexApplication.instance()
        vContentView_1 = itemView.findViewById(R.id.content_1)
        ivImageView_1 = itemView.findViewByIdCompat(R.id.pic_id_1) as ImageView
        tvCount_1 = itemView.findViewByIdCompat(R.id.pic_count_1) as TextView
        tvTitle_1 = itemView.findViewByIdCompat(R.id.pic_title_1) as TextView

        vContentView_2 = itemView.findViewById(R.id.content_2)
        ivImageView_2 = itemView.findViewByIdCompat(R.id.pic_id_2) as ImageView
        tvCount_2 = itemView.findViewByIdCompat(R.id.pic_count_2) as TextView
        tvTitle_2 = itemView.findViewByIdCompat(R.id.pic_title_2) as TextView
    }

    override fun updateWithItem(itemData: List<PostCard>) {
        // An empty list binds nothing, a list of one fills only the first slot, and any cards past
        // the second are ignored.
        if (itemData.size >= 1) {
            val postCard = itemData[0]
            updateItemView(postCard, vContentView_1, ivImageView_1, tvCount_1, tvTitle_1)
            if (itemData.size >= 2) {
                itemData[1]?.apply {
                    val postCard2 = this
                    updateItemView(postCard2, vContentView_2, ivImageView_2, tvCount_2, tvTitle_2)
                }
            }
        }
    }

    fun updateItemView(postCard: PostCard, contentView: View, imageView: ImageView, imageCount: TextView, title: TextView) {

        // Ceil rounds fractional display sizes up, e.g. a showWidth of 120.3 gives 121 px. The
        // same w and h size the slot and are passed to the image loader as the target size.
        var w = Math.ceil(postCard.showWidth.toDouble()).toInt()
        var h = Math.ceil(postCard.showHeight.toDouble()).toInt()
        var layoutParams = LinearLayout.LayoutParams(w, h)
        contentView.layoutParams = layoutParams

        // Title, image, count and click listener are all set only when images is non-null.
        postCard.images?.apply {
            var count = this.size
            title.text = postCard.title
            if (count > 0) {
                val entity = this[0]
                // Formats the image_url resource with the first image's user_id, "l" and img_id,
                // then appends the result to the image server base URL.
                val imageUrl = mContext?.getString(R.string.image_url, entity.user_id, "l", entity.img_id)
                ImageLoaderUtils.displayImage(pageLifecycle, Urls.API_IMAGE_SERVER_URL + imageUrl, imageView, w, h)

                // 数量
                if (count > 1) {
                    // The badge is shown only for posts with more than one image: 3 images shows
                    // "3", and 1 image hides it.
                    imageCount.visibility = View.VISIBLE
                    imageCount.text = count.toString()
                } else {
                    imageCount.visibility = View.GONE
                }
            }

            // Each bind replaces the earlier listener and captures this postCard, so a reused
            // holder reports the card it was last bound to.
            contentView.setOnClickListener {
                postClickAction?.action(postCard)
            }
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle)
                = PostDoubleViewHolder(pageLifecycle, BaseViewHolder.makeView(PostDoubleViewHolder::class.java))
    }


}
