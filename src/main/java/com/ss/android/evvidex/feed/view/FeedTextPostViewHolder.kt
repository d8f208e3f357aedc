/*
 * Renders a text-post feed card: a header with author and site, an optional title over a cover
 * image, an extra-info and course bar, a footer with tags and hot comments, and a row of like,
 * comment, share, collect and more buttons. init looks up the child views once, and updateWithItem
 * binds a FeedCard each time the holder is reused. Each bind wires header, button and info-view
 * clicks to closures that forward the bound PostCard to the public action fields. The update
 * overrides patch a card already on screen, writing like, collect and follow flags back to the
 * current item's PostCard so a rebind shows the same state. showBubble anchors a comment-guide
 * bubble on the comment button, and make builds instances.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.feed.controller.CommentGuideBubbleDelegate
import com.ss.android.evvidex.feed.model.FeedExtraInfoModel
import com.ss.android.evvidex.feed.model.MarkLayoutHolder
import com.ss.android.evvidex.feed.view.feedheaderview.FeedHeaderViewForSite
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.ui.tools.RecycleBin

import kotlin.jvm.JvmStatic

import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * 图文攻略样式
 */
@LayoutResource(value = R.layout.feed_list_text_post_item)
class FeedTextPostViewHolder(
        val pageLifecycle: PageLifecycle,
        itemView: View,
        val pageName: String,
        private val recycleBin: RecycleBin<View>?,
        private val markLayoutHolder: MarkLayoutHolder?
) : BasePostFeedViewHolder(itemView), TCBubbleWrapper.BubbleOwner {

    /**
     * Host callbacks. The button and header closures read these fields when clicked, not when
     * bound, so they can be set after binding; a null field makes that click do nothing.
     */
    var likeClickAction: Action2<PostCard, Boolean>? = null
    var commentBtnClickAction: Action2<PostCard, String>? = null
    var shareClickAction: Action2<PostCard, String>? = null
    var tagClickAction: Action1<TagEntity>? = null
    var collectClickAction: Action1<PostCard>? = null
    var followForPostClickAction: Action2<PostCard, CheckBox>? = null
    var moreClickAction: Action1<PostCard>? = null
    var medalClickAction: Action1<String>? = null
    var userClickAction: Action2<PostCard, String>? = null
    /**
     * Passed to markLayoutHolder only when the bound card is marked.
     */
    var historyMarkClickAction: Action0? = null

    /**
     * If item or its postCard is null, only the header's follow state is refreshed; the flag store
     * and the footer like refresh are skipped.
     */
    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        item?.postCard?.setFollowing(isFollowing)
        mFeedHeaderView.updateUserFollow(isFollowing, isFollower)
        item?.postCard?.let { mItemPostFooterView?.updateUserLikeView(it) }
    }

    /**
     * The flag is written back to the bound card so that a later rebind of the same card keeps the
     * new like state.
     */
    override fun updateLike(isFavorite: Boolean, favoriteCount: Int) {
        item?.postCard?.is_favorite = isFavorite
        mItemPostButtonsView?.updateLike(isFavorite)
    }

    /**
     * Counts go straight to the button row; the card itself is not changed here.
     */
    override fun updateComment(comments: Int) {
        mItemPostButtonsView?.updateComment(comments)
    }

    override fun updateShare(shareCount: Int) {
        mItemPostButtonsView?.updateShare(shareCount)
    }

    override fun updateCollect(isCollected: Boolean, collectCount: Int) {
        item?.postCard?.isCollected = isCollected
        mItemPostButtonsView?.updateCollect(isCollected)
    }

    /**
     * Assigned in init; reading any of these before init runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivContentImage: ImageView
    private lateinit var vTitleCoverView: View
    private lateinit var mTitleLayout: View
    private lateinit var ivTitleTip: ImageView
    private lateinit var mTitleText: TextView
    private lateinit var mLinearContainer: LinearLayout
    /**
     * One delegate per holder, reused by every showBubble call.
     */
    private val mCommentGuideBubbleDelegate = CommentGuideBubbleDelegate()

    /**
     * Looked up on first use in updateWithItem, then the same view is reused for every later bind.
     */
    private val mVerifyView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.feed_header_tv_user_verify)
    }

    /**
     * Must run before updateWithItem, which relies on these lateinit views and on mFeedHeaderView.
     * The header object is built in code and bound onto the container frame from the layout.
     */
    override fun init() {
        val headerView = itemView.findViewById<FrameLayout>(R.id.fl_feed_header_container)
        mFeedHeaderView = FeedHeaderViewForSite(itemView.context).apply {
            bindView(headerView)
        }
        ivContentImage = itemView.findViewById(R.id.text_image)
        vTitleCoverView = itemView.findViewById(R.id.titile_cover_view)
        mTitleLayout = itemView.findViewById(R.id.title_layout)
        ivTitleTip = itemView.findViewById(R.id.text_tip_ic)
        mTitleText = itemView.findViewById(R.id.title)

        // These base-class views are used through safe calls, so a layout without one simply skips
        // its updates.
        mItemPostFooterView = itemView.findViewById(R.id.feed_item_footer_view)
        mItemPostButtonsView = itemView.findViewById(R.id.feed_item_post_buttons_view)
        mExtraPostInfoView = itemView.findViewById(R.id.feed_item_info_view)
        mBubbleContainer = itemView.findViewById(R.id.feed_item_text_fl_root)
        mLinearContainer = itemView.findViewById(R.id.feed_item_text_ll_container)
    }

    fun updateFooterUserCommentView(show: Boolean) {
        mItemPostFooterView?.updateFooterUserCommentView(show)
    }

    override fun updateHotComments(post: PostCard) {
        mItemPostFooterView?.updatePostHotCommentView(post, recycleBin)
    }

    override fun updateWithItem(feedCard: FeedCard) {
        val postCard = feedCard.postCard
        // The button row gets the card before its click closures are wired below.
        mItemPostButtonsView?.post = feedCard.postCard

        //插入标记
        if (feedCard.is_marked()) {
            markLayoutHolder?.showMarkLayout(mLinearContainer, historyMarkClickAction)
        } else {
            markLayoutHolder?.hideMarkLayout(mLinearContainer)
        }

        val site: SiteEntity? = postCard.getSite()
        mFeedHeaderView.setInitUpdateView(pageLifecycle, postCard, isCircleWorkTop(postCard))
        // The header's own arguments are ignored; the bound postCard and an empty string are
        // always forwarded.
        mFeedHeaderView.userClickAction = object : Action2<PostCard, String> {
            override fun action(f: PostCard, s: String) {
                userClickAction?.action(postCard, "")
            }
        }
        // Captured so the follow closure hands over this header's follow checkbox along with the
        // card.
        val headerView = mFeedHeaderView
        mFeedHeaderView.followClickAction = object : Action0 {
            override fun action() {
                followForPostClickAction?.action(postCard, headerView.cbBtnUserFollow)
            }
        }

        // Forwards the site_id only when the card has a site; otherwise the medal click does
        // nothing.
        mFeedHeaderView.medalClickAction = object : Action0 {
            override fun action() {
                site?.let { medalClickAction?.action(it.site_id) }
            }
        }

        // On a label click, a card with a course bar logs the click with source "recommend_reason"
        // and opens the course list or detail; any other card falls back to itemClickAction with
        // this holder.
        mExtraPostInfoView?.run {
            updateWithItem(pageLifecycle, postCard.extraInfoModel)
            labelClickAction = object : Action1<FeedExtraInfoModel> {
                override fun action(model: FeedExtraInfoModel) {
                    if (model.bodyCourseBar != null) {
                        PaidCourseLogFacade.feedPaidCoursePhotoClickAction(postCard.getPost_id(),
                                model.bodyCourseBar!!.groupId, model.bodySiteName, "recommend_reason")
                        IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle, model.bodyCourseBar!!, false)

                    } else {
                        itemClickAction?.action(this@FeedTextPostViewHolder)
                    }
                }
            }
            // Unlike the label, a bar click does nothing without a course bar; with one it logs
            // with source "course_frame" and opens the course.
            barClickAction = object : Action1<FeedExtraInfoModel> {
                override fun action(model: FeedExtraInfoModel) {
                    if (model.bodyCourseBar != null) {
                        PaidCourseLogFacade.feedPaidCoursePhotoClickAction(postCard.getPost_id(),
                                model.bodyCourseBar!!.groupId, model.bodySiteName, "course_frame")
                        IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle, model.bodyCourseBar!!, false)
                    }
                }
            }
        }

        //标题处理
        if (postCard.getTitle().isNullOrEmpty()) {
            // A null or empty title hides the whole title layout; both branches set visibility
            // because holders are reused.
            mTitleLayout.visibility = View.GONE
        } else {
            mTitleLayout.visibility = View.VISIBLE
            mTitleText.text = postCard.getTitle()
        }

        //图片及引导按钮处理
        if (postCard.title_image != null) {
            vTitleCoverView.visibility = View.VISIBLE
            ivTitleTip.visibility = View.VISIBLE
            ivContentImage.setVisible(true)
            mTitleText.setTextColor(EvviDexApplication.instance().resources.getColor(R.color.sezhi_1))
            // The measured image replaces the card's title_image, so later binds of the same card
            // measure the already-measured value.
            postCard.title_image = AppData.inst().getMeasureTitleImage(postCard.title_image)
            val titleImage = postCard.title_image
            // A null URL becomes an empty string; the image is requested at the measured showWidth
            // by showHeight, truncated to Int.
            val url: String = titleImage.getShowUrl(ivContentImage.context, postCard.siteId) ?: ""
            ImageLoaderUtils.displayImage(pageLifecycle,
                    url,
                    ivContentImage,
                    titleImage.showWidth.toInt(),
                    titleImage.showHeight.toInt()
            )
        } else {
            vTitleCoverView.visibility = View.GONE
            ivTitleTip.visibility = View.GONE
            ivContentImage.setVisible(false)
            mTitleText.setTextColor(EvviDexApplication.instance().resources.getColor(R.color.sezhi_7))
        }

        //viewholder上报页面路径
        mItemPostFooterView?.let {
            // When the page lifecycle maps to no page refer, an empty string is passed.
            it.setPageLifecycle(pageLifecycle, pageName, EvviDexMethod.pageLifecycleToPageRefer(pageLifecycle)?.pageRefer ?: "")
        }

        mItemPostFooterView?.setInitUpdateView(postCard, recycleBin)
        // These two are copied at bind time, unlike the button closures, so changing the holder's
        // fields afterwards reaches the footer only on the next bind.
        mItemPostFooterView?.tagClickAction = tagClickAction
        mItemPostFooterView?.commentBtnClickAction = commentBtnClickAction
        mItemPostButtonsView?.setPageLifecycle(pageLifecycle)
        mItemPostButtonsView?.setPostUpdateView(postCard.is_favorite, postCard.isCollected)
        // The footer's like view is refreshed before the host callback, which always receives
        // false as its second argument.
        mItemPostButtonsView?.likeClickAction = object : Action0 {
            override fun action() {
                mItemPostFooterView?.updateUserLikeView(postCard)
                likeClickAction?.action(postCard, false)
            }
        }
        mItemPostButtonsView?.commentBtnClickAction = object : Action0 {
            override fun action() {
                // The comment button forwards with source "comment_send"; share forwards with an
                // empty string.
                commentBtnClickAction?.action(postCard, "comment_send")
            }
        }
        mItemPostButtonsView?.shareClickAction = object : Action0 {
            override fun action() {
                shareClickAction?.action(postCard, "")
            }
        }
        mItemPostButtonsView?.collectClickAction = object : Action0 {
            override fun action() {
                collectClickAction?.action(postCard)
            }
        }
        mItemPostButtonsView?.moreClickAction = object : Action0 {
            override fun action() {
                moreClickAction?.action(postCard)
            }
        }

        // Overwritten on every bind with the current time in milliseconds.
        postCard.statTime = System.currentTimeMillis()

        val siteEntity = postCard.site
        // The verify text comes from the first verification_list entry, read only when
        // showVerificationTitle returns true.
        if (siteEntity != null && siteEntity.showVerificationTitle()) {
            mVerifyView.text = siteEntity.verification_list[0].verification_reason
            mVerifyView.setVisible(true)
        } else {
            mVerifyView.setVisible(false)
        }
    }

    override fun showBubble(lifecycle: PageLifecycle?): View? {
        // Container and comment button are reassigned on every call, so the bubble anchors to the
        // views currently in this holder.
        mCommentGuideBubbleDelegate.bubbleContainer = mBubbleContainer
        val mCommentEntry = mItemPostButtonsView?.findViewById<View>(R.id.btn_comment)
        mCommentGuideBubbleDelegate.commentEntry = mCommentEntry
        val bubbleView = mCommentGuideBubbleDelegate.showBubble(lifecycle, true)
        return bubbleView
    }

    companion object {

        /**
         * Exposed as a static method for Java callers; pItemView defaults to null, in which case
         * BaseViewHolder.makeView builds the item view from this class.
         */
        @JvmStatic
        fun make(
                pageLifecycle: PageLifecycle,
                pageName: String,
                recycleBin: RecycleBin<View>?,
                markLayoutHolder: MarkLayoutHolder?,
                pItemView: View? = null): FeedTextPostViewHolder {
            val itemView: View = pItemView ?: BaseViewHolder.makeView(FeedTextPostViewHolder::class.java)
            return FeedTextPostViewHolder(pageLifecycle, itemView, pageName, recycleBin, markLayoutHolder)
        }
    }
}
