/*
 * Binds a circle feed post as text, with an optional title image, into the container inherited
 * from BaseCirclePostFeedViewHolder. updateImageContainer wires the item click and then calls
 * updateImageView. That method takes a layout from the recycle bin or inflates one, looks up its
 * child views into the fields, sets visibility and adds the layout to the container. The fields
 * are reassigned on every bind, so they point at the layout from the latest call.
 */
package com.ss.android.evvidex.feed.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TitleImageModel
import com.ss.android.ui.tools.RecycleBin

import platform.http.PageLifecycle
import platform.util.action.Action1

import widget.RoundedImageView

class CircleTextPostViewHolder : BaseCirclePostFeedViewHolder {
    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageRefer: PageRefer, recycleBin: RecycleBin<View>?, pItemView: View? = null): CircleTextPostViewHolder {
            // Reuses the supplied item view when given; otherwise BaseViewHolder.makeView builds
            // it keyed by BaseCirclePostFeedViewHolder, not by this subclass.
            val itemView: View = pItemView ?: BaseViewHolder.makeView(BaseCirclePostFeedViewHolder::class.java)
            return CircleTextPostViewHolder(pageLifecycle, pageRefer, itemView, recycleBin)
        }
    }
    private var ivContentImage: RoundedImageView? = null
    private var tvTitle: TextView? = null
    private var ivTitleIcon: ImageView? = null
    private var tvContent: TextView? = null
    constructor(pageLifecycle: PageLifecycle, pageRefer: PageRefer, itemView: View, recycleBin: RecycleBin<View>?) : super(itemView, pageLifecycle, pageRefer, recycleBin) {}

    override fun updateImageContainer(postCard: PostCard) {
        // The action captures this bind's postCard, so a reused holder forwards clicks for the
        // post bound last; a null click action means the click does nothing.
        itemClickAction = Action1<BaseViewHolder<FeedCard>> {
            getPostItemClickAction()?.action(postCard)
        }
        updateImageView(pageLifecycle, mContainerView, postCard, recycleBin)
    }

    private fun updateImageView(pageLifecycle: PageLifecycle, containerView: LinearLayout, postCard: PostCard, recycleBin: RecycleBin<View>?) {
        // A layout cached in the recycle bin under this layout id is used before inflating;
        // inflating uses attachToRoot false because the view is added below with its own layout
        // params.
        var imageView = recycleBin?.get(R.layout.circle_feed_text_post_container)
        if (imageView == null) {
            imageView = LayoutInflater.from(containerView.context).inflate(R.layout.circle_feed_text_post_container, containerView, false)
        }
        if (imageView == null) {
            return
        }
        // Tags the view with the same layout id that was used above to fetch it from the recycle
        // bin.
        imageView.setTag(R.id.cache_layout_res_id, R.layout.circle_feed_text_post_container)
        ivContentImage = imageView.findViewById(R.id.text_image)
        tvTitle = imageView.findViewById(R.id.text_title)
        ivTitleIcon = imageView.findViewById(R.id.text_title_icon)
        tvContent = imageView.findViewById(R.id.text_content)

        val mainImage: TitleImageModel? = postCard.title_image
        val hasImage = mainImage != null
        // This runs before the title branch, so for an image post with an empty title, the title
        // and icon are first shown here and then hidden below.
        updateVisibility(hasImage, postCard)
        if (mainImage != null) {
            val contentImage = ivContentImage
            if (contentImage != null) {
                var lp: LinearLayout.LayoutParams? = null
                // Known dimensions go through getShowWidthHeight1 to get a fixed size; a width or
                // height of 0 or less falls back to full width with wrap-content height.
                if (mainImage.width > 0 && mainImage.height > 0) {
                    val imgSize = getShowWidthHeight1(mainImage.width, mainImage.height)
                    lp = LinearLayout.LayoutParams(imgSize.first!!, imgSize.second!!)
                } else {
                    lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                // The layout is added only when the text_image view exists.
                containerView.addView(imageView, lp)

                val imageUrl = postCard.title_image.getShowUrl(containerView.context, postCard.siteId)
                // With no URL the image view stays visible but nothing is loaded into it.
                if (imageUrl != null) {
                    showImage(pageLifecycle, contentImage, imageUrl)
                }
            }
            if (!TextUtils.isEmpty(postCard.title)) {
                tvTitle?.run {
                    this.visibility = View.VISIBLE
                }
                ivTitleIcon?.run {
                    this.visibility = View.VISIBLE
                }
                tvTitle?.run {
                    this.text = postCard.title
                }
            } else {
                tvTitle?.run {
                    this.visibility = View.GONE
                }
                ivTitleIcon?.run {
                    this.visibility = View.GONE
                }
            }

        } else if (tvContent != null) {
            // Text-only posts get a full-width layout showing the excerpt; if text_content is
            // missing, nothing is added.
            containerView.addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            tvContent?.run {
                this.text = postCard.excerpt
            }
        }
    }

    /**
     * Image and text states are exclusive: with a picture, the image, title and icon show and both
     * content text views hide, including the inherited mPostContentTv; without one, the reverse.
     */
    private fun updateVisibility(hasPic: Boolean, postCard: PostCard) {
        if (hasPic) {
            ivContentImage?.run {
                this.visibility = View.VISIBLE
            }
            tvTitle?.run {
                this.visibility = View.VISIBLE
            }
            ivTitleIcon?.run {
                this.visibility = View.VISIBLE
            }
            tvContent?.run {
                this.visibility = View.GONE
            }
            mPostContentTv?.run {
                this.visibility = View.GONE
            }
        } else {
            ivContentImage?.run {
                this.visibility = View.GONE
            }
            tvTitle?.run {
                this.visibility = View.GONE
            }
            ivTitleIcon?.run {
                this.visibility = View.GONE
            }
            tvContent?.run {
                this.visibility = View.VISIBLE
            }
            mPostContentTv?.run {
                this.visibility = View.VISIBLE
            }
        }
    }
}
