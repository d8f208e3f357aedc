/*
 * Binds two post cards into one row item, one per slot. init looks up each slot's views once.
 * updateWithItem then passes each card, with its slot's views, to updateItemView. That method
 * sizes the slot, loads the first image, sets the count badge and title, and ticks the
 * CheckedTextView when the card's post_id is in mIdList. A tap on a slot hands the card and its
 * CheckedTextView to postClickAction.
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
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action2

@LayoutResource(R.layout.item_auth_blog_double_post)
class AuthBlogDoublePostViewHolder constructor(val pageLifecycle: PageLifecycle, itemView: View, val mIdList: ArrayList<String>) : BaseViewHolder<List<PostCard>>(itemView) {

    /**
     * Set to the application instance in init and used only to format the image URL string
     * resource.
     */
    var mContext: Context? = null

    /**
     * Views of the first slot; the _2 fields below mirror them for the second slot.
     */
    private lateinit var vContentView_1: View
    private lateinit var ivImageView_1: ImageView
    private lateinit var tvCount_1: TextView
    private lateinit var tvTitle_1: TextView
    private lateinit var cbtvPost_1: CheckedTextView

    private lateinit var vContentView_2: View
    private lateinit var ivImageView_2: ImageView
    private lateinit var tvCount_2: TextView
    private lateinit var tvTitle_2: TextView
    private lateinit var cbtvPost_2: CheckedTextView

    /**
     * Called with the tapped card and that slot's CheckedTextView; while null, taps do nothing.
     */
    var postClickAction: Action2<PostCard, CheckedTextView>? = null

    override fun init() {
        mContext = EvviDexApplication.instance()
        vContentView_1 = itemView.findViewById(R.id.content_1)
        ivImageView_1 = itemView.findViewByIdCompat(R.id.pic_id_1) as ImageView
        tvCount_1         = itemView.findViewByIdCompat(R.id.pic_count_1) as TextView
        tvTitle_1         = itemView.findViewByIdCompat(R.id.pic_title_1) as TextView
        cbtvPost_1        = itemView.findViewByIdCompat(R.id.post_checkbox_1) as CheckedTextView

        vContentView_2 = itemView.findViewById(R.id.content_2)
        ivImageView_2 = itemView.findViewByIdCompat(R.id.pic_id_2) as ImageView
        tvCount_2         = itemView.findViewByIdCompat(R.id.pic_count_2) as TextView
        tvTitle_2         = itemView.findViewByIdCompat(R.id.pic_title_2) as TextView
        cbtvPost_2        = itemView.findViewByIdCompat(R.id.post_checkbox_2) as CheckedTextView
    }

    /**
     * Index 0 fills the first slot and index 1 the second; itemData[1] is read unconditionally, so
     * the list needs at least two entries.
     */
    override fun updateWithItem(itemData: List<PostCard>) {
        var itemPostCard = itemData[0]
        updateItemView(itemPostCard, vContentView_1, ivImageView_1, tvCount_1, tvTitle_1, cbtvPost_1)

        itemPostCard = itemData[1]
        if (itemPostCard != null) {
            updateItemView(itemPostCard, vContentView_2, ivImageView_2, tvCount_2, tvTitle_2, cbtvPost_2)
        }
    }

    fun updateItemView(postCard: PostCard, contentView: View, imageView: ImageView, imageCount: TextView, title: TextView, checkedTextView: CheckedTextView) {
        // Display size is rounded up to whole pixels, e.g. showWidth 120.3 becomes 121, and the
        // same width and height are passed to the image loader.
        val width = Math.ceil(postCard.showWidth.toDouble()).toInt()
        val height = Math.ceil(postCard.showHeight.toDouble()).toInt()
        contentView.layoutParams = LinearLayout.LayoutParams(width, height)

        // When images is null, the title, image, badge, click listener and checked state keep
        // whatever was last bound to these views.
        postCard.images?.let {
            val num = it.size
            title?.text = postCard.title

            if (num > 0) {
                val imageEntity = it[0] as ImageEntity
                // Fills the image_url string resource with the user id, the literal "l" and the
                // image id, then prefixes the server base URL.
                val imgUrl = mContext?.getString(R.string.image_url,
                        imageEntity.user_id, "l", imageEntity.img_id)
                ImageLoaderUtils.displayImage(pageLifecycle, Urls.API_IMAGE_SERVER_URL + imgUrl, imageView, width, height)

                // With 3 images the badge shows "3" and with 1 it is hidden; with 0 images it is
                // left unchanged.
                if (num > 1) {
                    imageCount.visibility = View.VISIBLE
                    imageCount.text = num.toString()
                } else {
                    imageCount.visibility = View.GONE
                }
            }

            contentView.setOnClickListener {
                postClickAction?.action(postCard, checkedTextView)
            }

            // Checked exactly when mIdList holds this post_id; the list is read at each bind, so
            // changes to it appear on the next bind.
            var isChecked = false
            for(id in mIdList){
                if(id == postCard.post_id ){
                    isChecked = true
                    break
                }
            }
            checkedTextView.isChecked = isChecked
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, idList: ArrayList<String>): AuthBlogDoublePostViewHolder {
            // Builds the item view through BaseViewHolder.makeView keyed by this class, then wraps
            // it with the given lifecycle and shared id list.
            var view = BaseViewHolder.makeView(AuthBlogDoublePostViewHolder::class.java)
            return AuthBlogDoublePostViewHolder(pageLifecycle, view, idList)
        }
    }
}
