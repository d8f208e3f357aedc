/*
 * Binds a circle picture post into a feed row, laying out up to three thumbnails with a "+N"
 * counter for extra images. updateImageContainer sends photography-comment posts that have URLs to
 * updateImageForReview, whose taps go to the post item click action. All other posts go to
 * updateImageView, whose taps go to imageClickAction with the image id. Both paths take a cached
 * view from recycleBin by layout id or inflate one, tag it with that id and add it to
 * mContainerView. When contentShowTitle is set, updateDescriptionText shows the post title and
 * content in separate views instead of the normal content text.
 */
package com.ss.android.evvidex.feed.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.detail.controller.BlogDetailCollectionFragment
import com.ss.android.ui.tools.RecycleBin

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action3

/**
 * 圈子图片帖子的 ViewHolder，摄影点评帖子使用单独的图片样式
 */
open class CirclePicPostViewHolder(pageLifecycle: PageLifecycle, pageRefer: PageRefer, itemView: View,  recycleBin: RecycleBin<View>?) : BaseCirclePostFeedViewHolder(itemView, pageLifecycle, pageRefer, recycleBin) {

    /**
     * 图片点击事件
     */
    private var imageClickAction: Action3<PostCard, String, View>? = null

    /**
     * 是否展示标题
     */
    private var contentShowTitle: Boolean = false

    fun getImageClickAction(): Action3<PostCard, String, View>? {
        return imageClickAction
    }

    /**
     * Only read inside updateImageView, so it must be set before the holder binds an item; if it
     * is null, non-review images get a transition name but no click listener.
     */
    fun setImageClickAction(imageClickAction: Action3<PostCard, String, View>?) {
        this.imageClickAction = imageClickAction
    }

    fun getContentShowTitle(): Boolean {
        return contentShowTitle
    }

    /**
     * Read in updateDescriptionText, so set it before binding; it has no effect while the item has
     * no postCard.
     */
    fun setContentShowTitle(contentShowTitle: Boolean) {
        this.contentShowTitle = contentShowTitle
    }

    /**
     * A photography comment post with a null or empty URL list falls through to the ordinary image
     * path instead.
     */
    override fun updateImageContainer(postCard: PostCard) {
        // 摄影点评的图片处理
        if (postCard.isPhotographyCommentPost && !postCard.photoCommentImgUrls.isNullOrEmpty()) {
            updateImageForReview(pageLifecycle, mContainerView, postCard, recycleBin)
        } else {
            updateImageView(pageLifecycle, mContainerView, postCard, imageClickAction, recycleBin)
        }
    }

    override fun updateWithItem(feedCard: FeedCard) {
        super.updateWithItem(feedCard)
        feedCard.postCard?.site?.let {
            // The follow control is hidden only when both flags are true; for example,
            // isAbFollowing true and is_following false still shows it.
            mFeedHeaderView.updateFollowStyleAndVisible(!(it.isAbFollowing && it.is_following))
            mFeedHeaderView.updateUserFollow(it.is_following)
        }
    }

