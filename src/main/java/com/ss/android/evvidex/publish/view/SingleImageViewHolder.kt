/*
 * Binds one post card into a recycler row as a sized thumbnail with a title and an image count.
 * init looks up the row views once. updateWithItem then passes the first card of the bound list to
 * updateItemView, which sizes the row, loads the first image and wires the click. make builds the
 * holder from the view returned by BaseViewHolder.makeView for this class.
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

@LayoutResource(R.layout.historyblog_list_item_single_image)
class SingleImageViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<List<PostCard>>(itemView) {

    /**
     * The _1 fields refer to the first and only card slot in this layout.
     */
    private lateinit var vContentView_1: View
    private lateinit var ivImageView_1: ImageView
    private lateinit var tvCount_1: TextView
    private lateinit var tvTitle_1: TextView
    var mContext: Context? = null
    var postClickAction: Action1<PostCard>? = null

    override fun init() {
        mContext = EvviDexApplication.instance()
        vContentView_1 = itemView.findViewById<View>(R.id.content_1)
        ivImageView_1 = itemView.findViewByIdCompat(R.id.pic_id_1) as ImageView
        tvCount_1 = itemView.findViewByIdCompat(R.id.pic_count_1) as TextView
        tvTitle_1 = itemView.findViewByIdCompat(R.id.pic_title_1) as TextView
    }

    /**
     * Only index 0 is used, so the list must contain at least one card.
     */
    override fun updateWithItem(itemData: List<PostCard>) {
        itemData[0].run {
            updateItemView(this, vContentView_1, ivImageView_1, tvCount_1, tvTitle_1)
        }
    }

    fun updateItemView(postCard: PostCard, contentView: View, imageView: ImageView, imageCount: TextView, title: TextView) {
        // The display size is rounded up to whole pixels. For example, a showWidth of 120.2 gives
        // 121. The same width and height size both the row and the image request.
        var width = Math.ceil(postCard.showWidth.toDouble()).toInt()
        var height = Math.ceil(postCard.showHeight.toDouble()).toInt()
        contentView.layoutParams = LinearLayout.LayoutParams(width, height)
        // When images is null, the title and click listener are left unset.
        if (postCard.images != null) {
            val size = postCard.images.size
            title.text = postCard.title
            if (size > 0) {
                var parent = postCard.images[0] as ImageEntity
                var user_id = parent.user_id
                var img_id = parent.img_id
                // Builds the image path from the image_url resource format using user_id, "l" and
                // img_id, then appends it to the image server base URL.
                var img_src = mContext?.getString(R.string.image_url, user_id, "l", img_id)
                ImageLoaderUtils.displayImage(pageLifecycle, Urls.API_IMAGE_SERVER_URL + img_src, imageView, width, height)
                // The count appears only for multi-image posts. For example, 3 images shows "3".
                // With 0 images, the count's visibility is left unchanged.
                if (size > 1) {
                    imageCount.visibility = View.VISIBLE
                    imageCount.text = size.toString()
                } else {
                    imageCount.visibility = View.GONE
                }
            }
            contentView.setOnClickListener {
                // postClickAction is read at click time, so it can be assigned after binding.
                postClickAction?.action(postCard)
            }
        }
    }


    companion object {

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): SingleImageViewHolder {
            return BaseViewHolder.makeView(SingleImageViewHolder::class.java).run { SingleImageViewHolder(pageLifecycle, this) }
        }
    }
}
