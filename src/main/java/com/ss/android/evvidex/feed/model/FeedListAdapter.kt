/*
 * Builds the view holders for a feed list and wires each one to the click and event listeners that
 * the hosting screen registers. The constructor can pre-inflate common card layouts on a
 * background thread through AsyncLayoutInflater and park the views in mAsyncInflateViewRecycleBin,
 * keyed by view type. onCreateActualViewHolder later takes the parked view for the requested type
 * and passes it to that holder's make factory. The AppConsts.useNewFeedUiAbValue flag picks
 * between two holder families for photo, film, video, beat-video, banner and course cards, and the
 * constructor uses the same flag to pick which layouts to pre-inflate. Most holders receive a copy
 * of the current listener, so listener setters should be called before holders are created, while
 * doLogOnBindHolder adds exposure logging for two circle-area holders, guarded by the public
 * first-bind flags.
 */
package com.ss.android.evvidex.feed.model

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.ImageFilterModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ScoreCard
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.detail.view.FeedCollectionViewHolder
import com.ss.android.evvidex.feed.view.EmptyFeedViewHolder
import com.ss.android.evvidex.feed.view.FeedAdChuanshanjiaContainerHolder
import com.ss.android.evvidex.feed.view.FeedAssignmentViewHolder
import com.ss.android.evvidex.feed.view.FeedBannerViewHolder
import com.ss.android.evvidex.feed.view.FeedContributionWorkHolder
import com.ss.android.evvidex.feed.view.FeedFilmPostViewHolder
import com.ss.android.evvidex.feed.view.FeedHotCircleHolder
import com.ss.android.evvidex.feed.view.FeedLeaderBoardUserHolder
import com.ss.android.evvidex.feed.view.FeedLinkDumpHolder
import com.ss.android.evvidex.feed.view.FeedPhotoContestHolder
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.feed.view.FeedRecommendWallpaperHolder
import com.ss.android.evvidex.feed.view.FeedTextPostViewHolder
import com.ss.android.evvidex.feed.view.FeedTopicViewHolder
import com.ss.android.evvidex.feed.view.NewFeedTextPostHolder
import com.ss.android.evvidex.feed.view.PaidCourseSaleViewholder
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.feed.view.RecommendCommonVideoHolder
import com.ss.android.evvidex.feed.view.RecommendCourseHolder
import com.ss.android.evvidex.feed.view.RecommendEventViewHolder
import com.ss.android.evvidex.feed.view.RecommendGroupViewHolder
import com.ss.android.evvidex.feed.view.RecommendMusicVideoViewHolder
import com.ss.android.evvidex.feed.view.RecommendScoreViewHolder
import com.ss.android.evvidex.feed.view.RecommendTagViewHolder
import com.ss.android.evvidex.feed.view.RecommendUserViewHolder
import com.ss.android.evvidex.feed.view.TopicHotViewHolder
import com.ss.android.evvidex.feed.view.RecommendMomentViewHolder
import com.ss.android.evvidex.feed.view.TopicRecommendViewHolder
import com.ss.android.evvidex.main.view.viewholder.BasePostHolder
import com.ss.android.evvidex.main.view.viewholder.FeedBannerHolder
import com.ss.android.evvidex.main.view.viewholder.FeedBeatVideoHolder
import com.ss.android.evvidex.main.view.viewholder.FeedCourseHolder
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder
import com.ss.android.evvidex.main.view.viewholder.FeedTextPostHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.video.common.BaseCourseHolder
import com.ss.android.evvidex.video.common.BaseVideoHolder
import com.ss.android.ui.tools.RecycleBin

import kotlin.Unit

import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * 描述：首页feed流adapter
 */
