/*
 * Binds a feed card to a circle-post row, running the parent's binding first and then overriding
 * parts of it. For posts that carry a site, it reworks the header's more-settings, reason and
 * follow views. It also replaces the description with title, excerpt and location views. The image
 * area becomes a strip of up to three thumbnails, with a "+N" counter for any extra images. The
 * strip layout is taken from the recycle bin when one is available and inflated otherwise.
 */
package com.ss.android.evvidex.feed.view

import com.ss.android.evvidex.common.extension.resourceString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.controller.FollowFragment
import com.ss.android.ui.tools.RecycleBin
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.http.PageLifecycle
import rx.functions.Action1

class NewFeedTextPostHolder(pageLifecycle: PageLifecycle,
                            pageRefer: PageRefer,
                            itemView: View,
                            recycleBin: RecycleBin<View>?) : CirclePicPostViewHolder(pageLifecycle, pageRefer, itemView, recycleBin) {

    private val mIpLocationTv by bind<TextView>(itemView, R.id.circle_post_item_ip_location)

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageRefer: PageRefer, recycleBin: RecycleBin<View>?, pItemView: View? = null): NewFeedTextPostHolder {
            // With no view supplied, the view is built through BaseViewHolder.makeView using
            // BaseCirclePostFeedViewHolder's class, not this class.
            val itemView = pItemView?: BaseViewHolder.makeView(BaseCirclePostFeedViewHolder::class.java)
            return NewFeedTextPostHolder(pageLifecycle, pageRefer, itemView, recycleBin)
        }
    }

    override fun updateWithItem(feedCard: FeedCard) {
        super.updateWithItem(feedCard)

        // Header changes apply only when the post has a site; otherwise the header keeps whatever
        // the parent binding set.
        feedCard.postCard.site?.also {
            mFeedHeaderView.updateMoreSettingVisible(false, false, false)

            mFeedHeaderView.setReasonTextView(true, it.verification_list)
            mFeedHeaderView.updateUserFollow(it.is_following)
            // The follow control is hidden inside a FollowFragment, and also when isAbFollowing
            // and is_following are both true; it is shown in every other case.
            mFeedHeaderView.updateFollowStyleAndVisible(!(pageLifecycle is FollowFragment) && (!(it.isAbFollowing && it.is_following)))
        }
    }

    override fun updateDescriptionText(isInUpdateViewHolder: Boolean) {
        super.updateDescriptionText(isInUpdateViewHolder)

        // This runs after the parent, so these visibility settings win; with a null item or
        // postCard the parent's state is left untouched.
        item?.postCard?.apply{
            mPostContentTv.visible = false
            if (title.isNullOrBlank()) {
                mReviewTitleView.visible = false
            } else {
                mReviewTitleView.visible = true
                // The literal bracketed tag is stripped from the title before display, and the
                // rest of the title is shown unchanged.
                mReviewTitleView.text = title.replace("【摄影点评】","")
            }
            if (excerpt.isNullOrBlank()) {
                mReviewContentView.visible = false
            } else {
                mReviewContentView.visible = true
                mReviewContentView.text = excerpt
            }
            // isNullOrEmpty, unlike the blank checks above, still shows a whitespace-only
            // location.
            if (site?.location.isNullOrEmpty()) {
                mIpLocationTv.visible = false
            } else {
                mIpLocationTv.visible = true
                // site!! holds here because the branch is reached only when both site and location
                // are non-null.
                mIpLocationTv.text = "| " + String.format(R.string.tc_ip_location.resourceString, site!!.location)
            }
        }
    }

    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        super.updateFollow(isFollowing, isFollower)

        // Mirrors the follow state into the header; isFollower is not used here.
        mFeedHeaderView.updateUserFollow(isFollowing)
    }

    override fun updateImageContainer(postCard: PostCard) {
        // Replaces the parent's image container handling with the thumbnail strip built below.
        updateImage(pageLifecycle, mContainerView, postCard, recycleBin)
    }

    private fun updateImage(pageLifecycle: PageLifecycle, containerView: LinearLayout, postCard: PostCard, recycleBin: RecycleBin<View>?) {
        containerView.run {
            var layout: View? = null
            var images = postCard.textImgUrls
            // Nothing is added to the container when textImgUrls is null or empty.
            if (!images.isNullOrEmpty()) {
                var count = images!!.size
                // A recycled view is reused first; inflation passes attachToRoot false because
                // addView below attaches it.
                layout = recycleBin?.get(R.layout.circle_image_list_item_multiple)
                if (layout == null) {
                    layout = LayoutInflater.from(context).inflate(R.layout.circle_image_list_item_multiple, this, false)
                }

                if (layout != null) {
                    // The view is tagged with the same layout id used as the recycleBin lookup key
                    // above.
                    layout.setTag(R.id.cache_layout_res_id, R.layout.circle_image_list_item_multiple)
                    addView(layout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    layout.apply {
                        // Everything after this is nested inside this block, so a layout without
                        // pic_id_1 gets no images or click handlers at all.
                        findViewById<ImageView>(R.id.pic_id_1)?.also { imageView ->
                            var imgUrl = images!![0]
                            showImage(pageLifecycle, imageView, imgUrl)
                            imageView.noDoubleClick(Action1<Void> {
                                getPostItemClickAction()?.action(postCard)
                            })

                            val imageView3 = findViewById<ImageView>(R.id.pic_id_3)
                            val countTv = findViewById<TextView>(R.id.tv_photo_count)

                            // The third image and counter are reset first, since a recycled layout
                            // may still show a previous post's state.
                            imageView3?.visibility = View.INVISIBLE
                            countTv?.visibility = View.GONE

                            findViewById<ImageView>(R.id.pic_id_2)?.also {
                                // With one URL the second slot goes INVISIBLE, keeping its space;
                                // with two, the third slot stays INVISIBLE from the reset above.
                                if (count > 1) {
                                    imgUrl = images!![1]
                                    it.visibility = View.VISIBLE
                                    showImage(pageLifecycle, it, imgUrl)
                                    it.noDoubleClick(Action1<Void> {
                                        getPostItemClickAction()?.action(postCard)
                                    })

                                    if (count > 2) {
                                        if (imageView3 == null) {
                                            // Because also, apply and run are inline, this return
                                            // leaves updateImage itself.
                                            return
                                        }
                                        imgUrl = images!![2]
                                        imageView3.visibility = View.VISIBLE
                                        showImage(pageLifecycle, imageView3, imgUrl)

                                        // For example, five URLs show three thumbnails and a
                                        // counter reading "+2".
                                        if (count > 3) {
                                            countTv?.visibility = View.VISIBLE
                                            countTv?.text = "+" + (count - 3)
                                        }

                                        imageView3.noDoubleClick(Action1<Void> {
                                            getPostItemClickAction()?.action(postCard)
                                        })
                                    }
                                } else {
                                    it.visibility = View.INVISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