    /**
     * 摄影点评样式的图片处理
     */
    private fun updateImageForReview(pageLifecycle: PageLifecycle, containerView: LinearLayout, postCard: PostCard, recycleBin: RecycleBin<View>?) {
        val imgUrls = postCard.photoCommentImgUrls
        // This repeats the caller's check because the method is private and reads the list itself.
        if (imgUrls.isNullOrEmpty()) return

        val size = postCard.photoCommentImgUrls.size
        val layoutResId = R.layout.circle_image_list_item_multiple
        // A view of the same layout is reused from recycleBin when one is cached; otherwise one is
        // inflated without attaching, so addView below attaches it once.
        var itemView = recycleBin?.get(layoutResId)
        if (itemView == null) {
            itemView = LayoutInflater.from(containerView.context).inflate(layoutResId, containerView, false)
        }
        if (itemView == null) return
        // The layout id is stored on the view so the view carries the layout it was built from.
        itemView.setTag(R.id.cache_layout_res_id, layoutResId)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        containerView.addView(itemView, layoutParams)
        // If the layout has no pic_id_1, the row is added but no image is bound.
        itemView.findViewById<ImageView?>(R.id.pic_id_1)?.let { pic_id_1 ->
            val img_url1 = postCard.photoCommentImgUrls[0]
            showImage(pageLifecycle, pic_id_1, img_url1)
            pic_id_1.noDoubleClick { getPostItemClickAction()?.action(postCard) }
            val pic_id_3 = itemView.findViewById<ImageView?>(R.id.pic_id_3)
            val tv_photo_count = itemView.findViewById<TextView?>(R.id.tv_photo_count)
            // Slot three and the counter start hidden on every bind because a recycled view may
            // still show them from an earlier post.
            pic_id_3?.setVisibility(View.INVISIBLE)
            tv_photo_count?.setVisibility(View.GONE)

            val pic_id_2 = itemView.findViewById<ImageView?>(R.id.pic_id_2)
            if (pic_id_2 != null) {
                // With 5 URLs, all three slots show and the counter reads "+2"; with 1 URL, slot
                // two is set INVISIBLE so it keeps its space.
                if (size > 1) {
                    val img_url2 = postCard.photoCommentImgUrls[1]
                    pic_id_2.setVisibility(View.VISIBLE)
                    showImage(pageLifecycle, pic_id_2, img_url2)
                    pic_id_2.noDoubleClick { getPostItemClickAction()?.action(postCard) }

                    if (size > 2) {
                        // Without a third slot, binding stops here and the counter is never shown.
                        if (pic_id_3 == null) return
                        val img_url3 = postCard.photoCommentImgUrls[2]
                        pic_id_3.setVisibility(View.VISIBLE)
                        showImage(pageLifecycle, pic_id_3, img_url3)
                        if (size > 3) {
                            tv_photo_count?.setVisibility(View.VISIBLE)
                            tv_photo_count?.text = "+${size - 3}"
                        }
                        pic_id_3.noDoubleClick { getPostItemClickAction()?.action(postCard) }
                    }
                } else {
                    pic_id_2.setVisibility(View.INVISIBLE)
                }
            }
        }
    }

