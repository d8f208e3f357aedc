/*
 * Binds up to three post cards side by side in one list row, each in its own slot made of a
 * container, an image, an image-count badge and a title. init looks up all twelve slot views once
 * and stores them in lateinit fields, so it must run before updateWithItem. updateWithItem hands
 * each card, with its slot's views, to updateItemView. That method sizes the container, loads the
 * card's first image, sets the title and badge, and routes clicks to postClickAction.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.historyblog_list_item_three_image)
class ThreeImageViewHolder(val pageLifecycle: PageLifecycle, itemView: View) :
    BaseViewHolder<List<PostCard>>(itemView) {

    var mContext: Context? = null

    private lateinit var vContentView_1: View

    private lateinit var ivImageView_1: ImageView

    private lateinit var tvCount_1: TextView

    private lateinit var tvTitle_1: TextView

    private lateinit var vContentView_2: View

    private lateinit var ivImageView_2: ImageView

    private lateinit var tvCount_2: TextView

    private lateinit var tvTitle_2: TextView

    private lateinit var vContentView_3: View

    private lateinit var ivImageView_3: ImageView

    private lateinit var tvCount_3: TextView

    private lateinit var tvTitle_3: TextView

    /**
     * Called with the card whose container was tapped; while it is null, taps do nothing.
     */
    var postClickAction: Action1<PostCard>? = null

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): ThreeImageViewHolder {
            return ThreeImageViewHolder(pageLifecycle, makeView(ThreeImageViewHolder::class.java))
        }
    }

    override fun init() {
        // The application context is used only to fill the image URL string resource in
        // updateItemView.
        mContext = EvviDexApplication.instance()
        vContentView_1 = itemView.findViewById(R.id.content_1)
        ivImageView_1 = itemView.findViewByIdCompat(R.id.pic_id_1) as ImageView
        tvCount_1 = itemView.findViewByIdCompat(R.id.pic_count_1) as TextView
        tvTitle_1 = itemView.findViewByIdCompat(R.id.pic_title_1) as TextView

        vContentView_2 = itemView.findViewById(R.id.content_2)
        ivImageView_2 = itemView.findViewByIdCompat(R.id.pic_id_2) as ImageView
        tvCount_2 = itemView.findViewByIdCompat(R.id.pic_count_2) as TextView
        tvTitle_2 = itemView.findViewByIdCompat(R.id.pic_title_2) as TextView

        vContentView_3 = itemView.findViewById(R.id.content_3)
        ivImageView_3 = itemView.findViewByIdCompat(R.id.pic_id_3) as ImageView
        tvCount_3 = itemView.findViewByIdCompat(R.id.pic_count_3) as TextView
        tvTitle_3 = itemView.findViewByIdCompat(R.id.pic_title_3) as TextView
    }

    /**
     * The list needs at least three elements, because indices 1 and 2 are read directly and would
     * throw on a shorter list. Slot 1 is always bound; slot 2 or 3 is skipped when its element is
     * null, so that slot keeps whatever it last showed.
     */
    override fun updateWithItem(itemData: List<PostCard>) {
        val post_1 = itemData[0]
        updateItemView(post_1, vContentView_1, ivImageView_1, tvCount_1, tvTitle_1)
        if (itemData[1] != null) {
            val post_2 = itemData[1]
            updateItemView(post_2, vContentView_2, ivImageView_2, tvCount_2, tvTitle_2)
        }
        if (itemData[2] != null) {
            val post_3 = itemData[2]
            updateItemView(post_3, vContentView_3, ivImageView_3, tvCount_3, tvTitle_3)
        }
    }

    fun updateItemView(postCard: PostCard, contentView: View, imageView: ImageView,
                       imageCount: TextView, title: TextView) {
        // Rounds fractional display sizes up, so a showWidth of 120.4 gives 121 pixels; the same
        // size is also passed to the image loader.
        val imageWidth = Math.ceil(postCard.showWidth.toDouble()).toInt()
        val imageHeight = Math.ceil(postCard.showHeight.toDouble()).toInt()
        contentView.layoutParams = LinearLayout.LayoutParams(imageWidth, imageHeight)
        val images = postCard.images
        val imageCountCount = images?.size ?: 0
        // With no image list, only the size is applied; the title, image, badge and click listener
        // keep their earlier values.
        if (images == null) return

        title.text = postCard.title
        // An empty image list sets the title but leaves the image and badge untouched.
        if (imageCountCount > 0) {
            val img: ImageEntity = images[0]
            // The path comes from the image_url string resource, filled with the user id, "l" and
            // the image id, and is appended to the image server URL.
            val uri = mContext?.let {
                it.getString(R.string.image_url, img.user_id, "l", img.img_id)
            }
            ImageLoaderUtils.displayImage(pageLifecycle, Urls.API_IMAGE_SERVER_URL + uri,
              imageView, imageWidth, imageHeight)
            // The badge shows the total only when there are several images: three images show "3",
            // and a single image hides the badge.
            if (imageCountCount > 1) {
                imageCount.visibility = View.VISIBLE
                imageCount.text = imageCountCount.toString()
            } else {
                imageCount.visibility = View.GONE
            }
        }

        // The listener captures this card, so each rebind replaces it with the current one.
        contentView.setOnClickListener { postClickAction?.action(postCard) }
    }
}
