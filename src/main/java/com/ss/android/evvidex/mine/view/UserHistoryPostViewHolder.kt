/*
 * Shows one post from the user's history list as a thumbnail with an image-count badge. init looks
 * up the two views once, and updateWithItem fills them from a PostCard. The image is loaded
 * through ImageLoaderUtils against pageLifecycle, and onViewRecycled releases it through the same
 * lifecycle. make builds the item view with BaseViewHolder.makeView for this class before
 * constructing the holder.
 */
package com.ss.android.evvidex.mine.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener

import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * 我的页—历史
 */
@LayoutResource(R.layout.item_user_history_post)
class UserHistoryPostViewHolder(val pageLifecycle: PageLifecycle, itemView: View) :
        BaseViewHolder<PostCard>(itemView), OnViewRecycledListener {

    private lateinit var ivHistoryImage: ImageView
    private lateinit var tvImageCount: TextView

    var checkedClickAction: Action1<UserHistoryPostViewHolder>? = null

    override fun init() {
        ivHistoryImage = itemView.findViewById<View>(R.id.history_image_view) as ImageView
        tvImageCount = itemView.findViewById<View>(R.id.image_count) as TextView
    }

    override fun updateWithItem(postCard: PostCard) {
        postCard.run {
            // With null or empty images nothing is changed, so the image and badge keep whatever
            // the previously bound card left in them.
            if (images != null && images.isNotEmpty()) {
                // The URL is the image server base plus the formatted R.string.image_url, filled
                // with siteId, the fixed "g" and the first image's img_id; only images[0] is ever
                // shown.
                val imageUrl = Urls.API_IMAGE_SERVER_URL + itemView.resources.getString(R.string.image_url, siteId,
                        "g", images[0].img_id)
                ImageLoaderUtils.displayImage(pageLifecycle, imageUrl, ivHistoryImage)

                // For example, three images show the badge with "3", while a single image clears
                // the text and hides the badge with GONE so it takes no space.
                if (images.size > 1) {
                    tvImageCount.visibility = View.VISIBLE
                    tvImageCount.text = images.size.toString()
                } else {
                    tvImageCount.text = ""
                    tvImageCount.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Releases what the loader holds for ivHistoryImage when the holder is recycled, using the
     * same pageLifecycle passed to displayImage.
     */
    override fun onViewRecycled() {
        ImageLoaderUtils.clearView(pageLifecycle, itemView.context, ivHistoryImage)
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): UserHistoryPostViewHolder {
            val itemView = BaseViewHolder.makeView(UserHistoryPostViewHolder::class.java)
            return UserHistoryPostViewHolder(pageLifecycle, itemView)
        }
    }
}
