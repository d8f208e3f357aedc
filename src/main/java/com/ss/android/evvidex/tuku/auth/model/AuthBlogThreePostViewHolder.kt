/*
 * Shows up to three post cards side by side in one recycler row, each with a sized cell, a cover
 * image, an image-count badge, a title and a check mark. init looks up the three sets of views
 * once, and updateWithItem then feeds the first three cards of the bound list, one per set,
 * through updateItemView. The checked state comes from the id list passed in at construction. Taps
 * go to postClickAction together with that card's check view, so the code that sets the action
 * decides how the selection changes.
 */
package com.ss.android.evvidex.tuku.auth.model

import android.content.Context
import android.view.View
import android.widget.CheckedTextView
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
import platform.util.action.Action2

@LayoutResource(R.layout.item_auth_blog_three_post)
class AuthBlogThreePostViewHolder(val pageLifecycle: PageLifecycle, itemView: View, idList: ArrayList<String>) : BaseViewHolder<List<PostCard>>(itemView) {
    /**
     * This is the same ArrayList object the caller passes in, so ids the caller adds or removes
     * show up in the check marks on the next bind.
     */
    val mIdList: ArrayList<String> = idList
    var mContext:Context? = null
    private lateinit var vContentView_1: View
    private lateinit var vContentView_2: View
    private lateinit var vContentView_3: View
    private lateinit var ivImageView_1: ImageView
    private lateinit var ivImageView_2: ImageView
    private lateinit var ivImageView_3: ImageView
    private lateinit var tvCount_1: TextView
    private lateinit var tvCount_2: TextView
    private lateinit var tvCount_3: TextView
    private lateinit var tvTitle_1: TextView
    private lateinit var tvTitle_2: TextView
    private lateinit var tvTitle_3: TextView
    private lateinit var cbtvPost_1: CheckedTextView
    private lateinit var cbtvPost_2: CheckedTextView
    private lateinit var cbtvPost_3: CheckedTextView
    /**
     * Called with the tapped card and its check view; while it is null, tapping a cell does
     * nothing.
     */
    var postClickAction: Action2<PostCard, CheckedTextView>? = null
    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, idList: ArrayList<String>): AuthBlogThreePostViewHolder {
            // The same page lifecycle and id list reach the constructor, and the lifecycle is
            // later handed to every image load.
            return AuthBlogThreePostViewHolder(pageLifecycle, makeView(AuthBlogThreePostViewHolder::class.java), idList)
        }
    }

    override fun init() {
        // The application context is used here, and it serves only for the string lookup that
        // builds image paths.
        mContext = EvviDexApplication.instance()
        vContentView_1 = itemView.findViewById(R.id.content_1)
        ivImageView_1 = itemView.findViewByIdCompat(R.id.pic_id_1) as ImageView
        tvCount_1 = itemView.findViewByIdCompat(R.id.pic_count_1) as TextView
        tvTitle_1 = itemView.findViewByIdCompat(R.id.pic_title_1) as TextView
        cbtvPost_1 = itemView.findViewByIdCompat(R.id.post_checkbox_1) as CheckedTextView

        vContentView_2 = itemView.findViewById(R.id.content_2)
        ivImageView_2 = itemView.findViewByIdCompat(R.id.pic_id_2) as ImageView
        tvCount_2 = itemView.findViewByIdCompat(R.id.pic_count_2) as TextView
        tvTitle_2 = itemView.findViewByIdCompat(R.id.pic_title_2) as TextView
        cbtvPost_2 = itemView.findViewByIdCompat(R.id.post_checkbox_2) as CheckedTextView

        vContentView_3 = itemView.findViewById(R.id.content_3)
        ivImageView_3 = itemView.findViewByIdCompat(R.id.pic_id_3) as ImageView
        tvCount_3 = itemView.findViewByIdCompat(R.id.pic_count_3) as TextView
        tvTitle_3 = itemView.findViewByIdCompat(R.id.pic_title_3) as TextView
        cbtvPost_3 = itemView.findViewByIdCompat(R.id.post_checkbox_3) as CheckedTextView
    }

    /**
     * Slots 0, 1 and 2 are read by index, so the list must hold at least three cards or the lookup
     * throws.
     */
    override fun updateWithItem(itemData: List<PostCard>) {
        val itemData1 = itemData[0]
        itemData1.let {
            updateItemView(it, vContentView_1, ivImageView_1, tvCount_1, tvTitle_1, cbtvPost_1)
        }
        val itemData2 = itemData[1]
        itemData2?.let {
            updateItemView(it, vContentView_2, ivImageView_2, tvCount_2, tvTitle_2, cbtvPost_2)
        }
        val itemData3 = itemData[2]
        itemData3?.let {
            updateItemView(it, vContentView_3, ivImageView_3, tvCount_3, tvTitle_3, cbtvPost_3)
        }
    }

    fun updateItemView(postCard: PostCard, contentView: View, imageView: ImageView, imageCount: TextView, title: TextView, checkedTextView: CheckedTextView) {
        // Sizes are rounded up, so a showWidth of 120.3 gives a cell 121 pixels wide, and the same
        // numbers size the image request.
        val rowWidth = Math.ceil(postCard.showWidth.toDouble()).toInt()
        val rowHeight = Math.ceil(postCard.showHeight.toDouble()).toInt()
        // The size is set before the image check, so a card without an image list still takes its
        // place in the row.
        contentView.setLayoutParams(LinearLayout.LayoutParams(rowWidth, rowHeight))
        // With a null image list the method stops here, so the title, image, listener and check
        // mark are left as they were.
        if (postCard.getImages() == null) return
        val size = postCard.getImages().size
        title.text = postCard.title
        if (size > 0) {
            val image = postCard.getImages().get(0)
            // The path comes from the image_url format string filled with the first image's user
            // id, "l" and image id, and is then put after the image server URL.
            val url = mContext?.getString(R.string.image_url, image.user_id, "l", image.img_id)
            ImageLoaderUtils.displayImage(pageLifecycle, Urls.API_IMAGE_SERVER_URL + url ,imageView,rowWidth,rowHeight)
            // The badge appears only for several images: three images show "3", while a single
            // image hides it.
            if (size > 1) {
                imageCount.visibility = View.VISIBLE
                imageCount.text = size.toString()
            } else {
                imageCount.visibility = View.GONE
            }
        }
        // A new listener is set on each bind, so a recycled cell reports the card it now shows
        // rather than an older one.
        contentView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                postClickAction?.action(postCard, checkedTextView)
            }

        })
        // A post is checked when its id is among the selected ids
        checkedTextView.isChecked = mIdList.any { it == postCard.post_id }
    }

}
