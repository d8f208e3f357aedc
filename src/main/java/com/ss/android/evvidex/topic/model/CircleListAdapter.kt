/*
 * Binds each TagModel circle entry into an item_recommend_circle row. convert fills in the cover,
 * title, counts, description, owner line, follow button and up to three work thumbnails, and loads
 * the images through ImageLoaderUtils tied to the page lifecycle. The follow button is drawn by
 * updateFollow, which both full binds and PAYLOAD_FOLLOW partial updates call, so follow state can
 * refresh without redrawing the rest of the row. onViewRecycled cancels the Glide loads on the
 * four image views so a reused row does not get a stale picture. mPageName decides whether the
 * follow button hides once the circle is followed or joined.
 */
package com.ss.android.evvidex.topic.model

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.glide.RoundedCornersTransformation
import com.ss.android.evvidex.feed.view.BaseFeedViewHolder

import platform.http.PageLifecycle

class CircleListAdapter(private val mPageLifecycle: PageLifecycle, private val mPageName: String) : BaseQuickAdapter<TagModel, BaseViewHolder>(R.layout.item_recommend_circle) {

    /**
     * Corner radius in pixels for the thumbnail transformation, read once from the application
     * resources so every row shares it.
     */
    private val mRoundCornerRadius: Int = EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.event_item_round_corner)
    private val resources = EvviDexApplication.instance().resources
    /**
     * Placeholder drawable shown in a thumbnail slot while its image is loading.
     */
    private val mRoundedDrawable = resources.getDrawable(R.drawable.shape_event_page_sezhi3_round)

    override fun convert(helper: BaseViewHolder, item: TagModel) {
        // Registering these child ids lets BaseQuickAdapter route taps on the row, the follow
        // button and the manager line to the adapter's child click listener.
        helper.addOnClickListener(R.id.tag_list_item_layout)
                .addOnClickListener(R.id.ctv_tag_follow)
                .addOnClickListener(R.id.tv_circle_manager)
        val coverIv = helper.getView<ImageView>(R.id.iv_topic_cover)
        val hasDescription = !item.description.isNullOrEmpty()
        var hasOwner = false
        val showOwner = item.showOwner
        if (showOwner != null) {
            hasOwner = true
            // The suffix is added only when owners holds more than one entry; a null owners list
            // counts as zero.
            helper.setText(R.id.tv_circle_manager, "本圈由${showOwner.name}${if ((item.owners?.size ?: 0) > 1) "等" else ""}管理")
        }

        ImageLoaderUtils.displayImage(mPageLifecycle, item.coverUrl, coverIv)
        // setGone shows a view when its flag is true and sets it GONE otherwise. For example, a
        // description with no owner shows the description, the spacer between manager and
        // description, the outer block and the spacer below. An owner with no description shows
        // only the outer block and the manager line.
        helper.setText(R.id.tag_title_name, "#" + item.tagName)
                .setText(R.id.tag_attend_people_count, BaseFeedViewHolder.getFormatCountStr(item.participantCount) + "人")
                .setText(R.id.tag_work_count, BaseFeedViewHolder.getFormatCountStr(item.postCount) + "件作品")
                .setText(R.id.tv_circle_description, item.description)
                .setGone(R.id.tv_circle_description, hasDescription)
                .setGone(R.id.space_between_manager_description, hasDescription && !hasOwner)
                .setGone(R.id.ll_circle_description, hasDescription || hasOwner)
                .setGone(R.id.space_below_description, hasDescription)
        helper.setGone(R.id.tv_circle_manager, hasOwner)
        // The -1 position is never used here because the model is passed in directly; the position
        // lookup only serves payload updates.
        updateFollow(helper, item, -1)

        val circleIvLl: LinearLayout? = helper.itemView.findViewById<View>(R.id.iv_circle_image_container) as LinearLayout?
        val images = intArrayOf(R.id.iv_circle_image_one, R.id.iv_circle_image_two, R.id.iv_circle_image_three)
        // The whole thumbnail strip is hidden when the first image URL is missing; otherwise each
        // of the three slots decides its own visibility.
        if (getImageUrl(item, 0).isNullOrEmpty()) {
            circleIvLl!!.visibility = View.GONE
        } else {
            circleIvLl!!.visibility = View.VISIBLE
            for (i in 0..2) {
                updateCircleWorkIv(helper, item, i, images[i])
            }
        }
    }

    private fun getImageUrl(item: TagModel, idx: Int): String? {
        // Returns null for a null list or an out-of-range index, so with two URLs index 2 yields
        // null instead of throwing.
        return if (item.imageUrls == null || idx < 0 || idx >= item.imageUrls!!.size) {
            null
        } else item.imageUrls!![idx]
    }

    private fun updateCircleWorkIv(helper: BaseViewHolder, item: TagModel, idx: Int, id: Int) {
        val imageView = helper.getView<ImageView>(id)
        val cornerTransformation = RoundedCornersTransformation(
                mRoundCornerRadius,
                0,
                RoundedCornersTransformation.CornerType.ALL)
        val imgUrl: String? = getImageUrl(item, idx)
        if (imgUrl != null) {
            imageView.visibility = View.VISIBLE
            ImageLoaderUtils.genGlideRequests(mPageLifecycle, imageView.context, imageView)?.load(imgUrl)?.transforms(CenterCrop(), cornerTransformation)?.placeholder(mRoundedDrawable)?.transition(DrawableTransitionOptions.withCrossFade())?.into(imageView)
        } else {
            ImageLoaderUtils.genGlideRequests(mPageLifecycle, imageView.context)?.clear(imageView)
            imageView.visibility = View.INVISIBLE
        }
    }

    private fun updateFollow(helper: BaseViewHolder, pTagModel: TagModel?, position: Int, fromBind: Boolean = true) {
        // With a null model the item is fetched by its data position, which is how payload updates
        // reach it.
        val tagModel = pTagModel ?: getItem(position)
        tagModel?.apply {
            // A private circle counts as checked once its apply status is anything other than
            // NOT_JOIN; a public one is checked only while it is followed.
            if (isPrivateCircle) {
                helper.setText(R.id.ctv_tag_follow, TagInfoModel.getFollowStr(tagModel.isPrivateCircle, tagModel.applyStatus,
                        tagModel.isFollowing, false, true))
                        .setChecked(R.id.ctv_tag_follow,
                                applyStatus != TagInfoModel.NOT_JOIN)
            } else {
                helper.setText(R.id.ctv_tag_follow, TagInfoModel.getFollowStr(tagModel.isPrivateCircle, tagModel.applyStatus,
                        tagModel.isFollowing, false, true))
                        .setChecked(R.id.ctv_tag_follow,
                                isFollowing)
            }

            // On these two pages the button is hidden once the user follows a public circle or has
            // joined a private one, and is shown otherwise.
            if (mPageName == "tab_me_circle" || mPageName == "tab_user_circle") {
                if ((!isPrivateCircle && isFollowing) || (isPrivateCircle && applyStatus == TagInfoModel.JOINED)) {
                    helper.setGone(R.id.ctv_tag_follow, false)
                } else {
                    helper.setGone(R.id.ctv_tag_follow, true)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        // Header, loading, footer and empty rows carry no TagModel, so they go straight to the
        // default binding.
        when (holder.itemViewType) {
            BaseQuickAdapter.HEADER_VIEW, BaseQuickAdapter.LOADING_VIEW, BaseQuickAdapter.FOOTER_VIEW, BaseQuickAdapter.EMPTY_VIEW -> {
                super.onBindViewHolder(holder, position, payloads)
            }
            else -> {
                var isBaseUpdate = false
                for (payload in payloads) {
                    if (payload is String && payload == PAYLOAD_FOLLOW) {
                        // Subtracting headerLayoutCount turns the adapter position into an index
                        // in the data list.
                        updateFollow(holder, null, position - headerLayoutCount, false)
                        isBaseUpdate = true
                    }
                }
                // Without a follow payload, including when the payload list is empty, the row is
                // bound in full through convert.
                if (!isBaseUpdate) {
                    super.onBindViewHolder(holder, position, payloads)
                }
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // When no request manager is available for this page, nothing is cleared.
        val requests = ImageLoaderUtils.genGlideRequests(mPageLifecycle, holder.itemView.context)
                ?: return
        var imageView = holder.getView<ImageView>(R.id.iv_circle_image_one)
        if (imageView != null) requests.clear(imageView)
        imageView = holder.getView(R.id.iv_circle_image_two)
        if (imageView != null) requests.clear(imageView)
        imageView = holder.getView(R.id.iv_circle_image_three)
        if (imageView != null) requests.clear(imageView)
        imageView = holder.getView(R.id.iv_topic_cover)
        if (imageView != null) requests.clear(imageView)
    }


    companion object {
        const val PAYLOAD_FOLLOW = "follow"
    }
}
