/*
 * Binds up to three post cards to three fixed slots of one layout, each slot a container,
 * thumbnail, image-count badge and title. init must run first to look up the slot views.
 * updateWithItem then passes each present card to updateItemView, which sizes the slot, loads the
 * first image, sets the badge and routes clicks to postClickAction.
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
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * 三图横排艺图
 */

@LayoutResource(value = R.layout.item_staggered_three_post)
class PostThreeViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<List<PostCard>>(itemView) {
    /**
     * Set in init to the application instance, and used only to format the image path.
     */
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
     * Read at click time, not bind time, so it may be assigned after binding; a null value makes
     * clicks do nothing.
     */
    public var postClickAction: Action1<PostCard>? = null


    override fun init() {
        mContext = EvviDexApplication.instance()
        vContentView_1 = itemView.findViewById(R.id.content_1) as View
        ivImageView_1 = itemView.findViewByIdCompat(R.id.pic_id_1) as ImageView
        tvCount_1 = itemView.findViewByIdCompat(R.id.pic_count_1) as TextView
        tvTitle_1 = itemView.findViewByIdCompat(R.id.pic_title_1) as TextView

        vContentView_2 = itemView.findViewById(R.id.content_2) as View
        ivImageView_2 = itemView.findViewByIdCompat(R.id.pic_id_2) as ImageView
        tvCount_2 = itemView.findViewByIdCompat(R.id.pic_count_2) as TextView
        tvTitle_2 = itemView.findViewByIdCompat(R.id.pic_title_2) as TextView

        vContentView_3 = itemView.findViewById(R.id.content_3) as View
        ivImageView_3 = itemView.findViewByIdCompat(R.id.pic_id_3) as ImageView
        tvCount_3 = itemView.findViewByIdCompat(R.id.pic_count_3) as TextView
        tvTitle_3 = itemView.findViewByIdCompat(R.id.pic_title_3) as TextView
    }

    /**
     * An empty list leaves every slot untouched, and with two cards slot three keeps what it
     * showed before. Null cards in positions two and three are skipped.
     */
    override fun updateWithItem(itemData: List<PostCard>) {
        if (itemData.size >= 1) {//必须有第一项
            var data = itemData.get(0)
            updateItemView(data, vContentView_1, ivImageView_1, tvCount_1, tvTitle_1)
            if (itemData.size >= 2) {
                data = itemData.get(1)
                if (data != null)
                    updateItemView(data, vContentView_2, ivImageView_2, tvCount_2, tvTitle_2)
            }
            if (itemData.size >= 3) {
                data = itemData.get(2)
                if (data != null)
                    updateItemView(data, vContentView_3, ivImageView_3, tvCount_3, tvTitle_3)
            }
        }
    }

    fun updateItemView(postCard: PostCard, contentView: View, imageView: ImageView, imageCount: TextView, title: TextView) {
        // Sizes round up, so a showWidth of 120.3 gives 121; the same values size the image load.
        val width = Math.ceil(postCard.showWidth.toDouble()).toInt()
        val height = Math.ceil(postCard.showHeight.toDouble()).toInt()
        // This runs before the images check, so the slot is resized even when images is null. In
        // that case the title, thumbnail, badge and click are left as they were.
        val contentLayoutParam = LinearLayout.LayoutParams(width, height)
        contentView.layoutParams = contentLayoutParam

        postCard.images?.let {
            val size = it.size
            title.setText(postCard.title)

            if (size > 0) {
                val imageEntity = it.get(0) as ImageEntity
                // Only the first image is loaded, from the image_url string formatted with its
                // user id, the fixed "l" and its image id, appended to the image server base URL.
                val thumbnailUrl = mContext?.getString(R.string.image_url, imageEntity.user_id,
                        "l", imageEntity.img_id)
                ImageLoaderUtils.displayImage(pageLifecycle, Urls.API_IMAGE_SERVER_URL + thumbnailUrl, imageView, width, height)
                // Three images show "3", one image hides the badge, and an empty list leaves the
                // badge unchanged.
                if (size > 1) {
                    imageCount.visibility = View.VISIBLE
                    imageCount.text = size.toString()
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
        public fun make(pageLifecycle: PageLifecycle): PostThreeViewHolder {
            val view = BaseViewHolder.makeView(PostThreeViewHolder::class.java)
            // The !! throws if makeView returns null.
            return PostThreeViewHolder(pageLifecycle, view!!)
        }
    }
}
