/*
 * Binds a film-style post card in a feed list to its views, and runs a rotating tip animation with
 * a bubble animation while the card plays. make() builds the holder and init() looks up the child
 * views once and creates the site header. updateWithItem() then fills those views from a FeedCard
 * and routes every child click callback to the holder's public action fields, which the owning
 * list sets. The update* methods patch the held post and the matching child views after follow,
 * like, comment, share or collect changes, and startPlay() and stopPlay() share the isPlaying flag
 * and the saved play time.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.nineoldandroids.animation.ObjectAnimator
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.feed.model.FeedShareLayoutHolder
import com.ss.android.evvidex.feed.model.MarkLayoutHolder
import com.ss.android.evvidex.feed.view.feedheaderview.FeedHeaderViewForSite
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity
import com.ss.android.evvidex.photomovie.view.BubbingLayout
import com.ss.android.ui.tools.RecycleBin

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@LayoutResource(
    R.layout.feed_list_film_post_item
)
class FeedFilmPostViewHolder(val pageLifecycle: PageLifecycle,
                             itemView: View,
                             val pageName: String,
                             private val commentRecycleBin: RecycleBin<View>?,
                             private val markLayoutHolder: MarkLayoutHolder?) : BasePostFeedViewHolder(itemView), OnFilmPostPlayOrStopListener {

    /**
     * The animator is passed back into startRotateAnimator, which returns the one to keep;
     * mCurrentPlayTime holds what stopRotateAnimation returned and is the start point for the next
     * startPlay.
     */
    var mRotateAnimator: ObjectAnimator? = null
    var mCurrentPlayTime: Long = 0
    var mFilmTipImageView: ImageView? = null
    private val circleLabelTv: TextView by bind(itemView, R.id.tv_circle_name)

    /**
     * Found on first use; it is the anchor the share layout is shown over.
     */
    private val mPicContainerLayout: View by lazy {
        itemView.findViewById<View>(R.id.layout_pic_container)
    }

    /**
     * Uses the page's activity when pageLifecycleToActivity returns one, and the application
     * instance when it returns null.
     */
    private val mFeedShareLayoutHolder: FeedShareLayoutHolder by lazy {
        FeedShareLayoutHolder(EvviDexMethod.pageLifecycleToActivity(pageLifecycle)?: EvviDexApplication.instance())
    }

    /**
     * The flag is written to the held post as well as the header, so a later rebind of the same
     * card shows the same state; isFollower only reaches the header.
     */
    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        item?.postCard?.isFollowing = isFollowing
        mFeedHeaderView.updateUserFollow(isFollowing, isFollower)
    }

    /**
     * favoriteCount is not used; the like view is refreshed from the post after its flag is set.
     */
    override fun updateLike(isLike: Boolean, favoriteCount: Int) {
        item?.postCard?.is_favorite = isLike
        mItemPostButtonsView?.updateLike(isLike)
        // 更新喜欢
        item?.postCard?.let {
            mItemPostFooterView?.updateUserLikeView(it)
        }
    }

    override fun updateComment(comments: Int) {
        mItemPostButtonsView?.updateComment(comments)
    }

    override fun updateShare(shareCount: Int) {
        mItemPostButtonsView?.updateShare(shareCount)
    }

    /**
     * Only the flag is stored; collectCount is not used here.
     */
    override fun updateCollect(isCollected: Boolean, collectCount: Int) {
        item?.postCard?.isCollected = isCollected
        mItemPostButtonsView?.updateCollect(isCollected)
    }

    fun updateFooterUserCommentView(show: Boolean) {
        mItemPostFooterView?.updateFooterUserCommentView(show)
    }

    override fun updateHotComments(post: PostCard) {
        mItemPostFooterView?.updatePostHotCommentView(post, commentRecycleBin)
    }

    var userClickAction: Action2<PostCard, String>? = null
    var commentBtnClickAction: Action2<PostCard, String>? = null
    var shareClickAction: Action2<PostCard, String>? = null
    var moreClickAction: Action1<PostCard>? = null
    var likeFilmPostClickAction: Action2<PostCard, Boolean>? = null
    var collectClickAction: Action1<PostCard>? = null
    var imageClickAction: Action2<PostCard, String>? = null
    var historyMarkClickAction: Action0? = null
    var followForPostClickAction: Action2<PostCard, CheckBox>? = null
    var tagClickAction: Action1<TagEntity>? = null
    var medalClickAction: Action1<String>? = null


    /**
     * Both are set in init(); updateWithItem, startPlay and stopPlay use them, so init() must run
     * first.
     */
    private lateinit var musicAlbumPlayerView: ImageView
    protected lateinit var bubbleLayout: BubbingLayout

    override fun init() {
        mFilmTipImageView = itemView.findViewById(R.id.filmTipImageView)

        val feedHeaderContainerLayout = itemView.findViewById<FrameLayout>(
            R.id.fl_feed_header_container
        )
        mFeedHeaderView = FeedHeaderViewForSite(itemView.context)
        mFeedHeaderView.bindView(feedHeaderContainerLayout)

        musicAlbumPlayerView = itemView.findViewById(R.id.film_player_view)
        // A tap on the player image counts as a tap on the whole item and passes this holder to
        // itemClickAction.
        musicAlbumPlayerView.noDoubleClick {
            itemClickAction?.action(this)
        }

        mItemPostFooterView = itemView.findViewById(R.id.feed_item_footer_view)
        mItemPostButtonsView = itemView.findViewById(R.id.feed_item_post_buttons_view)
        mExtraPostInfoView = itemView.findViewById(R.id.feed_item_info_view)
        bubbleLayout = itemView.findViewById(R.id.bubble_layout)
    }

    override fun updateWithItem(feedCard: FeedCard) {
        val post = feedCard.postCard
        mItemPostButtonsView?.post = feedCard.postCard

        // Only the first image sizes the player view to the screen width; with no images the view
        // is not updated in this bind.
        val size = post.images.size
        if (size > 0) {
            val imageEntity = post.images[0] as ImageEntity
            AppData.inst().setImageViewDateFillScreenWidth(pageLifecycle, musicAlbumPlayerView, imageEntity, null)
        }

        bubbleLayout.setRecycleBin(commentRecycleBin)
        // Shown or hidden on every bind, so a reused item view does not keep the mark of an
        // earlier card.
        if (feedCard.is_marked()) {
            markLayoutHolder?.showMarkLayout(itemView, historyMarkClickAction)
        } else {
            markLayoutHolder?.hideMarkLayout(itemView)
        }

        // Captured for the medal callback, which sends site_id only when the post has a site.
        val siteEntity = post.site
        mFeedHeaderView.apply {
            setInitUpdateView(pageLifecycle, post, isCircleWorkTop(post))
            // Inside apply the bare names resolve to the header's own properties, so the holder's
            // fields are reached through this@FeedFilmPostViewHolder.
            userClickAction = Action2 { _, _ ->
                this@FeedFilmPostViewHolder.userClickAction?.action(post, "")
            }
            followClickAction = Action0 {
                followForPostClickAction?.action(post, cbBtnUserFollow)
            }
            medalClickAction = Action0 {
                siteEntity?.let { site ->
                    this@FeedFilmPostViewHolder.medalClickAction?.action(site.site_id)
                }
            }
        }

        // powerShare is used once: it is cleared before the share layout opens. A recommended card
        // with powerShare true shows the layout on its first bind; when it is bound again,
        // powerShare is false and hideShareLayout runs.
        if (post?.recommend == true && feedCard.powerShare) {
            feedCard.powerShare = false
            mFeedShareLayoutHolder.showShareLayout(pageLifecycle, mPicContainerLayout, post, shareClickAction)
        } else {
            mFeedShareLayoutHolder.hideShareLayout()
        }

        if (showCircleName(post)) {
            circleLabelTv.setVisible(true)
            updateTopicTagView(post, circleLabelTv, pageLifecycle, true)
        } else {
            circleLabelTv.setVisible(false)
        }

        mItemPostFooterView?.apply {
            // The refer value is read only when pageLifecycle implements PageRefer, and is an
            // empty string otherwise.
            setPageLifecycle(pageLifecycle, pageName, (pageLifecycle as? PageRefer)?.pageRefer ?: "")
            setInitUpdateView(post, commentRecycleBin)
            // The footer gets the holder's two-argument action itself, while the buttons view
            // below gets a wrapper that always passes "comment_send".
            commentBtnClickAction = this@FeedFilmPostViewHolder.commentBtnClickAction
        }
        mItemPostButtonsView?.apply {
            setPageLifecycle(pageLifecycle)
            setPostUpdateView(post.is_favorite, post.isCollected)
        }

        mItemPostFooterView?.tagClickAction = Action1 {
            tagClickAction?.action(it)
        }
        mItemPostButtonsView?.apply {
            // The footer's like view is refreshed from the post before the like is forwarded,
            // always with false as the second argument.
            likeClickAction = Action0 {
                mItemPostFooterView?.updateUserLikeView(post)
                likeFilmPostClickAction?.action(post, false)
            }
            commentBtnClickAction = Action0 {
                this@FeedFilmPostViewHolder.commentBtnClickAction?.action(post, "comment_send")
            }
            shareClickAction = Action0 {
                this@FeedFilmPostViewHolder.shareClickAction?.action(post, "")
            }
            moreClickAction = Action0 {
                this@FeedFilmPostViewHolder.moreClickAction?.action(post)
            }
            collectClickAction = Action0 {
                this@FeedFilmPostViewHolder.collectClickAction?.action(post)
            }
        }

        mExtraPostInfoView?.apply {
            updateWithItem(pageLifecycle, post.extraInfoModel)
            // With a course bar, a label tap logs "recommend_reason" and opens the course list or
            // detail page; without one it acts as a plain item tap.
            labelClickAction = Action1 {
                if (it.bodyCourseBar != null) {
                    PaidCourseLogFacade.feedPaidCoursePhotoClickAction(post.post_id, it.bodyCourseBar!!.groupId, it.bodySiteName, "recommend_reason")
                    IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle, it.bodyCourseBar!!, false)
                } else {
                    itemClickAction?.action(this@FeedFilmPostViewHolder)
                }
            }
            // Unlike the label, a bar tap without a course bar does nothing; with one it logs
            // "course_frame".
            barClickAction = Action1 {
                if (it.bodyCourseBar != null) {
                    PaidCourseLogFacade.feedPaidCoursePhotoClickAction(post.post_id, it.bodyCourseBar!!.groupId, it.bodySiteName, "course_frame")
                    IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle, it.bodyCourseBar!!, false)
                }
            }
        }

        // Stamps the post with the time of this bind.
        post.statTime = System.currentTimeMillis()
    }

    /**
     * Returns at once while already playing. The rotation (duration 4000, resuming at
     * mCurrentPlayTime) starts for any held post, but isPlaying and the 1000 bubble animation are
     * set only when mItemList has at least one entry and musicModel is present.
     */
    override fun startPlay() {
        if (isPlaying) {
            return
        }
        if (item?.postCard != null) {
            val postEn = item?.postCard
            mRotateAnimator = MusicSameAlbumListActivity.startRotateAnimator(mRotateAnimator, mFilmTipImageView, 4000, mCurrentPlayTime, pageLifecycle)
            // Elvis binds tighter than >=, so a null post or list counts as size 0 and fails the
            // check.
            if (postEn?.mItemList?.size ?: 0 >= 1) {
                if (postEn?.musicModel != null) {
                    isPlaying = true
                    bubbleLayout.startMyAnimationSet(1000)
                }
            }
        }
    }

    /**
     * Guards both startPlay and stopPlay so neither repeats its work.
     */
    private var isPlaying: Boolean = false
    override fun stopPlay() {
        if (!isPlaying) {
            return
        }
        isPlaying = false
        // The returned time is kept so the next startPlay resumes the rotation from here.
        mCurrentPlayTime = MusicSameAlbumListActivity.stopRotateAnimation(mRotateAnimator, mFilmTipImageView)
        bubbleLayout.stopMyAnimationSetSafe()
    }

    companion object {
        /**
         * When pItemView is null a new view is made by BaseViewHolder.makeView for this class;
         * otherwise the given view is reused.
         */
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle,
                 pageName: String,
                 commentRecycleBin: RecycleBin<View>?,
                 markLayoutHolder: MarkLayoutHolder?,
                 pItemView : View? = null) : FeedFilmPostViewHolder {
            val itemView = pItemView?: BaseViewHolder.makeView(FeedFilmPostViewHolder::class.java)
            return FeedFilmPostViewHolder(pageLifecycle, itemView, pageName, commentRecycleBin, markLayoutHolder)
        }
    }
}
