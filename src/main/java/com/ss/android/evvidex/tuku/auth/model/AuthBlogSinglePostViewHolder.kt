/*
 * Binds one post card into a row item. init looks up the slot's views once. updateWithItem passes
 * the first card in the list to updateItemView, which sizes the slot to the card's display size
 * and loads its first image. It also shows a count badge for multi-image posts and ticks the
 * CheckedTextView when post_id is in mIdList. A tap passes the card and its CheckedTextView to
 * postClickAction.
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

@LayoutResource(R.layout.item_auth_blog_single_post)
class AuthBlogSinglePostViewHolder constructor(val pageLifecycle: PageLifecycle, itemView: View, val mIdList: ArrayList<String>) : BaseViewHolder<List<PostCard>>(itemView) {

    /**
     * Set to the application instance in init and used only to format the image URL string
     * resource.
     */
    var mContext: Context? = null

    private lateinit var vContentView_1: View
    private lateinit var ivImageView_1: ImageView
    private lateinit var tvCount_1: TextView
    private lateinit var tvTitle_1: TextView
    private lateinit var cbtvPost: CheckedTextView

    /**
     * Called with the tapped card and the CheckedTextView; while null, taps do nothing.
     */
    var postClickAction: Action2<PostCard, CheckedTextView>? = null

    override fun init() {
        mContext = EvviDexApplication.instance()
        vContentView_1 = itemView.findViewById(R.id.content_1)
        ivImageView_1 = itemView.findViewByIdCompat(R.id.pic_id_1) as ImageView
        tvCount_1         = itemView.findViewByIdCompat(R.id.pic_count_1) as TextView
        tvTitle_1         = itemView.findViewByIdCompat(R.id.pic_title_1) as TextView
        cbtvPost        = itemView.findViewByIdCompat(R.id.post_checkbox) as CheckedTextView
    }

    /**
     * Only index 0 is bound; further cards in the list are ignored, and an empty list throws.
     */
    override fun updateWithItem(itemData: List<PostCard>) {
        val itemPostCard = itemData[0]
        updateItemView(itemPostCard, vContentView_1, ivImageView_1, tvCount_1, tvTitle_1, cbtvPost)
    }

    fun updateItemView(postCard: PostCard, contentView: View, imageView: ImageView, imageCount: TextView, title: TextView, checkedTextView: CheckedTextView) {
        // Display size is rounded up to whole pixels, e.g. showHeight 80.5 becomes 81, and the
        // same width and height go to the image loader.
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
            // Each bind replaces the previous listener, so a tap reports the most recently bound
            // card.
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
        fun make(pageLifecycle: PageLifecycle, idList: ArrayList<String>): AuthBlogSinglePostViewHolder {
            // Builds the item view through BaseViewHolder.makeView keyed by this class, then wraps
            // it with the given lifecycle and shared id list.
            var view = BaseViewHolder.makeView(AuthBlogSinglePostViewHolder::class.java)
            return AuthBlogSinglePostViewHolder(pageLifecycle, view, idList)
        }
    }
}
