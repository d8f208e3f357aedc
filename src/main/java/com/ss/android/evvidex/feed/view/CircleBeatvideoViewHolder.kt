/*
 * Binds one feed card that holds a beat video into a list row. updateWithItem sizes and loads the
 * cover, then fills the title, the author header, the interactive bar and the comment input, in
 * that order. Most clicks are forwarded to the public action fields that the list's owner sets.
 * Follow, author and medal clicks go straight to the page's user functions or start an activity.
 * startPlay and stopPlay toggle a spinning icon and a bubble animation behind the isPlaying guard,
 * and likes, collects and follows that end in the on state are logged through logRecommendByType.
 */
package com.ss.android.evvidex.feed.view

import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.nineoldandroids.animation.ObjectAnimator
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import com.ss.android.evvidex.feed.controller.CommentGuideBubbleDelegate
import com.ss.android.evvidex.main.view.viewholder.FeedCommentInputView
import com.ss.android.evvidex.main.view.viewholder.IFeedInteract
import com.ss.android.evvidex.main.view.viewholder.TCInteractiveBar
import com.ss.android.evvidex.medal.controller.UserMedalActivity
import com.ss.android.evvidex.medal.view.UserMedalTagView
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity
import com.ss.android.evvidex.photomovie.view.BubbingLayout
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action3
import platform.util.tuple.Tuple2

/**
 * Besides binding, the holder answers the bubble, play/stop and feed-interaction interfaces. Those
 * callbacks only touch views that init or the bind delegates have already resolved.
 */