    private fun updateImageView(pageLifecycle: PageLifecycle, containerView: LinearLayout, postCard: PostCard, imageClickAction: Action3<PostCard, String, View>?, recycleBin: RecycleBin<View>?) {
        val imageSize = postCard.images.size
        // The single-image layout is also used for any image count when the page is a
        // BlogDetailCollectionFragment, so only the first image appears there.
        val layoutResId = if (imageSize == 1 || pageLifecycle is BlogDetailCollectionFragment) {
            R.layout.circle_image_list_item_single
        } else R.layout.circle_image_list_item_multiple

        var itemView = recycleBin?.get(layoutResId)
        if (itemView == null) {
            itemView = LayoutInflater.from(containerView.context).inflate(layoutResId, containerView, false)
        }
        if (itemView == null) return
        itemView.setTag(R.id.cache_layout_res_id, layoutResId)
        // With no images the view is still fetched and tagged, but nothing is added to the
        // container.
        if (imageSize > 0) {
            // The view's runtime type decides the binding: an ImageView root is bound as one sized
            // image, and a ViewGroup is bound through its pic_id slots.
            if (itemView is ImageView) {
                val imageEntity = postCard.images[0]
                // The size comes from getShowWidthHeight only when both dimensions are positive;
                // its results are asserted non-null. A 0 or negative size falls back to full width
                // and wrap content.
                val layoutParams = if (imageEntity.width > 0 && imageEntity.height > 0) {
                    val wh = getShowWidthHeight(imageEntity.width, imageEntity.height)
                    LinearLayout.LayoutParams(wh.first!!, wh.second!!)
                } else {
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
                containerView.addView(itemView, layoutParams)
                showImage(pageLifecycle, itemView, imageEntity, true)
                setImageListener(itemView, imageEntity, postCard, imageClickAction)
            } else if (itemView is ViewGroup) {
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                containerView.addView(itemView, layoutParams)
                itemView.findViewById<ImageView?>(R.id.pic_id_1)?.let { pic_id_1 ->
                    val img_url1 = postCard.images[0]
                    showImage(pageLifecycle, pic_id_1, img_url1)
                    setImageListener(pic_id_1, img_url1, postCard, imageClickAction)
                    val pic_id_3 = itemView.findViewById<ImageView?>(R.id.pic_id_3)
                    val tv_photo_count = itemView.findViewById<TextView?>(R.id.tv_photo_count)
                    pic_id_3?.setVisibility(View.INVISIBLE)
                    tv_photo_count?.setVisibility(View.GONE)

                    val pic_id_2 = itemView.findViewById<ImageView?>(R.id.pic_id_2)
                    if (pic_id_2 != null) {
                        // This mirrors the review branch but binds ImageEntity objects. For
                        // example, 4 images show three slots and "+1".
                        if (imageSize > 1) {
                            val img_url2 = postCard.images[1]
                            pic_id_2.setVisibility(View.VISIBLE)
                            showImage(pageLifecycle, pic_id_2, img_url2)
                            setImageListener(pic_id_2, img_url2, postCard, imageClickAction)

                            if (imageSize > 2) {
                                if (pic_id_3 == null) return
                                val img_url3 = postCard.images[2]
                                pic_id_3.setVisibility(View.VISIBLE)
                                showImage(pageLifecycle, pic_id_3, img_url3)
                                if (imageSize > 3) {
                                    tv_photo_count?.setVisibility(View.VISIBLE)
                                    tv_photo_count?.text = "+${imageSize - 3}"
                                }
                                setImageListener(pic_id_3, img_url3, postCard, imageClickAction)
                            }
                        } else {
                            pic_id_2.setVisibility(View.INVISIBLE)
                        }
                    }
                }
            }
        }
    }

    /**
     * The transition name is set even without an action, so shared-element transitions can still
     * match this view by img_id.
     */
    private fun setImageListener(imageView: ImageView, imageEntity: ImageEntity, postCard: PostCard, imageClickAction: Action3<PostCard, String, View>?) {
        ViewCompat.setTransitionName(imageView, imageEntity.img_id)
        imageClickAction?.let { imageView.noDoubleClick { imageClickAction.action(postCard, imageEntity.img_id, imageView) } }
    }

    /**
     * The base class fills the description first; the title branch below then overrides that
     * output.
     */
    override fun updateDescriptionText(isInUpdateViewHolder: Boolean) {
        super.updateDescriptionText(isInUpdateViewHolder)
        val postCard = item?.postCard
        if (postCard != null && contentShowTitle) {
            // The combined content view is hidden, and the title and content fill their own views;
            // a blank value hides its view.
            mPostContentTv.setVisible(false)
            if (postCard.title.isNullOrBlank()) {
                mReviewTitleView.setVisible(false)
            } else {
                mReviewTitleView.setVisible(true)
                // The 【摄影点评】 marker is removed from the displayed title only; postCard.title is
                // not changed.
                mReviewTitleView.text = postCard.title.replace("【摄影点评】","")
            }
            if (postCard.content.isNullOrBlank()) {
                mReviewContentView.setVisible(false)
            } else {
                mReviewContentView.setVisible(true)
                mReviewContentView.text = postCard.content
            }
            // In this mode a tap anywhere on the row sends the post to the post item click action.
            itemView.noDoubleClick {
                getPostItemClickAction()?.action(postCard)
            }
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageRefer: PageRefer, recycleBin: RecycleBin<View>?, pItemView: View? = null): CirclePicPostViewHolder {
            return CirclePicPostViewHolder(pageLifecycle, pageRefer, pItemView
                    ?: BaseViewHolder.makeView(BaseCirclePostFeedViewHolder::class.java), recycleBin)
        }
    }
}
