/*
 * Binds one picture post from the feed into a RecyclerView row, filling the header, the images
 * (one large image or up to two rows), the footer, the action buttons, the extra-info bar, the
 * share layout and the verification label. Owner callbacks are stored through the setters, and
 * most of them are read only when a click happens inside listeners that updateWithItem wires up on
 * each bind. When a recycleBin is supplied, image taps are not handled by the image views.
 * HeartShapeHelper catches them on the heart overlay and resolves the tapped picture by
 * hit-testing imageViewList, which is rebuilt after the images are laid out. init() must run
 * before updateWithItem, because updateWithItem reads the lateinit views it assigns.
 */
package com.ss.android.evvidex.feed.view

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.AntCertificateLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.helper.HeartShapeHelper
import com.ss.android.evvidex.common.helper.HeartShapeRecycleListener
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.feed.controller.CommentGuideBubbleDelegate
import com.ss.android.evvidex.feed.controller.FeedPostButtonsView
import com.ss.android.evvidex.feed.controller.FeedPostFooterView
import com.ss.android.evvidex.feed.model.DoubleClickTipShowEvent
import com.ss.android.evvidex.feed.model.FeedAdapterHelper
import com.ss.android.evvidex.feed.model.FeedExtraInfoModel
import com.ss.android.evvidex.feed.model.FeedShareLayoutHolder
import com.ss.android.evvidex.feed.model.MarkLayoutHolder
import com.ss.android.evvidex.feed.view.feedheaderview.FeedHeaderViewForSite
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.ui.tools.RecycleBin

import de.greenrobot.event.EventBus

import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