@LayoutResource(R.layout.circle_beatvideo_list_item)
class CircleBeatvideoViewHolder(
    internal val pageLifecycle: PageLifecycle,
    itemView: View
) :
        BaseViewHolder<FeedCard>(itemView),
        TCBubbleWrapper.BubbleOwner,
        OnFilmPostPlayOrStopListener,
        IFeedInteract {

    companion object {
        /**
         * Uses the given view when there is one; otherwise it asks BaseViewHolder.makeView to
         * build a view for this class.
         */
        fun make(pageLifecycle: PageLifecycle,pItemView: View? = null): CircleBeatvideoViewHolder {
            val itemView = pItemView ?: BaseViewHolder.makeView(CircleBeatvideoViewHolder::class.java)
            return CircleBeatvideoViewHolder(pageLifecycle, itemView)
        }
    }

    /**
     * Callbacks set by the list's owner. Each one is read when the click happens, not when the row
     * is bound, so setting it after binding still takes effect. A null callback makes that click
     * do nothing.
     */
    var tagClickAction: Action1<TagEntity>? = null
    var commentClickAction: Action1<VideoCard>? = null
    var descriptionClickAction: Action1<VideoCard>? = null
    /**
     * Called with this holder, an empty string and "share" when the interactive bar's share button
     * is tapped.
     */
    var shareClickAction: Action3<BaseViewHolder<*>, String, String>? = null
    var imageClickAction: Action1<VideoCard>? = null
    /**
     * Receives this holder rather than the card, so the owner can find which row to remove.
     */
    var ownerBeatVideoRemoveClickAction: Action1<BaseViewHolder<*>>? = null

    /**
     * These views are looked up through bind against itemView. They are separate from the lateinit
     * views that init fills.
     */
    private val avatarAiv: AvatarImageView       by bind(itemView, R.id.avatar_small)
    private val nameTv: TextView                 by bind(itemView, R.id.user_name)
    private val followCtv: CheckedTextView       by bind(itemView, R.id.btn_video_site_follow)
    private val removeTv: TextView               by bind(itemView, R.id.btn_remove)
    private val upperGroupLl: LinearLayout       by bind(itemView, R.id.user_upper_group)
    private val userMedalTagV: UserMedalTagView  by bind(itemView, R.id.v_user_medal)
    private val guideBubbleContainer: FrameLayout by bind(itemView, R.id.feed_item_circle_video_fl_root)
    private val interactiveBar: TCInteractiveBar by bind(itemView, R.id.item_interactive)
    private val commentView: FeedCommentInputView by bind(itemView, R.id.item_comment)
    /**
     * Used only in showBubble, which sets its comment entry and container before every show.
     */
    private val commentGuideBubbleDelegate = CommentGuideBubbleDelegate()

    /**
     * Filled in init. updateWithItem, startPlay and stopPlay read these, so calling them before
     * init throws UninitializedPropertyAccessException.
     */
    private lateinit var mCoverImageView: ImageView
    private lateinit var mSpinningIcon:   ImageView
    private lateinit var mContainer:      RelativeLayout
    private lateinit var mBubbleLayout:   BubbingLayout
    private lateinit var flContainer:     FrameLayout
    private lateinit var rlContainer:     RelativeLayout
    /**
     * Makes startPlay and stopPlay idempotent, so repeated calls neither restart the animations
     * nor stop them twice.
     */
    private             var isPlaying        = false
    var   mRotateAnimator: ObjectAnimator? = null
    /**
     * Holds the value returned by stopRotateAnimation and is handed back to the next
     * startRotateAnimator call.
     */
    var   mCurrentPlayTime: Long               = 0L


    /**
     * tvtitle is declared further down in the class but is assigned here along with the other
     * lateinit views.
     */
    override fun init() {
        mCoverImageView = itemView.findViewById(R.id.feed_beat_video_iv_cover)
        mBubbleLayout = itemView.findViewById(R.id.feed_beat_video_rl_bubble)
        mSpinningIcon = itemView.findViewById(R.id.feed_beat_video_iv_spinning_icon)
        mContainer = itemView.findViewById(R.id.container)
        tvtitle = itemView.findViewById(R.id.circle_title)
        rlContainer = itemView.findViewById(R.id.cover_Img_container)
        flContainer = itemView.findViewById(R.id.circle_beatvideo_title)
    }

    /**
     * Returns at once when the card has no video, leaving the views as the previous bind left
     * them.
     */
    override fun updateWithItem(feedCard: FeedCard) {
        val videoCard: VideoCard? = feedCard.videoCard
        videoCard ?: return
        val layoutParams = mCoverImageView.layoutParams
        val resources = mCoverImageView.context.resources
        val displayMetrics = resources.displayMetrics
        // The cover starts at full display width. The cover-detail branch may overwrite this with
        // the width chosen by getShowWidthHeight.
        layoutParams.width = displayMetrics.widthPixels
        val coverImgUrl: String?
        val coverDetail = videoCard.coverDetail
        // Falls back to videoCard.cover in a 9:16 portrait box when there is no detail, no detail
        // url, or a zero detail width. For example, a display 1080 px wide gives a height of 1080
        // * 16 / 9 = 1920.
        if (null == coverDetail || coverDetail.url.isNullOrEmpty() || coverDetail.width == 0) {
            coverImgUrl = videoCard.cover
            layoutParams.height = (layoutParams.width * 16 / 9.0f).toInt()
        } else {
            coverImgUrl = coverDetail.url
            // The computed width goes to both the outer container and the cover, so the two stay
            // the same width.
            val wh = getShowWidthHeight(coverDetail.width, coverDetail.height)
            wh.first?.let {
                mContainer.layoutParams.width = it.toInt()
                layoutParams.width = it.toInt()
            }
            wh.second?.let {
                layoutParams.height = it.toInt()
            }
        }
        // The fields were changed in place, so assigning the params back is what makes the view
        // lay out again with the new size.
        mCoverImageView.layoutParams = layoutParams
        // The Glide request is tied to pageLifecycle. When genGlideRequests returns null, nothing
        // is loaded. CenterCrop runs before RoundedCorners, so the corners are cut from the
        // cropped image.
        ImageLoaderUtils.genGlideRequests(pageLifecycle,mCoverImageView.context)?.load(coverImgUrl)
                ?.apply(RequestOptions().transforms(CenterCrop(),RoundedCorners(roundCorners)))
                ?.into(mCoverImageView)

        // The lambda captures this bind's videoCard, so a tap reports the card that was bound
        // last.
        mCoverImageView.noDoubleClick(rx.functions.Action1<Void> {
            imageClickAction?.action(videoCard)
        })
        // The title is filled first. The header, bar and comment input follow, and each reads the
        // whole feed card.
        updateIsStarWorkAndTitle(videoCard)
        updateHeaderView(feedCard)
        updateInteractiveBar(feedCard)
        updateCommentView(feedCard)
    }

    /**
     * Each part returns without changes when the card has no video.
     */
    private fun updateHeaderView(item: FeedCard) {
        updateAvatar(item)
        updateOwnerRemove(item)
        updateUserName(item)
        updateUserFollow(item)
        updateUserMedal(item)
    }

    private fun updateAvatar(item: FeedCard) {
        val videoCard: VideoCard? = item.videoCard
        videoCard?.run {
            // Without an author the default avatar shows, not the one the holder last bound.
            avatarAiv.updateItem(pageLifecycle,author?.icon ?: "", author?.verifications ?: 0, this.author?.verificationList)
            // Tapping the avatar opens the author's page and logs an "author" recommend event, the
            // same as tapping the name.
            avatarAiv.noDoubleClick(rx.functions.Action1<Void> {
                clickUser(this@run)
            })
        }
    }


    private fun updateUserName(item: FeedCard) {
        val videoCard: VideoCard? = item.videoCard
        videoCard?.run {
            nameTv.text = author?.name
            nameTv.noDoubleClick(rx.functions.Action1<Void> {
                clickUser(this@run)
            })
            // Keeps the name from pushing the medal tag out of the header row
            nameTv.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    var maxNameWidth = upperGroupLl.width
                    if (userMedalTagV.visible) {
                        maxNameWidth -= userMedalTagV.getContentWidth() + 5.dp.toInt()
                    }
                    maxNameWidth -= 5.dp.toInt()
                    if (nameTv.measuredWidth > maxNameWidth) {
                        val layoutParams = nameTv.layoutParams
                        layoutParams.width = maxNameWidth
                        nameTv.layoutParams = layoutParams
                    }
                    // Removing the listener inside onPreDraw limits the check to one pass.
                    // Returning true lets that draw go ahead.
                    nameTv.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
        }

    }

    private fun updateUserMedal(item: FeedCard) {
        val videoCard: VideoCard? = item.videoCard
        videoCard?.run {
            // The tag is hidden when the author wears no medal. Otherwise it shows the worn medal
            // and links to the medal page.
            if (author?.userMedalModel?.wearMedalModel == null) {
                userMedalTagV.visibility = View.GONE
            } else {
                userMedalTagV.visibility = View.VISIBLE
                userMedalTagV.update(author?.userMedalModel?.wearMedalModel!!)
                userMedalTagV.noDoubleClick(rx.functions.Action1<Void> {
                    // The medal page opens only when the page resolves to both an activity and a
                    // page refer. It receives the author's siteId as a string.
                    pageLifecycle.toActivity()?.let {
                        pageLifecycle.toPageRefer()?.let { refer ->
                            pageLifecycle.startActivity(UserMedalActivity.makeIntent(it, refer, author!!.siteId.toString()))
                        }
                    }
                })
            }
        }

    }

    /**
     * Opens the user page only when pageLifecycle implements TCUserFunctionsOwner. The "author"
     * event is logged either way.
     */
    private fun clickUser(videoCard: VideoCard) {
        (pageLifecycle as? TCUserFunctionsOwner)?.getUserFunctions()?.gotoUserPage(videoCard.author?.siteId.toString())
        logRecommendByType(videoCard,"author")
    }


    private fun updateOwnerRemove(item: FeedCard) {
        val videoCard: VideoCard? = item.videoCard
        videoCard?.run {
            // The remove button is shown only to a logged-in user for whom isOwner() is true.
            // Tapping it passes this holder to ownerBeatVideoRemoveClickAction.
            if (AccountManager.instance().isLogin && isOwner()) {
                removeTv.visibility = View.VISIBLE
                removeTv.noDoubleClick(rx.functions.Action1<Void> {
                    ownerBeatVideoRemoveClickAction?.action(this@CircleBeatvideoViewHolder)
                })
            } else {
                removeTv.visibility = View.GONE
            }
        }
    }

    private fun updateUserFollow(item: FeedCard) {
        val videoCard: VideoCard? = item.videoCard
        videoCard?.run {
            // The follow button is hidden when the logged-in user's id equals the author's siteId
            // as a string, so nobody is offered a follow of themselves.
            if (AccountManager.instance().isLogin &&
                    AccountManager.instance().userId == this.author?.siteId?.toString()) {
                followCtv.visibility = View.GONE
            } else {
                followCtv.visibility = View.VISIBLE
                if (this.author?.isFollowing == true) {
                    updateFollow(true, this.isFollower())
                } else {
                    updateFollow(false, this.isFollower())
                }
                // Reads item.videoCard at click time and asks for the opposite of the current
                // following state. The callback redraws the button with the result and stores it
                // in author.isFollowing. The "follow" event is logged as soon as a follow is
                // requested, based on the requested state rather than the result.
                followCtv.noDoubleClick(rx.functions.Action1<Void> {
                    item.videoCard?.let { videoCard ->
                        videoCard.author?.let { author ->
                            (pageLifecycle as? TCUserFunctionsOwner)?.let {
                                val isFollow = !author.isFollowing
                                it.getUserFunctions().updateUserFollow(
                                        pageLifecycle, videoCard.ttVideoId, "video", author.siteId.toString(),
                                        isFollow, "icon") { follow ->
                                    updateFollow(follow, author.isFollower)
                                    author.isFollowing = follow
                                }
                                if (isFollow) {
                                    logRecommendByType(item.videoCard,"follow")
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    override fun updateExtraInfo(feedCard: FeedCard) {
    }

    /**
     * The bar is initialised with this card, and all four of its callbacks are replaced on every
     * bind. This way they always refer to the current card and to the owner's current actions.
     */
    private fun updateInteractiveBar(item: FeedCard) {
        interactiveBar.init(pageLifecycle,item)

        // The event is logged only when the card reports the collected state after the tap, so
        // un-collecting is not logged.
        interactiveBar.onClickVideoCollectAction = object : Action1<VideoCard> {
            override fun action(videoCard: VideoCard) {
                if (videoCard.isCollected) {
                    logRecommendByType(videoCard,"collect")
                }
            }
        }

        // The event is logged only when the card reports the liked state after the tap, so
        // un-liking is not logged.
        interactiveBar.onClickVideoLikeAction = object : Action1<VideoCard> {
            override fun action(videoCard: VideoCard) {
                if (videoCard.liked) {
                    logRecommendByType(videoCard,"like")
                }
            }
        }

        // Forwards the bound card's video to the owner's commentClickAction. Nothing happens when
        // the card has no video.
        interactiveBar.commentClickAction = object : Action0 {
            override fun action() {
                item.videoCard?.let { commentClickAction?.action(it) }
            }
        }

        interactiveBar.shareClickAction = object : Action0 {
            override fun action() {
                shareClickAction?.action(this@CircleBeatvideoViewHolder, "", "share")
            }
        }
    }

    private fun updateCommentView(feedCard:FeedCard){
        commentView.init(pageLifecycle,feedCard)
    }

    /**
     * Uses an empty page name when the page has no refer.
     */
    internal fun logRecommendByType(videoCard: VideoCard,type: String){
        val pageName = pageLifecycle.toPageRefer()?.pageName ?: ""
        FeedLogHelper.circleFeedRecommendEventForVideo(videoCard,type,pageName)
    }

    /**
     * Does nothing unless playing. It keeps the value returned when the rotation stops, then stops
     * the bubble animation.
     */
    override fun stopPlay() {
        if (!isPlaying) {
            return
        }
        isPlaying = false

        mCurrentPlayTime = MusicSameAlbumListActivity.stopRotateAnimation(mRotateAnimator, mSpinningIcon)

        mBubbleLayout.stopMyAnimationSetSafe()
    }

    /**
     * Does nothing when already playing. It passes back the value stored by the last stopPlay and
     * keeps the returned animator for the next stop.
     */
    override fun startPlay() {
        if (isPlaying) {
            return
        }
        isPlaying = true

        mRotateAnimator = MusicSameAlbumListActivity.startRotateAnimator(mRotateAnimator, mSpinningIcon, 4000, mCurrentPlayTime,pageLifecycle)

        mBubbleLayout.startMyAnimationSet(1000)
    }

    /**
     * Only an empty title hides the view here. A title of only spaces is shown here, and then
     * updateTitle hides it because the content is blank.
     */
    private fun updateIsStarWorkAndTitle(videoCard: VideoCard) {
        if (videoCard.title.isNotEmpty()) {
            tvtitle.visibility = View.VISIBLE
            updateTitle(videoCard)
            tvtitle.noDoubleClick(rx.functions.Action1<Void> {
                descriptionClickAction?.action(videoCard)
            })
        } else {
            tvtitle.visibility = View.GONE
        }
    }

    /**
     * Read once per holder from application resources and used as the corner radius for the cover.
     */
    protected val roundCorners: Int = EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.topic_item_round_corner)
    private lateinit var tvtitle: TailCollapseTextView

    // Wide covers fill the available width; tall ones use the max card height, at least two thirds of the width
    protected fun getShowWidthHeight(width: Int, height: Int): Tuple2<Int, Int> {
        var maxWidth =
                ScreenUtil.getScreen_width() -
                EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.circle_margin_white)
        var max_height = EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.circle_feed_card_max_height)
        var w: Int
        var h: Int
        // For example, with maxWidth 1000 a 1600x900 image gives w = 1000 and h = 1000 / 1.777 =
        // 562. A height of zero also takes this branch: the ratio is infinite and h comes out as
        // 0.
        val wh = width >= height
        if (wh) {
            w = maxWidth
            h = (w.toDouble() / (width.toDouble() / height.toDouble())).toInt()
        } else {
            h = max_height
            // The height of a tall image is always max_height, and only the width is clamped. For
            // example, with max_height 800 and maxWidth 1000, a 900x1600 image gives 800 * 0.5625
            // = 450, which is raised to 666, two thirds of the width.
            w = Math.max((h * (width.toDouble() / height.toDouble())).toInt(),(maxWidth * 2.0 / 3).toInt())

        }
        return Tuple2( w, h )
    }


    private fun updateTitle(videoCard: VideoCard) {
        val content = getPostContentString(videoCard)
        if (content.isBlank()) {
            tvtitle.visible = false
        } else {
            tvtitle.visible = true
            tvtitle.setContent(content)
        }
    }

    private val positionArray = SparseArray<TagEntity>()
    /**
     * The text is built from the title alone. A missing or empty title gives an empty string.
     */
    private fun getPostContentString(videoCard: VideoCard): String {
        positionArray.clear()
        val builder = StringBuilder()
        if (!TextUtils.isEmpty(videoCard.title)) {
            builder.append(videoCard.title)
        }
        return builder.toString()
    }

    /**
     * The comment entry and container are set again on each call, because the holder may have been
     * rebound since the last bubble.
     */
    override fun showBubble(lifecycle: PageLifecycle?): View? {
        commentGuideBubbleDelegate.commentEntry = itemView.findViewById(R.id.comment_text)
        commentGuideBubbleDelegate.bubbleContainer = guideBubbleContainer
        return commentGuideBubbleDelegate.showBubble(lifecycle, false)
    }

    override fun updateLike(isFavorite: Boolean, favorites: Int) {
        interactiveBar.updateLikeView(isFavorite, favorites)
    }

    override fun updateComment(commentCount: Int) {
        interactiveBar.updateCommentView(commentCount)
    }

    override fun updateCollect(isCollected: Boolean, collectNum: Int) {
        interactiveBar.updateCollectView(isCollected, collectNum)
    }

    override fun updateShare(shareCount: Int) {
    }

    /**
     * Sets the checked state from isFollowing. The label comes from Utils.getFollowText, which
     * uses both flags.
     */
    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        followCtv.isChecked = isFollowing
        followCtv.text = Utils.getFollowText(isFollowing, isFollower)
    }

    /**
     * Updates the count first, then resets the download icon's animation.
     */
    override fun updateDownload(downloadCount: Int) {
        interactiveBar.updateDownloadView(downloadCount)
        interactiveBar.setDownloadDefaultAnim()
    }
}