class FeedListAdapter constructor(
        fragment: BaseHomeFragment,
        pageRefer: PageRefer,
        asyncLayoutInflater: AsyncLayoutInflater?,
        private val mRecyclerView: RecyclerView?,

        isHomePage:Boolean = false
) : BaseFeedListAdapter(fragment, pageRefer, isHomePage) {

    /**
     * Shared by the photo and film holders created below. It uses the application object as
     * context when the fragment has no activity at construction time, so the argument passed to
     * MarkLayoutHolder is never null.
     */
    private val markLayoutHolder = MarkLayoutHolder(fragment.activity ?: EvviDexApplication.instance())

    /**
     * View pool from FeedAdapterHelper, read once per adapter instance. It is handed to the
     * holders whose factories accept one: the photo, text, tag, user and older film holders.
     */
    private val mRecycleBin: RecycleBin<View> = FeedAdapterHelper.getFeedRecycleBin()

    /**
     * Public so the host can set it again. While it is true, the next bind of a TopicHotViewHolder
     * logs one exposure of the recommended circle area and clears the flag.
     */
    var isRecommendFirstBind = true

    /**
     * While it is true, the next FeedTopicViewHolder bind logs nothing and only clears the flag.
     * Only the binds after that log the circles that are visible.
     */
    var isMyFirstBind = true

    init {
        // Pre-inflation happens only when an inflater is supplied. Without one, nothing is queued
        // here, and the cache gets no views from this constructor.
        if (asyncLayoutInflater != null) {
            // A null root means the inflated views come back with no parent, which
            // onCreateActualViewHolder requires before it reuses them. The callbacks also receive
            // this null as their third argument.
            val parent = null
            // Passed unchanged to asyncInflateRecursive for the photo layout. The film request
            // below passes 2 instead.
            val groupType = 3

            //异步加载合集
            asyncLayoutInflater.inflate(BaseViewHolder.getLayoutResId(FeedCollectionViewHolder::class.java), parent) { view, resid, parent1 ->
                logInflateTime(TYPE_COLLECTION)
                // The callback fires only after inflation finishes, by which time the fragment may
                // be gone. Checking isDestroyed keeps views that no screen will use out of the
                // cache. Every callback below repeats the same guard.
                if (!fragment.isDestroyed) {
                    // Keyed by the view-type constant, so onCreateActualViewHolder finds the view
                    // by looking up the same constant.
                    mAsyncInflateViewRecycleBin.put(TYPE_COLLECTION, view)
                }
            }

            //异步加载话题
            asyncLayoutInflater.inflate(BaseViewHolder.getLayoutResId(FeedTopicViewHolder::class.java), parent) { view, resid, parent ->
                logInflateTime(TYPE_TOPIC)
                if (!fragment.isDestroyed) {
                    mAsyncInflateViewRecycleBin.put(TYPE_TOPIC, view)
                }
            }

            //异步加载新版付费课程视图
            asyncLayoutInflater.inflate(BaseViewHolder.getLayoutResId(PaidCourseSaleViewholder::class.java), parent) { view, resid, parent ->
                logInflateTime(mTypeCourse)
                // Parked under mTypeCourse, which onCreateActualViewHolder hands to
                // PaidCourseSaleViewholder together with the parked view.
                if (!fragment.isDestroyed) {
                    mAsyncInflateViewRecycleBin.put(mTypeCourse, view)
                }
            }

            // 异步加载图片
            val picPostLayoutId = when (AppConsts.useNewFeedUiAbValue) {
                // Chosen with the same flag test as the TYPE_POST_PHOTO branch of
                // onCreateActualViewHolder. A parked view therefore matches the layout that
                // branch's holder expects, as long as the flag does not change between
                // construction and holder creation.
                1 -> BaseViewHolder.getLayoutResId(FeedPicPostHolder::class.java)
                else -> BaseViewHolder.getLayoutResId(FeedPicPostViewHolder::class.java)
            }
            
            // Issues two photo-layout requests, each through asyncInflateRecursive with groupType,
            // rather than the single direct inflate used for the other types.
            for (i in 0 until 2) {
                asyncInflateRecursive(asyncLayoutInflater, groupType, picPostLayoutId, TYPE_POST_PHOTO)
            }

            // 异步加载胶片
            if (AppConsts.useNewFeedUiAbValue != 1) {
                // When the flag is 1, the TYPE_FILM branch builds a FeedPicPostHolder instead, so
                // no film layout is queued in that case.
                val filmLayoutRes = BaseViewHolder.getLayoutResId(FeedFilmPostViewHolder::class.java)
                val filmType = 2
                // Film requests pass 2 where the photo requests pass groupType.
                asyncInflateRecursive(asyncLayoutInflater, filmType, filmLayoutRes, TYPE_FILM)
            }

            // 异步加载文字
            val textPostLayoutId = when (AppConsts.useNewFeedUiAbValue) {
                1 -> BaseViewHolder.getLayoutResId(FeedTextPostHolder::class.java)
                else -> BaseViewHolder.getLayoutResId(FeedTextPostViewHolder::class.java)
            }
            // The text layout follows the same flag test as the photo layout: FeedTextPostHolder
            // for value 1, FeedTextPostViewHolder otherwise.
            asyncLayoutInflater.inflate(textPostLayoutId, parent) { view, resid, parent ->
                logInflateTime(TYPE_POST_TEXT)
                if (!fragment.isDestroyed) {
                    mAsyncInflateViewRecycleBin.put(TYPE_POST_TEXT, view)
                }
            }

            // 异步加载视频
            val videoLayoutId = when (AppConsts.useNewFeedUiAbValue) {
                1 -> BaseViewHolder.getLayoutResId(FeedVideoHolder::class.java)
                else -> BaseViewHolder.getLayoutResId(RecommendCommonVideoHolder::class.java)
            }
            // The video layout follows the same flag as the TYPE_VIDEO branch: FeedVideoHolder's
            // layout for value 1, RecommendCommonVideoHolder's otherwise.
            asyncLayoutInflater.inflate(videoLayoutId, parent) { view, resid, parent ->
                logInflateTime(TYPE_VIDEO)
                if (!fragment.isDestroyed) {
                    mAsyncInflateViewRecycleBin.put(TYPE_VIDEO, view)
                }
            }

            // 异步加载新版卡点视频
            val newMusicVideoLayoutId = when (AppConsts.useNewFeedUiAbValue) {
                1 -> BaseViewHolder.getLayoutResId(FeedBeatVideoHolder::class.java)
                else -> BaseViewHolder.getLayoutResId(RecommendMusicVideoViewHolder::class.java)
            }
            // Parked under TYPE_NEW_FILM, matching the beat-video holder that branch chooses for
            // each flag value.
            asyncLayoutInflater.inflate(newMusicVideoLayoutId, parent) { view, resid, parent ->
                logInflateTime(TYPE_NEW_FILM)
                if (!fragment.isDestroyed) {
                    mAsyncInflateViewRecycleBin.put(TYPE_NEW_FILM, view)
                }
            }

            // 异步加载推荐用户组
            val recommendGroupLayoutId = BaseViewHolder.getLayoutResId(RecommendGroupViewHolder::class.java)
            // The recommended-group layout has no flag variant. The TYPE_SITE_LIST branch passes
            // this parked view to RecommendGroupViewHolder.
            asyncLayoutInflater.inflate(recommendGroupLayoutId, parent) { view, resid, parent ->
                logInflateTime(TYPE_SITE_LIST)
                if (!fragment.isDestroyed) {
                    mAsyncInflateViewRecycleBin.put(TYPE_SITE_LIST, view)
                }
            }

            // Called once every request is queued. AsyncLayoutInflater posts its results through a
            // main-thread handler, so when the constructor runs on the main thread, this call
            // comes before all of the callbacks above, and each of those logs its own type.
            logInflateTime(-1)
        }
    }

    /**
     * The getters and setters from here on expose the listener slots one by one. None of them
     * validates its argument, and every slot accepts null.
     */
    fun getAdDislikeClickAction(): Action1<FeedCard>? {
        return adDislikeClickAction
    }

    fun getImageFilterClickAction(): Action1<ImageFilterModel>? {
        return imageFilterClickAction
    }

    fun getVideoItemClickAction(): Action1<VideoCard>? {
        return videoItemClickAction
    }

    fun setVideoItemClickAction(videoItemClickAction: Action1<VideoCard>?) {
        this.videoItemClickAction = videoItemClickAction
    }

    fun getVideoUserClickAction(): Action1<VideoCard>? {
        return videoUserClickAction
    }

    fun setVideoUserClickAction(videoUserClickAction: Action1<VideoCard>?) {
        this.videoUserClickAction = videoUserClickAction
    }

    fun getVideoLikeCountClickAction(): Action1<VideoCard>? {
        return videoLikeCountClickAction
    }

    fun setVideoLikeCountClickAction(videoLikeCountClickAction: Action1<VideoCard>?) {
        this.videoLikeCountClickAction = videoLikeCountClickAction
    }

    fun getVideoCommentClickAction(): Action1<VideoCard>? {
        return videoCommentClickAction
    }

    fun setVideoCommentClickAction(videoCommentClickAction: Action1<VideoCard>?) {
        this.videoCommentClickAction = videoCommentClickAction
    }

    /**
     * For the flag-1 video and beat-video holders, videoItemClickAction is read at click time
     * inside a wrapper. The older holders, and the flag-1 beat-video image click, keep a copy
     * taken at creation. Replacing it later therefore reaches those copies only in holders created
     * afterwards.
     */
    private var videoItemClickAction: Action1<VideoCard>? = null
    private var videoUserClickAction: Action1<VideoCard>? = null
    private var videoLikeCountClickAction: Action1<VideoCard>? = null
    private var videoCommentClickAction: Action1<VideoCard>? = null

    /**
     * Handed only to FeedAdChuanshanjiaContainerHolder, as its dislikeAction.
     */
    private var adDislikeClickAction: Action1<FeedCard>? = null

    fun setAdDislikeClickAction(adDislikeClickAction: Action1<FeedCard>?) {
        this.adDislikeClickAction = adDislikeClickAction
    }

    /**
     * Only the flag-1 photo holder receives this listener.
     */
    private var imageFilterClickAction: Action1<ImageFilterModel>? = null

    fun setImageFilterClickAction(imageFilterClickAction: Action1<ImageFilterModel>?) {
        this.imageFilterClickAction = imageFilterClickAction
    }

    /**
     * The event holder's wrapper passes the holder itself to this slot, reading the field at click
     * time.
     */
    private var eventItemClickAction: Action1<RecommendEventViewHolder>? = null

    private var eventTagClickAction: Action1<PostCard>? = null

    /**
     * bannerItemClickAction is reached through click-time wrappers in both banner branches. The
     * other banner slots are copied into the holder when it is made. The flag-1 banner holder
     * takes only the item and close listeners.
     */
    private var bannerItemClickAction: Action1<FeedCard>? = null
    private var bannerUserClickAction: Action1<FeedCard>? = null
    private var bannerFollowClickAction: Action1<FeedBannerViewHolder>? = null
    private var bannerCloseClickAction: Action1<FeedCard>? = null
    /**
     * A Kotlin function type rather than an Action interface. It goes only to the flag-1 photo
     * holder.
     */
    private var feedBannerItemClickAction: ((String, PostCard) -> Unit)? = null

    /**
     * The three score listeners go only to RecommendScoreViewHolder and are copied in at creation.
     */
    private var scoreCloseClickAction: Action1<RecommendScoreViewHolder>? = null
    /**
     * Receives the card, an image id and the holder's root view. The older photo and film holders
     * get a two-argument wrapper that adds itemView as the third argument, while the flag-1
     * holders keep a direct copy.
     */
    private var imageClickAction: Action3<PostCard, String, View>? = null
    private var goodScoreClickAction: Action1<RecommendScoreViewHolder>? = null
    private var feedbackClickAction: Action1<RecommendScoreViewHolder>? = null
    /**
     * Forwarded only to FeedTopicViewHolder.
     */
    private var onCancelHorizontalScrollAction: Action1<MotionEvent>? = null
    /**
     * Receives the clicked view, the holder and a type string. The flag-1 video and course holders
     * reach it through wrappers that read it at click time, while the older video and course
     * holders keep a copy.
     */
    private var playAreaClickAction: Action3<View, BaseViewHolder<*>, String>? = null

    /**
     * The holder-typed slots here are called with the holder that raised the event, which the
     * wrappers in onCreateActualViewHolder capture.
     */
    private var tagItemClickAction: Action1<RecommendTagViewHolder>? = null
    private var assignmentItemClickAction: Action1<FeedAssignmentViewHolder>? = null
    private var tagClickAction: Action1<TagEntity>? = null
    private var userItemClickAction: Action1<RecommendUserViewHolder>? = null
    /**
     * Wrappers in the video branches forward holder, type and position to this slot at share time.
     * The flag-1 beat-video holder keeps a direct copy instead.
     */
    private var shareVideoClickAction: Action3<BaseViewHolder<*>, String, String>? = null

    /**
     * These slots are copied directly into the older video and beat-video holders. The flag-1
     * holders do not receive them.
     */
    private var videoUserFollowClickAction: Action1<RecommendBaseVideoViewHolder>? = null
    private var collectVideoClickAction: Action1<RecommendBaseVideoViewHolder>? = null
    private var favoriteVideoClickAction: Action1<RecommendBaseVideoViewHolder>? = null
    private var moreVideoClickAction: Action3<RecommendBaseVideoViewHolder, String, String>? = null
    private var videoCloseClickAction: Action1<RecommendBaseVideoViewHolder>? = null

    /**
     * Given to the older photo holder as its image-count listener and to the text holder. The
     * older film holder reaches it through a click-time wrapper that skips cards without a
     * postCard.
     */
    private var postItemClickAction: Action1<PostCard>? = null
    fun getEventTagClickAction(): Action1<PostCard>? {
        return eventTagClickAction
    }

    fun setEventTagClickAction(eventTagClickAction: Action1<PostCard>?) {
        this.eventTagClickAction = eventTagClickAction
    }

    fun getBannerItemClickAction(): Action1<FeedCard>? {
        return bannerItemClickAction
    }

    fun setBannerItemClickAction(bannerItemClickAction: Action1<FeedCard>?) {
        this.bannerItemClickAction = bannerItemClickAction
    }

    fun getBannerUserClickAction(): Action1<FeedCard>? {
        return bannerUserClickAction
    }

    fun setBannerUserClickAction(bannerUserClickAction: Action1<FeedCard>?) {
        this.bannerUserClickAction = bannerUserClickAction
    }

    fun getBannerFollowClickAction(): Action1<FeedBannerViewHolder>? {
        return bannerFollowClickAction
    }

    fun setBannerFollowClickAction(bannerFollowClickAction: Action1<FeedBannerViewHolder>?) {
        this.bannerFollowClickAction = bannerFollowClickAction
    }

    fun getBannerCloseClickAction(): Action1<FeedCard>? {
        return bannerCloseClickAction
    }

    fun setBannerCloseClickAction(bannerCloseClickAction: Action1<FeedCard>?) {
        this.bannerCloseClickAction = bannerCloseClickAction
    }

    fun getFeedBannerItemClickAction(): ((String, PostCard) -> Unit)? {
        return feedBannerItemClickAction
    }

    fun setFeedBannerItemClickAction(feedBannerItemClickAction: ((String, PostCard) -> Unit)?) {
        this.feedBannerItemClickAction = feedBannerItemClickAction
    }

    fun getScoreCloseClickAction(): Action1<RecommendScoreViewHolder>? {
        return scoreCloseClickAction
    }

    fun setScoreCloseClickAction(scoreCloseClickAction: Action1<RecommendScoreViewHolder>?) {
        this.scoreCloseClickAction = scoreCloseClickAction
    }

    fun getPlayAreaClickAction(): Action3<View, BaseViewHolder<*>, String>? {
        return playAreaClickAction
    }

    fun setPlayAreaClickAction(playAreaClickAction: Action3<View, BaseViewHolder<*>, String>?) {
        this.playAreaClickAction = playAreaClickAction
    }

    fun getImageClickAction(): Action3<PostCard, String, View>? {
        return imageClickAction
    }

    fun setImageClickAction(imageClickAction: Action3<PostCard, String, View>?) {
        this.imageClickAction = imageClickAction
    }

    fun getGoodScoreClickAction(): Action1<RecommendScoreViewHolder>? {
        return goodScoreClickAction
    }

    fun setGoodScoreClickAction(goodScoreClickAction: Action1<RecommendScoreViewHolder>?) {
        this.goodScoreClickAction = goodScoreClickAction
    }

    fun getFeedbackClickAction(): Action1<RecommendScoreViewHolder>? {
        return feedbackClickAction
    }

    fun setFeedbackClickAction(feedbackClickAction: Action1<RecommendScoreViewHolder>?) {
        this.feedbackClickAction = feedbackClickAction
    }

    fun getOnCancelHorizontalScrollAction(): Action1<MotionEvent>? {
        return onCancelHorizontalScrollAction
    }

    fun setOnCancelHorizontalScrollAction(onCancelHorizontalScrollAction: Action1<MotionEvent>?) {
        this.onCancelHorizontalScrollAction = onCancelHorizontalScrollAction
    }

    fun getEventItemClickAction(): Action1<RecommendEventViewHolder>? {
        return eventItemClickAction
    }

    fun setEventItemClickAction(eventItemClickAction: Action1<RecommendEventViewHolder>?) {
        this.eventItemClickAction = eventItemClickAction
    }

    fun getTagItemClickAction(): Action1<RecommendTagViewHolder>? {
        return tagItemClickAction
    }

    fun setTagItemClickAction(tagItemClickAction: Action1<RecommendTagViewHolder>?) {
        this.tagItemClickAction = tagItemClickAction
    }

    fun getAssignmentItemClickAction(): Action1<FeedAssignmentViewHolder>? {
        return assignmentItemClickAction
    }

    fun setAssignmentItemClickAction(assignmentItemClickAction: Action1<FeedAssignmentViewHolder>?) {
        this.assignmentItemClickAction = assignmentItemClickAction
    }

    fun getTagClickAction(): Action1<TagEntity>? {
        return tagClickAction
    }

    fun setTagClickAction(tagClickAction: Action1<TagEntity>?) {
        this.tagClickAction = tagClickAction
    }

    fun getUserItemClickAction(): Action1<RecommendUserViewHolder>? {
        return userItemClickAction
    }

    fun setUserItemClickAction(userItemClickAction: Action1<RecommendUserViewHolder>?) {
        this.userItemClickAction = userItemClickAction
    }

    fun getShareVideoClickAction(): Action3<BaseViewHolder<*>, String, String>? {
        return shareVideoClickAction
    }

    fun setShareVideoClickAction(shareVideoClickAction: Action3<BaseViewHolder<*>, String, String>?) {

        this.shareVideoClickAction = shareVideoClickAction
    }

    fun getMoreVideoClickAction(): Action3<RecommendBaseVideoViewHolder, String, String>? {
        return moreVideoClickAction
    }

    fun setMoreVideoClickAction(moreVideoClickAction: Action3<RecommendBaseVideoViewHolder, String, String>?) {
        this.moreVideoClickAction = moreVideoClickAction
    }

    fun getVideoCloseClickAction(): Action1<RecommendBaseVideoViewHolder>? {
        return videoCloseClickAction
    }

    fun setVideoCloseClickAction(videoCloseClickAction: Action1<RecommendBaseVideoViewHolder>?) {
        this.videoCloseClickAction = videoCloseClickAction
    }

    fun getVideoUserFollowClickAction(): Action1<RecommendBaseVideoViewHolder>? {
        return videoUserFollowClickAction
    }

    fun setVideoUserFollowClickAction(videoUserFollowClickAction: Action1<RecommendBaseVideoViewHolder>?) {
        this.videoUserFollowClickAction = videoUserFollowClickAction
    }

    fun getCollectVideoClickAction(): Action1<RecommendBaseVideoViewHolder>? {
        return collectVideoClickAction
    }

    fun setCollectVideoClickAction(collectVideoClickAction: Action1<RecommendBaseVideoViewHolder>?) {
        this.collectVideoClickAction = collectVideoClickAction
    }

    fun getFavoriteVideoClickAction(): Action1<RecommendBaseVideoViewHolder>? {
        return favoriteVideoClickAction
    }

    fun setFavoriteVideoClickAction(favoriteVideoClickAction: Action1<RecommendBaseVideoViewHolder>?) {
        this.favoriteVideoClickAction = favoriteVideoClickAction
    }

    /**
     * mViewMoreAction takes no arguments and goes only to RecommendGroupViewHolder, as does
     * mUserGroupUserClickAction. historyMarkClickAction also takes no arguments and goes to both
     * photo holders and both film holders.
     */
    private var mViewMoreAction: Action0? = null
    private var mUserGroupUserClickAction: Action1<SiteCard>? = null
    private var historyMarkClickAction: Action0? = null

    fun getMViewMoreAction(): Action0? {
        return mViewMoreAction
    }

    fun setMViewMoreAction(mViewMoreAction: Action0?) {
        this.mViewMoreAction = mViewMoreAction
    }

    fun getMUserGroupUserClickAction(): Action1<SiteCard>? {
        return mUserGroupUserClickAction
    }

    fun setMUserGroupUserClickAction(mUserGroupUserClickAction: Action1<SiteCard>?) {
        this.mUserGroupUserClickAction = mUserGroupUserClickAction
    }

    fun getHistoryMarkClickAction(): Action0? {
        return historyMarkClickAction
    }

    fun setHistoryMarkClickAction(historyMarkClickAction: Action0?) {
        this.historyMarkClickAction = historyMarkClickAction
    }

    /**
     * Both follow listeners receive the site and the CheckBox that was tapped. The first goes to
     * RecommendUserViewHolder, the second to RecommendGroupViewHolder.
     */
    private var followForUserClickAction: Action2<SiteEntity, CheckBox>? = null
    private var followForUserGroupClickAction: Action2<SiteEntity, CheckBox>? = null

    fun getFollowForUserClickAction(): Action2<SiteEntity, CheckBox>? {
        return followForUserClickAction
    }

    fun setFollowForUserClickAction(followForUserClickAction: Action2<SiteEntity, CheckBox>?) {
        this.followForUserClickAction = followForUserClickAction
    }

    fun getFollowForUserGroupClickAction(): Action2<SiteEntity, CheckBox>? {
        return followForUserGroupClickAction
    }

    fun setFollowForUserGroupClickAction(followForUserGroupClickAction: Action2<SiteEntity, CheckBox>?) {
        this.followForUserGroupClickAction = followForUserGroupClickAction
    }

    /**
     * Forwarded only to RecommendUserViewHolder.
     */
    private var reasonClickAction: Action1<ReferenceEntity>? = null

    fun getReasonClickAction(): Action1<ReferenceEntity>? {
        return reasonClickAction
    }

    fun setReasonClickAction(reasonClickAction: Action1<ReferenceEntity>?) {
        this.reasonClickAction = reasonClickAction
    }

    /**
     * Copied into the older photo holder, the text holder and the older film holder.
     */
    private var collectPostClickAction: Action1<PostCard>? = null

    fun getCollectPostClickAction(): Action1<PostCard>? {
        return collectPostClickAction
    }

    fun setCollectPostClickAction(collectPostClickAction: Action1<PostCard>?) {
        this.collectPostClickAction = collectPostClickAction
    }

    private var favoriteCountClickAction: Action1<String>? = null

    fun getFavoriteCountClickAction(): Action1<String>? {
        return favoriteCountClickAction
    }

    fun setFavoriteCountClickAction(favoriteCountClickAction: Action1<String>?) {
        this.favoriteCountClickAction = favoriteCountClickAction
    }

    /**
     * Goes to the same three holders as collectPostClickAction: the older photo holder, the text
     * holder and the older film holder.
     */
    private var followForPostClickAction: Action2<PostCard, CheckBox>? = null

    fun getFollowForPostClickAction(): Action2<PostCard, CheckBox>? {
        return followForPostClickAction
    }

    fun setFollowForPostClickAction(followForPostClickAction: Action2<PostCard, CheckBox>?) {
        this.followForPostClickAction = followForPostClickAction
    }

    /**
     * Also goes to the older photo, text and older film holders. Video cards use
     * moreVideoClickAction instead.
     */
    private var moreClickAction: Action1<PostCard>? = null

    fun getMoreClickAction(): Action1<PostCard>? {
        return moreClickAction
    }

    fun setMoreClickAction(moreClickAction: Action1<PostCard>?) {
        this.moreClickAction = moreClickAction
    }

    /**
     * Receives the card and a Boolean. It is the like listener of the older photo and film
     * holders.
     */
    private var favoritePostClickAction: Action2<PostCard, Boolean>? = null

    fun getFavoritePostClickAction(): Action2<PostCard, Boolean>? {
        return favoritePostClickAction
    }

    fun setFavoritePostClickAction(favoritePostClickAction: Action2<PostCard, Boolean>?) {
        this.favoritePostClickAction = favoritePostClickAction
    }

    fun getPostItemClickAction(): Action1<PostCard>? {
        return postItemClickAction
    }

    fun setPostItemClickAction(postItemClickAction: Action1<PostCard>?) {
        this.postItemClickAction = postItemClickAction
    }

    /**
     * Only FeedLeaderBoardUserHolder receives this listener.
     */
    private var feedLeaderBoardCloseAction: Action1<FeedLeaderBoardUserHolder>? = null

    fun getFeedLeaderBoardCloseAction(): Action1<FeedLeaderBoardUserHolder>? {
        return feedLeaderBoardCloseAction
    }

    fun setFeedLeaderBoardCloseAction(feedLeaderBoardCloseAction: Action1<FeedLeaderBoardUserHolder>?) {
        this.feedLeaderBoardCloseAction = feedLeaderBoardCloseAction
    }

    /**
     * Only the flag-1 photo holder receives it, as musicPlayMuteChangeAction. The flag-1 film
     * branch does not set it.
     */
    private var postMusicPlayMuteChangeAction: Action1<Boolean>? = null

    fun getPostMusicPlayMuteChangeAction(): Action1<Boolean>? {
        return postMusicPlayMuteChangeAction
    }

    fun setPostMusicPlayMuteChangeAction(postMusicPlayMuteChangeAction: Action1<Boolean>?) {
        this.postMusicPlayMuteChangeAction = postMusicPlayMuteChangeAction
    }

    /**
     * Long-press listener given only to the flag-1 photo holder, as picLongClickAction.
     */
    private var feedContentLongClickAction: Action1<PostCard>? = null

    fun getFeedContentLongClickAction(): Action1<PostCard>? {
        return feedContentLongClickAction
    }

    fun setFeedContentLongClickAction(feedContentLongClickAction: Action1<PostCard>?) {
        this.feedContentLongClickAction = feedContentLongClickAction
    }

    /**
     * Called with the card and a source string. The flag-1 photo and film holders reach it through
     * a wrapper that passes "comment_send". The older photo holder, the text holder and the older
     * film holder get it directly.
     */
    private var commentBtnClickAction: Action2<PostCard, String>? = null

    fun getCommentBtnClickAction(): Action2<PostCard, String>? {
        return commentBtnClickAction
    }

    fun setCommentBtnClickAction(commentBtnClickAction: Action2<PostCard, String>? ) {
        this.commentBtnClickAction = commentBtnClickAction
    }

    /**
     * The flag-1 photo and film wrappers drop the holder's third share argument before calling
     * this slot. The older holders get it directly.
     */
    private var shareClickAction: Action2<PostCard, String>? = null

    fun getShareClickAction(): Action2<PostCard, String>? {
        return shareClickAction
    }

    fun setShareClickAction(shareClickAction: Action2<PostCard, String>?) {
        this.shareClickAction = shareClickAction
    }

    /**
     * The user-click listener for the older photo holder, the text holder and the older film
     * holder.
     */
    private var userPostClickAction: Action2<PostCard, String>? = null

    fun getUserPostClickAction(): Action2<PostCard, String>? {
        return userPostClickAction
    }
    fun setUserPostClickAction(userPostClickAction: Action2<PostCard, String>?) {
        this.userPostClickAction = userPostClickAction
    }

    /**
     * Resolves a holder for each viewType. Each branch calls the holder's make factory, passing
     * the parked view when the factory accepts one, and then wires listeners, either as copies or
     * as wrappers that read the field at event time. Every branch assigns a holder, and unknown
     * types fall back to EmptyFeedViewHolder.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<FeedCard>? {
        var viewHolder: BaseViewHolder<FeedCard>? = null
        val startTime = System.currentTimeMillis()
        // 异步加载好的View已被添加到父布局时不能复用
        val cachedView: View? = mAsyncInflateViewRecycleBin.get(viewType)
        // ViewGroup.addView throws for a child that already has a parent. A parked view that is
        // already attached somewhere is therefore replaced by null before it reaches the factory.
        val view = if (cachedView?.parent != null) null else cachedView
        // Logged at error level with an fps prefix, giving a per-type record of cache misses.
        LogcatUtils.e("fps viewRecycleBin $viewType getView null ${view == null}")
        when (viewType) {
            // For photo posts, flag value 1 uses FeedPicPostHolder with the recycler view;
            // otherwise FeedPicPostViewHolder is made with pageRefer. Both share mRecycleBin and
            // markLayoutHolder.
            TYPE_POST_PHOTO -> {
                if (AppConsts.useNewFeedUiAbValue == 1) {
                    val holder = FeedPicPostHolder.make(fragment, mRecyclerView, mRecycleBin, markLayoutHolder, view)
                    viewHolder = holder
                    // Adapts the one-argument comment callback to the two-argument listener with a
                    // fixed source tag, reading the field at click time.
                    holder.commentClickAction = Action1<PostCard> { postCard ->
                        commentBtnClickAction?.action(postCard, "comment_send")
                    }
                    // The third share argument is ignored here.
                    holder.shareClickAction = Action3<PostCard, String, String> { postCard, type, _ ->
                        shareClickAction?.action(postCard, type)
                    }
                    holder.historyMarkClickAction = historyMarkClickAction
                    holder.imageClickAction = imageClickAction
                    holder.itemClickAction = itemClickAction
                    holder.feedBannerItemClickAction = feedBannerItemClickAction
                    holder.musicPlayMuteChangeAction = postMusicPlayMuteChangeAction
                    holder.imageFilterClickAction = imageFilterClickAction
                    holder.picLongClickAction = feedContentLongClickAction
                } else {
                    val holder = FeedPicPostViewHolder.make(fragment, pageRefer, mRecycleBin, markLayoutHolder, view)
                    viewHolder = holder
                    holder.setImageCountClickAction(postItemClickAction)
                    holder.setUserClickAction(userPostClickAction)
                    // Adds the holder's root view as the third argument that imageClickAction
                    // expects.
                    holder.setImageClickAction(Action2<PostCard, String> { postcard, imageId ->
                        imageClickAction?.action(postcard, imageId, holder.itemView)
                    })
                    holder.setLikeClickAction(favoritePostClickAction)
                    holder.setCollectClickAction(collectPostClickAction)
                    holder.setCommentBtnClickAction(commentBtnClickAction)
                    holder.setShareClickAction(shareClickAction)
                    holder.setMoreClickAction(moreClickAction)
                    holder.setFollowForPostClickAction(followForPostClickAction)
                    holder.setHistoryMarkClickAction(historyMarkClickAction)
                    holder.setTagClickAction(tagClickAction)
                    // Medal clicks go to medalClickAction with the user id.
                    holder.setMedalClickAction(Action1<String> { userId -> medalClickAction(userId) })
                    holder.itemClickAction = itemClickAction
                    holder.belongCircleTagListener = belongCircleTagListener
                }
            }
            TYPE_POST_TEXT -> {
                // Text posts use NewFeedTextPostHolder for both flag values. The fragment fills
                // two parameters of make.
                val holder = NewFeedTextPostHolder.make(fragment, fragment, mRecycleBin, null)
                viewHolder = holder
                holder.itemClickAction = itemClickAction
                holder.setPostItemClickAction(postItemClickAction)
                holder.setUserClickAction(userPostClickAction)
                holder.setCollectClickAction(collectPostClickAction)
                holder.setCommentBtnClickAction(commentBtnClickAction)
                holder.setShareClickAction(shareClickAction)
                holder.setMoreClickAction(moreClickAction)
                holder.setFollowForPostClickAction(followForPostClickAction)
                holder.setTagClickAction(tagClickAction)
                holder.setMedalClickAction(Action1<String> { userId -> medalClickAction(userId) })
                holder.setBelongCircleTagListener(belongCircleTagListener)
            }
            TYPE_TAG_RECOM -> {
                val holder = RecommendTagViewHolder.make(fragment, mRecycleBin)
                viewHolder = holder
                // The argument is ignored and the captured holder is passed instead, so the
                // listener receives the RecommendTagViewHolder type.
                holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> {
                    tagItemClickAction?.action(holder)
                }
            }
            TYPE_EVENT_RECOM -> {
                val holder = RecommendEventViewHolder.make(fragment)
                viewHolder = holder
                // Same pattern as the tag branch: the event listener receives the captured
                // RecommendEventViewHolder.
                holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> {
                    eventItemClickAction?.action(holder)
                }
            }
            TYPE_SITE -> {
                // Both the item click and the user click of this holder go to userItemClickAction
                // with the holder. The String from the user click is dropped.
                val holder = RecommendUserViewHolder.make(fragment, mRecycleBin, view)
                viewHolder = holder
                holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> {
                    userItemClickAction?.action(holder)
                }
                holder.followForUserClickAction = followForUserClickAction
                holder.reasonClickAction = reasonClickAction
                holder.userClickAction = Action1<String> {
                    userItemClickAction?.action(holder)
                }
            }
            TYPE_SITE_LIST -> {
                val holder = RecommendGroupViewHolder.make(fragment, view)
                viewHolder = holder
                holder.setViewMoreAction(mViewMoreAction)
                holder.setFollowGroupUserClickAction(followForUserGroupClickAction)
                holder.mUserGroupUserClickAction = mUserGroupUserClickAction
            }
            TYPE_BANNER -> {
                if (AppConsts.useNewFeedUiAbValue == 1) {
                    // The flag-1 banner holder receives the recycler view and the parked view.
                    // bannerCloseClickAction becomes closeClickAction here but disLikeClickAction
                    // in the older holder.
                    val holder = FeedBannerHolder.make(fragment, mRecyclerView, view)
                    viewHolder = holder
                    holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> {
                        // A holder with a null item returns without calling the listener, so
                        // bannerItemClickAction never receives null.
                        val item = it.item ?: return@Action1
                        bannerItemClickAction?.action(item)
                    }
                    holder.closeClickAction = bannerCloseClickAction
                } else {
                    // The older banner holder is made without a parked view and additionally gets
                    // the user, follow and medal listeners.
                    val holder = FeedBannerViewHolder.make(fragment, pageRefer)
                    viewHolder = holder
                    holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> {
                        val item = it.item ?: return@Action1
                        bannerItemClickAction?.action(item)
                    }
                    holder.userBannerClickAction = bannerUserClickAction
                    holder.disLikeClickAction = bannerCloseClickAction
                    holder.followBannerClickAction = bannerFollowClickAction
                    holder.medalClickAction = Action1<String> { userId -> medalClickAction(userId) }
                }
            }
            TYPE_SCORE -> {
                val holder = RecommendScoreViewHolder.make(fragment)
                viewHolder = holder
                holder.goodScoreClickAction = goodScoreClickAction
                holder.feedbackClickAction = feedbackClickAction
                holder.scoreCloseClickAction = scoreCloseClickAction
            }
            TYPE_VIDEO -> {
                if (AppConsts.useNewFeedUiAbValue == 1) {
                    // The literal 0 is passed to make unchanged, and FeedCourseHolder receives the
                    // same value.
                    val holder = FeedVideoHolder.make(fragment, mRecyclerView, 0, view)
                    viewHolder = holder
                    holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> {
                        // Only a card that carries a videoCard reaches videoItemClickAction. Other
                        // cards are ignored.
                        val videoCard = it.item?.videoCard
                        if (videoCard != null) {
                            videoItemClickAction?.action(videoCard)
                        }
                    }
                    // Forwards BaseVideoHolder instances to the listener typed for
                    // BaseViewHolder<*>, reading the field at click time.
                    holder.playAreaClickAction = Action3<View, BaseVideoHolder, String> { clickedView, videoHolder, type ->
                        playAreaClickAction?.action(clickedView, videoHolder, type)
                    }
                    holder.commentClickAction = videoCommentClickAction
                    // The VideoCard argument is dropped, and the holder itself is forwarded with
                    // the type and position strings.
                    holder.shareClickAction = Action3<VideoCard, String, String> { _, type, position ->
                        shareVideoClickAction?.action(holder, type, position)
                    }
                } else {
                    // The older video holder takes the page name. Most video listeners are copied
                    // in directly, including bottomClickAction, which is set to
                    // videoItemClickAction.
                    val holder = RecommendCommonVideoHolder.make(fragment, pageRefer.pageName, view)
                    viewHolder = holder
                    holder.bottomClickAction = videoItemClickAction
                    holder.playAreaClickAction = playAreaClickAction
                    holder.videoUserClickAction = videoUserClickAction
                    holder.videoLikeClickAction = favoriteVideoClickAction
                    holder.videoCommentClickAction = videoCommentClickAction
                    holder.shareClickAction = Action3<RecommendBaseVideoViewHolder, String, String> { videoHolder, type, position ->
                        shareVideoClickAction?.action(videoHolder, type, position)
                    }
                    holder.moreClickAction = moreVideoClickAction
                    holder.videoCloseClickAction = videoCloseClickAction
                    holder.videoUserFollowClickAction = videoUserFollowClickAction
                    holder.collectVideoClickAction = collectVideoClickAction
                    holder.videoLikeCountClickAction = videoLikeCountClickAction
                }
            }
            TYPE_NEW_FILM -> {
                if (AppConsts.useNewFeedUiAbValue == 1) {
                    // In the flag-1 beat-video holder, videoItemClickAction serves both the item
                    // wrapper and, as a direct copy, the image click.
                    val holder = FeedBeatVideoHolder.make(fragment, mRecyclerView, view)
                    viewHolder = holder
                    holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> {
                        val videoCard = it.item?.videoCard
                        if (videoCard != null) {
                            videoItemClickAction?.action(videoCard)
                        }
                    }
                    holder.imageClickAction = videoItemClickAction
                    holder.commentClickAction = videoCommentClickAction
                    holder.shareClickAction = shareVideoClickAction
                } else {
                    // The older beat-video holder mirrors the older video holder's wiring, without
                    // playAreaClickAction and videoLikeCountClickAction, and it adds
                    // tagClickAction.
                    val holder = RecommendMusicVideoViewHolder.make(fragment, pageRefer.pageName, view)
                    viewHolder = holder
                    holder.bottomClickAction = videoItemClickAction
                    holder.videoUserClickAction = videoUserClickAction
                    holder.videoLikeClickAction = favoriteVideoClickAction
                    holder.videoCommentClickAction = videoCommentClickAction
                    holder.shareClickAction = Action3<RecommendBaseVideoViewHolder, String, String> { videoHolder, type, position ->
                        shareVideoClickAction?.action(videoHolder, type, position)
                    }
                    holder.moreClickAction = moreVideoClickAction
                    holder.videoCloseClickAction = videoCloseClickAction
                    holder.videoUserFollowClickAction = videoUserFollowClickAction
                    holder.collectVideoClickAction = collectVideoClickAction
                    holder.tagClickAction = tagClickAction
                }
            }
            TYPE_ASSIGNMENT -> {
                // make takes no fragment here. The wrapper forwards the holder to
                // assignmentItemClickAction.
                val holder = FeedAssignmentViewHolder.make()
                viewHolder = holder
                holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> {
                    assignmentItemClickAction?.action(holder)
                }
            }
            TYPE_FILM -> {
                if (AppConsts.useNewFeedUiAbValue == 1) {
                    // Under flag 1, film cards reuse the photo holder with a smaller listener set
                    // than TYPE_POST_PHOTO: the banner-item, mute, filter and long-press listeners
                    // are not set.
                    val holder = FeedPicPostHolder.make(fragment, mRecyclerView, mRecycleBin, markLayoutHolder, view)
                    viewHolder = holder
                    holder.commentClickAction = Action1<PostCard> { postCard ->
                        commentBtnClickAction?.action(postCard, "comment_send")
                    }
                    holder.shareClickAction = Action3<PostCard, String, String> { postCard, type, _ ->
                        shareClickAction?.action(postCard, type)
                    }
                    holder.historyMarkClickAction = historyMarkClickAction
                    holder.imageClickAction = imageClickAction
                    holder.itemClickAction = itemClickAction
                } else {
                    // The older film holder takes the page name. Its item click unwraps postCard
                    // and skips cards without one.
                    val holder = FeedFilmPostViewHolder.make(fragment, pageRefer.pageName, mRecycleBin, markLayoutHolder, view)
                    viewHolder = holder
                    holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> {
                        val postCard = it.item?.postCard
                        if (postCard != null) {
                            postItemClickAction?.action(postCard)
                        }
                    }
                    holder.userClickAction = userPostClickAction
                    holder.imageClickAction = Action2<PostCard, String> { postcard, imageId ->
                        imageClickAction?.action(postcard, imageId, holder.itemView)
                    }
                    holder.likeFilmPostClickAction = favoritePostClickAction
                    holder.collectClickAction = collectPostClickAction
                    holder.shareClickAction = shareClickAction
                    holder.moreClickAction = moreClickAction
                    holder.followForPostClickAction = followForPostClickAction
                    holder.historyMarkClickAction = historyMarkClickAction
                    holder.commentBtnClickAction = commentBtnClickAction
                    holder.tagClickAction = tagClickAction
                    holder.medalClickAction = Action1<String> { userId -> medalClickAction(userId) }
                    holder.belongCircleTagListener = belongCircleTagListener
                }
            }
            TYPE_WALL_PAPER -> {
                // The wallpaper holder gets no listeners and no parked view.
                viewHolder = FeedRecommendWallpaperHolder.make(fragment, pageRefer.pageName)
            }
            TYPE_TOPIC -> {
                // The topic holder receives the view parked under TYPE_TOPIC and only the
                // horizontal-scroll cancel listener.
                val holder = FeedTopicViewHolder.make(fragment, pageRefer.pageName, view)
                holder.onCancelHorizontalScrollAction = onCancelHorizontalScrollAction
                viewHolder = holder
            }
            mTypeCourse -> {
                // The course-sale holder receives the view parked under mTypeCourse.
                viewHolder = PaidCourseSaleViewholder.make(fragment, pageRefer.pageName, view)
            }
            TYPE_TOPIC_HOT -> {
                // The !! throws NullPointerException if the fragment has no activity when this
                // holder is created.
                viewHolder = TopicHotViewHolder.make(fragment.activity!!, fragment, pageRefer.pageName, view)
            }
            TYPE_FEED_TOPIC -> {
                // Uses a fixed page name rather than pageRefer.pageName, and the same !! on the
                // activity applies.
                viewHolder = TopicRecommendViewHolder.make(fragment.activity!!, fragment, "recommend_circle_area", view)
            }
            TYPE_COLLECTION -> {
                // The fragment fills two parameters of make and comes with the view parked under
                // TYPE_COLLECTION.
                viewHolder = FeedCollectionViewHolder.make(fragment, fragment, view)
            }
            // The explicit unknown type and the else branch both produce an EmptyFeedViewHolder,
            // so no view type leaves viewHolder unassigned.
            mTypeUnknown -> {
                viewHolder = EmptyFeedViewHolder.make()
            }
            mTypeCourseGroup -> {
                if (AppConsts.useNewFeedUiAbValue == 1) {
                    // The flag-1 course holder forwards play-area clicks through a click-time
                    // wrapper. The older one, made with the parent, keeps a copy.
                    val holder = FeedCourseHolder.make(fragment, mRecyclerView, 0)
                    viewHolder = holder
                    holder.playAreaClickAction = Action3<View, BaseCourseHolder, String> { clickedView, courseHolder, type ->
                        playAreaClickAction?.action(clickedView, courseHolder, type)
                    }
                } else {
                    val holder = RecommendCourseHolder.make(fragment, parent)
                    viewHolder = holder
                    holder.playAreaClickAction = playAreaClickAction
                }
            }
            mTypeLinkDump -> {
                // These holders are made with the parent ViewGroup and no parked view.
                viewHolder = FeedLinkDumpHolder.make(fragment, parent)
            }
            mTypeOpenEvent -> {
                viewHolder = FeedPhotoContestHolder.make(fragment, parent)
            }
            TYPE_LEADER_BOARD -> {
                val holder = FeedLeaderBoardUserHolder.make(fragment, parent)
                viewHolder = holder
                holder.feedLeaderBoardCloseAction = feedLeaderBoardCloseAction
            }
            TYPE_HOT_TOPIC -> {
                viewHolder = FeedHotCircleHolder.make(fragment, parent)
            }
            TYPE_CHUANSHANJIA_AD -> {
                // apply sets the dislike listener on the new holder before the holder is assigned.
                viewHolder = FeedAdChuanshanjiaContainerHolder.make(fragment, parent).apply {
                    dislikeAction = adDislikeClickAction
                }
            }
            TYPE_HOT_CONTRIBUTION_WORK -> {
                viewHolder = FeedContributionWorkHolder.make(fragment)
            }
            TYPE_MOMENT -> {
                viewHolder = RecommendMomentViewHolder.make(fragment, parent)
            }
            else -> {
                viewHolder = EmptyFeedViewHolder.make()
            }
        }
        return viewHolder
    }

    /**
     * Builds a standalone score card with type "score" and an empty ScoreCard. Nothing here adds
     * it to items.
     */
    fun getScoreFeed(): FeedCard {
        val card = FeedCard()
        card.type = "score"
        card.scoreCard = ScoreCard()
        return card
    }

    fun firstIsBanner(): Boolean {
        // An empty list returns false, and a null first element also yields false through the safe
        // call.
        if (items.size > 0) {
            return items[0]?.type == "banner"
        }
        return false
    }

    fun firstIsAssignment(): Boolean {
        // Same check as firstIsBanner, for the "assignment" type.
        if (items.size > 0) {
            return items[0]?.type == "assignment"
        }
        return false
    }

    // 推荐圈子区域只在首次绑定时上报曝光；我的圈子区域跳过首次绑定，之后上报可见的圈子
    override fun doLogOnBindHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int) {
        // The base logging runs first, even for holders without an item.
        super.doLogOnBindHolder(holder, actualPosition)
        // Nothing else is logged for a holder that has no item.
        if (holder.item == null) {
            return
        }
        if (holder is TopicHotViewHolder) {
            // Example: tags with ids 11, 22, 33 and 40 produce "11,22,33". With fewer than three
            // tags the string stays empty, and it is still logged once.
            if (isRecommendFirstBind) {
                val sb = StringBuilder()
                val tagList = holder.item?.topicListModel?.getTagList()
                if (tagList != null && tagList.size >= 3) {
                    sb.append(tagList[0].tagId)
                    sb.append(",")
                    sb.append(tagList[1].tagId)
                    sb.append(",")
                    sb.append(tagList[2].tagId)
                }
                FeedLogHelper.feedRecommendCircleAreaClick(sb.toString(), "tab_home_recommend", "show")
                // Cleared after the first log, so later binds of any TopicHotViewHolder log
                // nothing until the host sets the flag to true again.
                isRecommendFirstBind = false
            }
        } else if (holder is FeedTopicViewHolder) {
            if (!isMyFirstBind) {
                // Looks up the inner list by id. A missing view, or a layout manager that is not a
                // LinearLayoutManager, skips logging.
                val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.recycler_view)
                if (recyclerView?.layoutManager is LinearLayoutManager) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    val firstPosition = manager.findFirstVisibleItemPosition()
                    val lastPosition = manager.findLastVisibleItemPosition()
                    // -1 is RecyclerView.NO_POSITION, returned for example before the inner list
                    // has been laid out.
                    if (firstPosition != -1 && lastPosition != -1) {
                        val list = holder.item?.topicListModel?.getTagList()
                        // Caps the range at the tenth tag and at the end of the list. Example:
                        // visible 2..12 with 15 tags gives min(12, 9) = 9, and with 4 tags min(12,
                        // 3) = 3. A null or empty list gives a negative end, so the loop does not
                        // run and list!! is never evaluated.
                        val endPosition = Math.min(lastPosition,
                                if (list != null) (if (list.size >= 10) 9 else list.size - 1) else -1)
                        for (i in firstPosition..endPosition) {
                            FeedLogHelper.feedMyCircleAreaClick(list!![i].tagId.toString(), "tab_home_recommend", "show")
                        }
                    }
                }
            } else {
                // The first bind only clears the flag; later binds do the logging.
                isMyFirstBind = false
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder<FeedCard>) {
        // super runs before the holder-specific cleanup.
        super.onViewDetachedFromWindow(holder)
        // Only post holders have a comment fire animation, which is cancelled when their view
        // leaves the window.
        if (holder is BasePostHolder) {
            holder.cancelCommentFireAnim()
        }
    }
}