@LayoutResource(R.layout.feed_list_pic_post_item)
class FeedPicPostViewHolder(
        val pageLifecycle: PageLifecycle,
        val pageRefer: PageRefer,
        itemView: View,
        val recycleBin: RecycleBin<View>?,
        private val markLayoutHolder: MarkLayoutHolder?
) : BasePostFeedViewHolder(itemView), TCBubbleWrapper.BubbleOwner, OnViewRecycledListener {
    companion object {
        /**
         * Finds the first card whose post id matches the event's post and scrolls to it, shifted
         * by the header count; for example, index 2 with headerViewCount 1 scrolls to position 3.
         * It does nothing when recyclerView is null or no card matches.
         */
        @JvmStatic
        fun handleDoubleClickTipShowEvent(
                recyclerView: RecyclerView?,
                itemList: List<FeedCard>,
                headerViewCount: Int,
                event: DoubleClickTipShowEvent
        ){
            recyclerView?.let {
                itemList.firstOrNull { it.postCard?.post_id ==  event.postCard.post_id }?.let { findCard ->
                    val index = itemList.indexOf(findCard)
                    if (index >= 0) {
                        recyclerView.scrollToPosition(index + headerViewCount)
                    }
                }
            }
        }
        /**
         * @param pItemView: View holder只是个数据结构，是一个可选参数，如果传的有itemView，就用传的itemView
         */
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle,
                 pageRefer: PageRefer,
                 recycleBin: RecycleBin<View>?,
                 markLayoutHolder: MarkLayoutHolder?,
                 pItemView: View? = null
        ): FeedPicPostViewHolder {
            // Uses the given view when present; otherwise it builds the item view through
            // BaseViewHolder.makeView for this class.
            return FeedPicPostViewHolder(pageLifecycle, pageRefer, pItemView ?: BaseViewHolder.makeView(FeedPicPostViewHolder::class.java),
                    recycleBin, markLayoutHolder)
        }
    }

    /**
     * A single delegate per holder; showBubble sets its anchor and container again before each
     * use.
     */
    private val mCommentGuideBubbleDelegate = CommentGuideBubbleDelegate()

    private val mPicContainerLayout: RelativeLayout by lazy {
        itemView.findViewById<RelativeLayout>(R.id.layout_pic_container)
    }
    /**
     * Created on first use and tied to the page's activity, falling back to the application
     * instance when the page has no activity.
     */
    private val mFeedShareLayoutHolder: FeedShareLayoutHolder by lazy {
        FeedShareLayoutHolder(
                EvviDexMethod.pageLifecycleToActivity(pageLifecycle) ?: EvviDexApplication.instance()
        )
    }

    private val mVerifyView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.feed_header_tv_user_verify)
    }
    private val circleLabelTv: TextView by bind(itemView, R.id.tv_circle_name)

    //原图对应的view列表
    private val imageViewList = ArrayList<ImageView>(9)

    private lateinit var mContainerView: LinearLayout            //该视图会包含多张图片
    private lateinit var mImageCount: TextView                   //图片数量显示框
    private var mDoubleClickTipTv: TextView? = null              //双击提示框
    private lateinit var mFeedHeartFl: FrameLayout               //双击动画容器
    private lateinit var mLinearContainer: LinearLayout

    // tag for recycle option in RecyclerView
    private val mHeartShapeRecycleKey = R.id.heart_shape_recycle_id
    /**
     * The listener pools heart animation ImageViews in the shared recycleBin; with a null
     * recycleBin, put drops the view and get returns null.
     */
    internal val mHeartShapeHelper = HeartShapeHelper(itemView.context, mFeedHeartFl, object : HeartShapeRecycleListener {
        override fun put(imageView: ImageView?) {
            imageView?.let { recycleBin?.put(mHeartShapeRecycleKey, it) }
        }

        override fun get(): ImageView? {
            // A pooled entry is handed back only when it is an ImageView; any other view yields
            // null.
            return when (val imageView = recycleBin?.get(mHeartShapeRecycleKey)) {
                is ImageView -> imageView
                else -> null
            }
        }

        override fun clearViewByRecycleKey() {
            recycleBin?.clear(mHeartShapeRecycleKey)
        }
    })

    /**
     * Each callback stays null until the owner sets it; every call site uses a safe call, so an
     * unset callback makes the click do nothing.
     */
    private var imageCountClickAction: Action1<PostCard>? = null                  //"看更多图片" 按钮
    private var userClickAction: platform.util.action.Action2<PostCard, String>? = null
    private var followForPostClickAction: platform.util.action.Action2<PostCard, CheckBox>? = null
    private var medalClickAction: Action1<String>? = null
    private var commentBtnClickAction: platform.util.action.Action2<PostCard, String>? = null //POST左下评论"评论 + " 按钮
    private var shareClickAction: platform.util.action.Action2<PostCard, String>? = null                   //分享
    private var moreClickAction: Action1<PostCard>? = null                //下拉展开更多
    private var likeClickAction: platform.util.action.Action2<PostCard, Boolean>? = null                  //喜欢按钮 (点击喜欢或者双击)
    private var collectClickAction: Action1<PostCard>? = null                 //收藏按钮
    private var imageClickAction: platform.util.action.Action2<PostCard, String>? = null                  //图片点击
    private var historyMarkClickAction: Action0? = null            //标记点击
    private var tagClickAction: Action1<TagEntity>? = null                      //贴标签按钮

    //处理图片被回收
    override fun onViewRecycled() {
        recycleContainer()
    }

    /**
     * Hands the current image views to FeedAdapterHelper.recycleViewGroup for reuse through
     * recycleBin, then empties the container; an empty container is skipped, so a call from
     * onViewRecycled followed by one from updateWithItem costs nothing the second time.
     */
    private fun recycleContainer() {
        if (mContainerView.childCount > 0) {
            FeedAdapterHelper.recycleViewGroup(pageLifecycle, mContainerView, recycleBin)
            mContainerView.removeAllViews()
        }
    }

    /**
     * True when the last like came from a double tap (favoriteClicked with isClickFavorite false);
     * it is reset on each bind and passed to likeClickAction.
     */
    var isDoubleLike: Boolean = false

    /**
     * Writes the state onto the bound card so that a later rebind shows it, then refreshes the
     * header's follow control.
     */
    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        item?.postCard?.isFollowing = isFollowing
        mFeedHeaderView.updateUserFollow(isFollowing, isFollower)
    }

    /**
     * Stores the flag on the card and refreshes the like button; the footer's like list is
     * refreshed only while a card is bound.
     */
    override fun updateLike(isFavorite: Boolean, favoriteCount: Int) {
        item?.postCard?.is_favorite = isFavorite
        mItemPostButtonsView?.updateLike(isFavorite)
        item?.postCard?.let { mItemPostFooterView?.updateUserLikeView(it) }
    }

    override fun updateComment(comments: Int) {
        mItemPostButtonsView?.updateComment(comments)
    }

    override fun updateShare(shareCount: Int) {
        mItemPostButtonsView?.updateShare(shareCount)
    }

    /**
     * Same pattern as updateLike: the card keeps the collected flag, so a rebind of this item
     * shows it.
     */
    override fun updateCollect(isCollected: Boolean, collectCount: Int) {
        item?.postCard?.isCollected = isCollected
        mItemPostButtonsView?.updateCollect(isCollected)
    }

    fun getImageCountClickAction(): Action1<PostCard>? {
        return imageCountClickAction
    }

    /**
     * Click-time callbacks may be set after binding, because the listeners read these fields when
     * they fire. tagClickAction, commentBtnClickAction (for the footer) and historyMarkClickAction
     * are copied during updateWithItem, so they must be set before binding to take effect.
     */
    fun setImageCountClickAction(imageCountClickAction: Action1<PostCard>?) {
        this.imageCountClickAction = imageCountClickAction
    }

    fun getUserClickAction(): platform.util.action.Action2<PostCard, String>? {
        return userClickAction
    }

    fun setUserClickAction(userClickAction: platform.util.action.Action2<PostCard, String>?) {
        this.userClickAction = userClickAction
    }

    fun getFollowForPostClickAction(): platform.util.action.Action2<PostCard, CheckBox>? {
        return followForPostClickAction
    }

    fun setFollowForPostClickAction(followForPostClickAction: platform.util.action.Action2<PostCard, CheckBox>?) {
        this.followForPostClickAction = followForPostClickAction
    }

    fun getMedalClickAction(): Action1<String>? {
        return medalClickAction
    }

    fun setMedalClickAction(medalClickAction: Action1<String>?) {
        this.medalClickAction = medalClickAction
    }

    fun getCommentBtnClickAction(): platform.util.action.Action2<PostCard, String>? {
        return commentBtnClickAction
    }

    fun setCommentBtnClickAction(commentBtnClickAction: platform.util.action.Action2<PostCard, String>?) {
        this.commentBtnClickAction = commentBtnClickAction
    }

    fun getShareClickAction(): platform.util.action.Action2<PostCard, String>? {
        return shareClickAction
    }

    fun setShareClickAction(shareClickAction: platform.util.action.Action2<PostCard, String>?) {
        this.shareClickAction = shareClickAction
    }

    fun getMoreClickAction(): Action1<PostCard>? {
        return moreClickAction
    }

    fun setMoreClickAction(moreClickAction: Action1<PostCard>?) {
        this.moreClickAction = moreClickAction
    }

    fun getLikeClickAction(): platform.util.action.Action2<PostCard, Boolean>? {
        return likeClickAction
    }

    fun setLikeClickAction(likeClickAction: platform.util.action.Action2<PostCard, Boolean>?) {
        this.likeClickAction = likeClickAction
    }

    fun getCollectClickAction(): Action1<PostCard>? {
        return collectClickAction
    }

    fun setCollectClickAction(collectClickAction: Action1<PostCard>?) {
        this.collectClickAction = collectClickAction
    }

    fun getImageClickAction(): platform.util.action.Action2<PostCard, String>? {
        return imageClickAction
    }

    fun setImageClickAction(imageClickAction: platform.util.action.Action2<PostCard, String>?) {
        this.imageClickAction = imageClickAction
    }

    fun getHistoryMarkClickAction(): Action0? {
        return historyMarkClickAction
    }

    fun setHistoryMarkClickAction(historyMarkClickAction: Action0?) {
        this.historyMarkClickAction = historyMarkClickAction
    }

    fun getTagClickAction(): Action1<TagEntity>? {
        return tagClickAction
    }

    fun setTagClickAction(tagClickAction: Action1<TagEntity>?) {
        this.tagClickAction = tagClickAction
    }

    /**
     * Looks up the child views and creates the site header; the header, footer, buttons,
     * extra-info and bubble-container fields it fills are used by every later bind.
     */
    override fun init() {
        val mHeaderViewContainer = itemView.findViewById<FrameLayout>(R.id.fl_feed_header_container)
        mFeedHeaderView = FeedHeaderViewForSite(itemView.context)
        mFeedHeaderView.bindView(mHeaderViewContainer)
        mFeedHeartFl = itemView.findViewById<FrameLayout>(R.id.fl_heart_container)
        mContainerView = itemView.findViewById<LinearLayout>(R.id.container)
        mImageCount = itemView.findViewById<TextView>(R.id.image_count)
        mItemPostFooterView = itemView.findViewById<FeedPostFooterView>(R.id.feed_item_footer_view)
        mItemPostButtonsView = itemView.findViewById<FeedPostButtonsView>(R.id.feed_item_post_buttons_view)
        mExtraPostInfoView = itemView.findViewById<FeedExtraInfoView>(R.id.feed_item_info_view)
        mBubbleContainer = itemView.findViewById<FrameLayout>(R.id.feed_pic_item_fl_root)
        mLinearContainer = itemView.findViewById<LinearLayout>(R.id.feed_pic_item_ll_container)
    }

    override fun updateWithItem(feedCard: FeedCard) {
        // The holder is reused across items, so the double-like flag and any tip left from the
        // previous item are cleared first.
        isDoubleLike = false
        val post = feedCard.postCard
        mItemPostButtonsView?.post = feedCard.postCard
        removeDoubleClickTipTv()

        // Cleared here and refilled by updateImageViewList once the new images are in the
        // container.
        imageViewList.clear()
        // With a recycleBin, the heart overlay is clickable and receives taps, and
        // getRealImageAction gives the images no click action of their own. Without one, the
        // overlay lets taps through to the images.
        if (recycleBin != null) {
            mFeedHeartFl.isClickable = true
            mHeartShapeHelper.onSingleClickAction = Action1 { event: MotionEvent ->
                removeDoubleClickTipTv()

                // A single tap is mapped to the picture under the touch point; imageClickAction
                // runs only when that picture carries a String id tag.
                val imageView = getClickedImageView(event)
                if (imageView != null) {
                    val imageId = imageView.getTag(R.id.feed_list_image_id)
                    if (imageId is String) {
                        imageClickAction?.action(post, imageId)
                    }
                }
            }

            // The heart animation shows only for logged-in users. The like request is sent only
            // when the post is not yet a favourite and the page implements TCUserFunctionsOwner.
            mHeartShapeHelper.onDoubleClickAction = Action1 { event: MotionEvent ->
                if (AccountManager.isLogin){
                    removeDoubleClickTipTv()
                    mHeartShapeHelper.showHeartView(event)
                }

                if (!post.is_favorite) {
                    // The button shows the like at once, before the request's callback reports the
                    // final state to favoriteClicked as a double tap (isClickFavorite false).
                    mItemPostButtonsView?.updateLike(true)
                    (pageLifecycle as? TCUserFunctionsOwner)?.let {
                        it.getUserFunctions().updatePostLike(pageLifecycle, post, "double_like") { likeState: Boolean, _: Int ->
                            favoriteClicked(post, likeState, false)
                        }

                    }
                }
            }
        } else {
            mFeedHeartFl.isClickable = false
        }

        // historyMarkClickAction is passed in at this point, so a later setter call does not reach
        // this mark layout.
        if (feedCard.is_marked) {
            markLayoutHolder?.showMarkLayout(mLinearContainer, historyMarkClickAction)
        } else {
            markLayoutHolder?.hideMarkLayout(mLinearContainer)
        }

        val siteEntity: SiteEntity? = post.site
        mFeedHeaderView.setInitUpdateView(pageLifecycle, post, isCircleWorkTop(post))
        // The header's own arguments are ignored; the owner always receives the bound post and an
        // empty string.
        mFeedHeaderView.userClickAction = object : platform.util.action.Action2<PostCard, String> {
            override fun action(postCard: PostCard, s: String) {
                userClickAction?.action(post, "")

            }
        }

        mFeedHeaderView.followClickAction = object : Action0 {
            override fun action() {
                // The header's follow checkbox is passed along so the owner can change its state.
                followForPostClickAction?.action(post, mFeedHeaderView.cbBtnUserFollow)
            }
        }
        mFeedHeaderView.medalClickAction = object : Action0 {
            override fun action() {
                // Only posts with a site report a medal click, and the click carries that site's
                // id.
                siteEntity?.let {
                    medalClickAction?.action(it.site_id)
                }
            }
        }

        mExtraPostInfoView?.updateWithItem(pageLifecycle, post.extraInfoModel)
        mExtraPostInfoView?.labelClickAction = object : Action1<FeedExtraInfoModel> {
            override fun action(it: FeedExtraInfoModel) {
                // With a course bar, a label click logs with "recommend_reason" and opens the
                // course page; otherwise it falls back to the holder's item click action.
                if (it.bodyCourseBar != null) {
                    PaidCourseLogFacade.feedPaidCoursePhotoClickAction(post.post_id, it.bodyCourseBar!!.groupId, it.bodySiteName, "recommend_reason")
                    IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle, it.bodyCourseBar!!, false)
                } else {
                    itemClickAction?.action(this@FeedPicPostViewHolder)
                }
            }
        }
        mExtraPostInfoView?.barClickAction = object : Action1<FeedExtraInfoModel> {  //系列课进度条或继续学习按钮
            override fun action(t: FeedExtraInfoModel) {
                // The bar reacts only when a course bar exists, and it logs with "course_frame".
                if (t.bodyCourseBar != null) {
                    PaidCourseLogFacade.feedPaidCoursePhotoClickAction(post.post_id, t.bodyCourseBar!!.groupId, t.bodySiteName, "course_frame")
                    IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle, t.bodyCourseBar!!, false)
                }
            }
        }

        if (showCircleName(post)) {
            circleLabelTv.setVisible(true)
            updateTopicTagView(post, circleLabelTv, pageLifecycle, true)
        } else {
            circleLabelTv.setVisible(false)
        }

        // Old image views must leave the container before new ones are added; otherwise they would
        // pile up beside the new images and stay in the hit-test list.
        recycleContainer()

        // mItemList holds rows of images; when it is empty, nothing is added to the container.
        val size = post.mItemList.size
        val realImageAction: platform.util.action.Action2<String, View> = object : platform.util.action.Action2<String, View> {
            override fun action(imageId: String, view: View) {
                imageClickAction?.action(post, imageId)
            }
        }
        if (size >= 1) {
            // Style 1 shows only the first image of the first row, using the title image's entity
            // for that image's user_id when one exists. The count badge appears when the post has
            // more than one image.
            val multiPhotoStyle = AppSettingManager.instance().multiPhotoStyle
            if (multiPhotoStyle == 1) {     //大图模式
                val listImage = post.mItemList[0]
                val image = listImage[0]
                val showImageEntity = post.title_image?.getShowImageEntity(image.user_id) ?: image
                AppData.inst().setSingleImageViewData(pageLifecycle, showImageEntity, mContainerView, getRealImageAction(realImageAction), recycleBin)
                if (post.images.size > 1) {
                    updateImageCountLayout(post)
                } else {
                    mImageCount.visibility = View.GONE
                }

            } else { //瀑布流模式
                // In any other style the first row is added, and then a second row flagged true
                // when it exists. With rows of 3 and 3, a 9-image post shows the badge and a
                // 6-image post hides it; a single row always hides it.
                val listImages = post.mItemList[0]

                AppData.inst().addImageLayout(pageLifecycle, listImages, mContainerView, false, getRealImageAction(realImageAction), recycleBin)

                if (size >= 2) {
                    val listImages2 = post.mItemList[1]
                    AppData.inst().addImageLayout(pageLifecycle, listImages2, mContainerView, true,
                            getRealImageAction(realImageAction), recycleBin)

                    if (post.images.size > listImages.size + listImages2.size) {
                        updateImageCountLayout(post)
                    } else {
                        mImageCount.visibility = View.GONE
                    }
                } else {
                    mImageCount.visibility = View.GONE
                }
            }
        }

        // This must follow the image layout, because it reads the container's current children.
        updateImageViewList()

        // The footer copies tagClickAction and commentBtnClickAction here, so values set later do
        // not reach it until the next bind.
        mItemPostFooterView?.setPageLifecycle(pageLifecycle, pageRefer.pageName, pageRefer.pageRefer)
        mItemPostFooterView?.setInitUpdateView(post, recycleBin)
        mItemPostFooterView?.tagClickAction = tagClickAction
        mItemPostFooterView?.commentBtnClickAction = commentBtnClickAction
        mItemPostButtonsView?.setPageLifecycle(pageLifecycle)
        mItemPostButtonsView?.setPostUpdateView(post.is_favorite, post.isCollected)
        // The certificate button is shown according to the same check that decides the click
        // below.
        mItemPostButtonsView?.updateCertificate(AntCertificateUtils.isAntCertificateButtonVisible(post))
        mItemPostButtonsView?.certificateClickAction = object : Action0 {
            override fun action() {
                if (AntCertificateUtils.isAntCertificateButtonVisible(post)) {
                    // The description prefers the title, then the excerpt, and falls back to an
                    // empty string.
                    val description = if (!post.title.isNullOrEmpty()) post.title else if (!post.excerpt.isNullOrEmpty()) post.excerpt else ""
                    AntCertificateUtils.gotoCertificateShareActivity(
                            pageRefer.activityContext!!,
                            post.ledger_success_img_id, post.siteId, post.post_id, description
                    )
                } else {
                    // When the certificate button check fails, the blockchain service dialog opens
                    // on the page's activity instead; every click is logged with "feed".
                    pageLifecycle.toActivity()?.dialogFactory?.showBlockchainServiceDialog(pageRefer.pageName, true)
                }
                AntCertificateLogHelper.blockClick("feed")
            }
        }
        mItemPostButtonsView?.likeClickAction = object : Action0 {
            override fun action() {
                // Passes the card's current favourite flag as the like state and marks the click
                // as coming from the button.
                favoriteClicked(post, post.is_favorite, true)
            }
        }
        mItemPostButtonsView?.commentBtnClickAction = object : Action0 {
            override fun action() {
                // "comment_send" tells the owner that the comment button was the source.
                commentBtnClickAction?.action(post, "comment_send")
            }
        }

        mItemPostButtonsView?.shareClickAction = object : Action0 {
            override fun action() {
                shareClickAction?.action(post, "")
            }
        }

        mItemPostButtonsView?.collectClickAction = object : Action0 {
            override fun action() {
                collectClickAction?.action(post)
            }
        }

        mItemPostButtonsView?.moreClickAction = object : Action0 {
            override fun action() {
                moreClickAction?.action(post)
            }
        }

        // The share layout shows only for recommended posts whose powerShare flag is set. Clearing
        // the flag makes it appear once per card, even when the card is bound again.
        if (post.recommend) {
            if (feedCard.powerShare) {
                feedCard.powerShare = false
                mFeedShareLayoutHolder.showShareLayout(pageLifecycle, mPicContainerLayout, post, shareClickAction)
            } else {
                mFeedShareLayoutHolder.hideShareLayout()
            }
        } else {
            mFeedShareLayoutHolder.hideShareLayout()
        }

        // Records when this post was bound.
        post.statTime = System.currentTimeMillis()


        if (post.site?.showVerificationTitle() == true) {
            // The label shows the reason of the first verification entry, and only when the site
            // asks for a verification title.
            mVerifyView.text = post.site!!.verification_list[0].verification_reason
            mVerifyView.setVisible(true)
        } else {
            mVerifyView.setVisible(false)
        }
    }

    /**
     * 加工ImageAction, 如果使用了回收池，重置imageAction。
     * @param realImageAction 原始imageAction
     */
    private fun getRealImageAction(realImageAction: platform.util.action.Action2<String, View>?): platform.util.action.Action2<String, View>? {
        // With a pool, the images get no action of their own (null) because taps reach them
        // through HeartShapeHelper; without a pool, the given action is used unchanged.
        return if (recycleBin != null) null else realImageAction
    }

    fun updateFooterUserCommentView(show: Boolean) {
        mItemPostFooterView?.updateFooterUserCommentView(show)
    }

    override fun updateHotComments(post: PostCard) {
        mItemPostFooterView?.updatePostHotCommentView(post, recycleBin)
    }

    /**
     * 每次Bind ViewHolder完成后, 该方法必须设置完成.<br></br>
     * 提前获取到所有显示的原图对应的view
     */
    private fun updateImageViewList() {
        //提前判断双击是否点到的图片
        imageViewList.clear()
        // Collects ImageViews one level deep, both direct children and children of row groups;
        // image views nested deeper are not found by the hit test.
        val childCount = mContainerView.childCount
        for (i in 0 until childCount) {
            val childAt = mContainerView.getChildAt(i)
            if (childAt is ViewGroup) {
                for (j in 0 until childAt.childCount) {
                    val child = childAt.getChildAt(j)
                    if (child is ImageView) {
                        imageViewList.add(child)
                    }
                }
            } else if (childAt is ImageView) {
                imageViewList.add(childAt)
            }
        }
    }


    /**
     * Compares the touch point with each image's bounds in the container's coordinates, adding the
     * row's left and top when the image sits in a row. An image spanning top 0 to 200 inside a row
     * at top 300 matches y values from 300 to 500. Edges count as inside, and the first match
     * wins.
     */
    private fun getClickedImageView(event: MotionEvent): ImageView? {
        var contianerLeft: Int
        var contianerTop: Int
        for (imageView in imageViewList) {
            contianerLeft = 0
            contianerTop = 0

            val parent = imageView.parent
            if (parent != mContainerView
                && parent is ViewGroup) {
                contianerLeft = parent.left
                contianerTop = parent.top
            }

            if (imageView.left + contianerLeft <= event.x && imageView.right + contianerLeft >= event.x &&
                    imageView.top + contianerTop <= event.y && imageView.bottom + contianerTop >= event.y) {
                return imageView
            }
        }

        return null
    }

    internal fun favoriteClicked(post: PostCard, likeState: Boolean, isClickFavorite: Boolean) {
        //提示双击功能
        if (post.is_favorite && isClickFavorite && AccountManager.isLogin &&
                ( TestingEnvManager.isBubbleAlways() ||
                        (mDoubleClickTipTv == null
                                && !SharedPrefHelper.getInstance().getBoolean("tip_settings", "feed_double_click_tip", false)))) {
            mDoubleClickTipTv = TextView(itemView.context)
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER
            mDoubleClickTipTv?.setTextColor(itemView.context.resources.getColor(R.color.white))
            mDoubleClickTipTv?.text = "可以双击点赞了"
            mDoubleClickTipTv?.setBackgroundResource(R.drawable.bg_btn_12)
            mDoubleClickTipTv?.textSize = 15f
            val horizontal = UiUtils.dip2Px(itemView.context, 20.0f).toInt()
            val vertical = UiUtils.dip2Px(itemView.context, 10.0f).toInt()
            mDoubleClickTipTv?.setPadding(horizontal, vertical, horizontal, vertical)
            mFeedHeartFl.addView(mDoubleClickTipTv, layoutParams)

            // Storing the flag keeps the tip from showing again once the preference is saved, even
            // after the app restarts.
            SharedPrefHelper.getInstance().getEditor("tip_settings")
                    .putBoolean("feed_double_click_tip", true).apply()

            // The tip removes itself after 5000 ms.
            mFeedHeartFl.postDelayed(object : Runnable {
                override fun run() {
                    removeDoubleClickTipTv()
                }
            }, 5000)
            // Listeners of this event can call handleDoubleClickTipShowEvent to scroll the card
            // into view.
            EventBus.getDefault().post(DoubleClickTipShowEvent(post))
        }
        // A call from the double-tap path has isClickFavorite false, which makes this true; the
        // button, the footer and the owner then all receive the new state.
        isDoubleLike = !isClickFavorite
        mItemPostButtonsView?.updateLike(likeState)

        mItemPostFooterView?.updateUserLikeView(post)
        likeClickAction?.action(post, isDoubleLike)
    }

    /**
     * 首页双击点赞有气泡提示消失
     */
    internal fun removeDoubleClickTipTv() {
        // Removes TextView children of the heart overlay, where the tip is the TextView that gets
        // added; nothing is touched once the page's view is no longer valid.
        if(pageLifecycle.isViewValid){
            for (i in 0 until mFeedHeartFl.childCount) {
                val childAt = mFeedHeartFl.getChildAt(i)
                if (childAt is TextView) {
                    mFeedHeartFl.removeView(childAt)
                }
            }
        }
    }

    private fun updateImageCountLayout(postCard: PostCard) {
        mImageCount.visibility = View.VISIBLE
        // The badge click reports the post to imageCountClickAction, which the owner reads at
        // click time.
        mImageCount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                imageCountClickAction?.action(postCard)
            }
        })
        // The label is the formatted pic_count_tip with the total image count, followed by two
        // spaces.
        val count = postCard.images.size.toString()
        val format = itemView.resources.getString(R.string.pic_count_tip)
        val str = String.format(format, count) + "  "
        val spannableStr = SpannableString(str)
        //加粗
        spannableStr.setSpan(ForegroundColorSpan(Color.BLACK), 1, count.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStr.setSpan(StyleSpan(Typeface.BOLD), 1, count.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //箭头图片
        val woman = ImageSpan(itemView.context, R.drawable.ic_arrow_down_them, ImageSpan.ALIGN_BASELINE)
        // The arrow drawable takes the place of the final trailing space and is aligned to the
        // text baseline.
        spannableStr.setSpan(woman, spannableStr.length - 1, spannableStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mImageCount.text = spannableStr
    }

    override fun showBubble(lifecycle: PageLifecycle?): View? {
        // The comment button in the buttons view becomes the bubble's anchor and the root frame
        // its container; the delegate returns the bubble view, or null.
        mCommentGuideBubbleDelegate.commentEntry = mItemPostButtonsView?.findViewById<View>(R.id.btn_comment)
        mCommentGuideBubbleDelegate.bubbleContainer = mBubbleContainer
        return mCommentGuideBubbleDelegate.showBubble(lifecycle, true)
    }

}
