/*
 * Binds a pair of post cards side by side in one list row, each cell showing a cover image, a
 * title and an image-count badge. The holder is created through make, which builds the row view
 * and keeps the page lifecycle used for all image loads. init then looks up the eight child views
 * once, and updateWithItem fills both cells through the shared updateItemView. Clicks on a cell
 * are forwarded to postClickAction with that cell's card.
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
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action1

import kotlin.math.ceil

@LayoutResource(R.layout.historyblog_list_item_double_image)
class DoubleImageViewHolder : BaseViewHolder<List<PostCard>> {
    /**
     * pic
     */
    private lateinit var vContentView_1: View
    private lateinit var ivImageView_1: ImageView
    private lateinit var tvCount_1: TextView
    private lateinit var tvTitle_1: TextView

    private lateinit var vContentView_2: View
    private lateinit var ivImageView_2: ImageView
    private lateinit var tvCount_2: TextView
    private lateinit var tvTitle_2: TextView

    /**
     * data
     */
    val pageLifecycle: PageLifecycle

    constructor(pageLifecycle: PageLifecycle, itemView: View) : super(itemView) {
        this.pageLifecycle = pageLifecycle
    }

    /**
     * This is read when a cell is clicked, not when it is bound, so it may be assigned after
     * binding; while it is null, clicks do nothing.
     */
    var postClickAction: Action1<PostCard>? = null

    var mContext: Context? = null

    override fun init() {
        // The application context is used only to format the image URL string resource.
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
        // The list is read by position: index 0 fills the first cell and index 1 the second.
        var postCard = itemData.get(0)
        updateItemView(postCard, vContentView_1, ivImageView_1, tvCount_1, tvTitle_1)
        postCard = itemData.get(1)
        if (postCard != null) {
            updateItemView(postCard, vContentView_2, ivImageView_2, tvCount_2, tvTitle_2)
        }
    }

    fun updateItemView(postCard: PostCard, contentView: View, imageView: ImageView, imageCount:TextView, title:TextView) {
        // Rounding up keeps the cell at least as large as the card's display size; for example, a
        // showWidth of 120.3 gives 121 pixels. The same values also size the image request below.
        val decorationWidth = ceil(postCard.showWidth).toInt()
        val decorationHeight = ceil(postCard.showHeight).toInt()
        val layoutParams = LinearLayout.LayoutParams(decorationWidth, decorationHeight)// size 为card上显示的图片高宽
        contentView.layoutParams = layoutParams
        val imageData = postCard.images

        if (imageData != null) {
            val imageSize = imageData.size
            title.text = postCard.title

            if (imageSize > 0) {
                val entity = imageData[0]

                val realImageWidth = decorationWidth.toInt()
                val realImageHeight = decorationHeight.toInt()

                // Only the post's first image is loaded. Its URL is the image server base followed
                // by the image_url resource formatted with the user id, the fixed argument "l" and
                // the image id.
                val url: String? = mContext?.getString(R.string.image_url, entity.user_id, "l", entity.img_id)
                ImageLoaderUtils.displayImage(pageLifecycle, Urls.API_IMAGE_SERVER_URL + url, imageView, realImageWidth, realImageHeight)
                // The badge shows only when a post has more than one image, so three images
                // display 3 while a single image hides it.
                if (imageSize > 1) {
                    imageCount.visibility = View.VISIBLE
                    imageCount.text = imageSize.toString() + ""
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
        fun make(pageLifecycle: PageLifecycle): DoubleImageViewHolder {
            val itemView = makeView(DoubleImageViewHolder::class.java)
            return DoubleImageViewHolder(pageLifecycle, itemView)
        }
    }
}
