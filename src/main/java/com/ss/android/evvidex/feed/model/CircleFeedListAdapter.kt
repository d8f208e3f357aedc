/*
 * Builds and wires the view holders for a circle feed of FeedCard items, picking a holder class by
 * view type for photo and review posts, text posts, film posts, beat videos and circle
 * recommendations. When an AsyncLayoutInflater is supplied, the constructor queues layouts for
 * background inflation: whole holder layouts go to mAsyncInflateViewRecycleBin and child layouts
 * go to mRecycleBin. onCreateActualViewHolder later takes views from those pools. The nullable
 * Action properties are the adapter's callback slots, and each new holder gets the values they
 * hold when it is created.
 */
package com.ss.android.evvidex.feed.model

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.viewholder.CircleFindFeedRecommendViewHolder
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.feed.view.BaseCirclePostFeedViewHolder
import com.ss.android.evvidex.feed.view.BaseFeedItemHeaderView
import com.ss.android.evvidex.feed.view.CircleBeatvideoViewHolder
import com.ss.android.evvidex.feed.view.CircleFilmPostViewHolder
import com.ss.android.evvidex.feed.view.CirclePicPostViewHolder
import com.ss.android.evvidex.feed.view.CircleTextPostViewHolder
import com.ss.android.evvidex.feed.view.NewFeedTextPostHolder
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.publish.circle.TCTag
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

class CircleFeedListAdapter(fragment: BaseHomeFragment, pageRefer: PageRefer, asyncLayoutInflater:AsyncLayoutInflater?) : BaseFeedListAdapter(fragment, pageRefer) {
    /**
     * Pool of pre-inflated child views, handed to the photo, text and film holders so they can
     * draw their parts from it.
     */
    private val mRecycleBin = FeedAdapterHelper.getFeedRecycleBin<View>()
    /**
     * Keys into mAsyncInflateViewRecycleBin: the layout ids of the post holder base class and the
     * beat video holder.
     */
    private val picPostViewHolderResId =  BaseViewHolder.getLayoutResId(BaseCirclePostFeedViewHolder::class.java)
    private val beatVideoViewholderResId =  BaseViewHolder.getLayoutResId(CircleBeatvideoViewHolder::class.java)
    /**
     * These callbacks are read only inside onCreateActualViewHolder, so holders created earlier
     * keep the value they were given. Assign them before the list first lays out.
     */
    var postItemClickAction: Action1<PostCard>? = null
    var tagClickAction: Action1<TagEntity>? = null
    var circleAreaClickAction: Action2<PostCard, TagModel>? = null
    var moreClickAction: Action1<PostCard>? = null
    var moreCircleClickAction: Action0? = null
    var userPostClickAction: Action2<PostCard, String>? = null
    var favoritePostClickAction: Action1<PostCard>? = null
    var collectPostClickAction: Action1<PostCard>? = null
    var commentBtnClickAction: Action2<PostCard, String>? = null
    var shareClickAction: Action2<PostCard, String>? = null
    var circleClickAction:Action1<TCTag>?=null
    var followForPostClickAction:Action2<PostCard, CheckBox>? = null   // 关注帖子作者的回调
    var ownerPostExcellentClickAction: Action2<PostCard, BaseFeedItemHeaderView<PostCard>>? = null     // 设为精华帖的回调
    var ownerPostRemoveClickAction: Action1<PostCard>? = null   // 删除帖子的回调
    var ownerBeatVideoRemoveClickAction: Action1<BaseViewHolder<*>>? = null // 删除视频的回调

    var imageClickAction: Action3<PostCard, String, View>? = null
    var dakaChangeAction:Action3<Boolean,String,View>?=null
    var moreVideoClickAction: Action3<RecommendBaseVideoViewHolder, String, String>? = null

    /**
     * Callbacks for CircleBeatvideoViewHolder. bottomClickAction serves both its image tap and its
     * description tap.
     */
    var bottomClickAction: Action1<VideoCard>? = null
    var videoUserClickAction: Action1<VideoCard>? = null
    var videoCommentClickAction: Action1<VideoCard>? = null
    var favoriteVideoClickAction: Action1<RecommendBaseVideoViewHolder>? = null
    var shareVideoClickAction: Action3<BaseViewHolder<*>, String, String>? = null

    /**
     * photoShowTypeNew picks the text holder class and the title display of picture holders.
     * hideStarTip is copied into post holders. Both are read only when a holder is created.
     */
    var photoShowTypeNew = false
    var hideStarTip = false

    /**
     * Has no initializer, so it is assigned at the end of init, after the optional pre-inflation.
     */
    private val medalClickAction: Action1<String>

    /**
     * Pre-inflation runs only when an inflater is passed. Without one, every holder is built from
     * the null or pooled views found later.
     */
    init{
        if (asyncLayoutInflater != null) {
            asyncInflateRecursive(asyncLayoutInflater,1, beatVideoViewholderResId, beatVideoViewholderResId)
            // The range 0..1 is inclusive, so this call is made twice.
            for (i in 0..1) {//photo post
                asyncInflateRecursive(asyncLayoutInflater,2, picPostViewHolderResId, picPostViewHolderResId)
            }
            // Child layouts go into mRecycleBin, the same bin passed to the holders below. The
            // counts are 4, 1, 2, 4, 1 and 1 for the six layouts.
            asyncInflateChildView(asyncLayoutInflater, R.layout.circle_feed_list_post_item_footer_comment, 4, mRecycleBin)
            asyncInflateChildView(asyncLayoutInflater, R.layout.circle_feed_post_hot_comment, 1, mRecycleBin)
            asyncInflateChildView(asyncLayoutInflater, R.layout.circle_image_list_item_single, 2, mRecycleBin)
            asyncInflateChildView(asyncLayoutInflater, R.layout.circle_image_list_item_multiple, 4, mRecycleBin)
            asyncInflateChildView(asyncLayoutInflater, R.layout.circle_feed_text_post_container, 1, mRecycleBin)
            asyncInflateChildView(asyncLayoutInflater, R.layout.circle_feed_film_container, 1, mRecycleBin)
            logInflateTime(-1)
        }
        // Wraps a call to medalClickAction(userId) as an Action1, so it can be passed to post
        // holders through setMedalClickAction.
        medalClickAction = object : Action1<String> {
            override fun action(userId: String) {
                medalClickAction(userId)
            }
        }
    }

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<FeedCard>? {
        System.currentTimeMillis()
        // Takes a pooled post layout, if one exists, before the type is checked. The log reports
        // whether it was null. The same view is given to the photo, text or film holder.
        val view = mAsyncInflateViewRecycleBin.get(picPostViewHolderResId)
        LogcatUtils.e("fps viewRecycleBin $viewType getView null ${view==null}")
        var viewHolder: BaseViewHolder<FeedCard>? = null
        when (viewType) {
            // Review posts share the picture holder with photo posts.
            TYPE_POST_PHOTO, mTypePostReview -> {
                viewHolder = CirclePicPostViewHolder.make(fragment,
                        pageRefer, mRecycleBin, view
                )
                viewHolder.apply{
                    setImageClickAction(imageClickAction)
                    setContentShowTitle(photoShowTypeNew)
                }
            }
            TYPE_POST_TEXT -> {
                // With photoShowTypeNew set, text posts use NewFeedTextPostHolder instead of
                // CircleTextPostViewHolder. Either one gets the same fragment, refer, bin and
                // view.
                viewHolder = if (photoShowTypeNew) {
                    NewFeedTextPostHolder.make(fragment,
                        pageRefer, mRecycleBin,view)
                }else {
                    CircleTextPostViewHolder.make(fragment,
                        pageRefer, mRecycleBin,view)
                }
            }
            TYPE_FILM -> {
                viewHolder = CircleFilmPostViewHolder.make(fragment,
                        pageRefer, mRecycleBin, view
                )
            }
            TYPE_VIDEO -> {
                // Video holders use their own pooled layout, keyed by beatVideoViewholderResId.
                val videoView = mAsyncInflateViewRecycleBin.get(beatVideoViewholderResId)
                viewHolder = CircleBeatvideoViewHolder.make(fragment,videoView)
            }
            TYPE_CIRCLE_REOMMEND ->{
                // The recommend holder is built only when parent is non-null. Otherwise viewHolder
                // stays null.
                viewHolder =parent?.let{
                    CircleFindFeedRecommendViewHolder.make(fragment, it).apply {
                        circleClickAction = this@CircleFeedListAdapter.circleClickAction
                        moreClickAction = moreCircleClickAction
                    }
                }
            }
        }

        // Type checks, not the view type, decide which group of callbacks a holder receives. Video
        // holders get the video callbacks and the shared tag callback.
        if (viewHolder is CircleBeatvideoViewHolder) {
            viewHolder.apply {
                imageClickAction = bottomClickAction
                descriptionClickAction = bottomClickAction
                commentClickAction = videoCommentClickAction
                shareClickAction = shareVideoClickAction
                tagClickAction = this@CircleFeedListAdapter.tagClickAction
                ownerBeatVideoRemoveClickAction = this@CircleFeedListAdapter.ownerBeatVideoRemoveClickAction
            }
        }
        // Any holder that extends BaseCirclePostFeedViewHolder receives the full set of post
        // callbacks and the hideStarTip flag, with their values at this moment.
        if (viewHolder is BaseCirclePostFeedViewHolder ) {
            viewHolder.apply {
                setPostItemClickAction(postItemClickAction)
                setCircleAreaClickAction(circleAreaClickAction)
                setUserClickAction(userPostClickAction)
                setLikeClickAction(favoritePostClickAction)
                setCollectClickAction(collectPostClickAction)
                setCommentBtnClickAction(commentBtnClickAction)
                setShareClickAction(shareClickAction)
                setMoreClickAction(moreClickAction)
                setFollowForPostClickAction(followForPostClickAction)
                tagClickAction = this@CircleFeedListAdapter.tagClickAction
                setMedalClickAction(medalClickAction)
                setOwnerPostExcellentClickAction(ownerPostExcellentClickAction)
                setOwnerPostRemoveClickAction(ownerPostRemoveClickAction)
                setBelongCircleTagListener(belongCircleTagListener)
                setDakaChangeAction(dakaChangeAction)
                hideStarTip = this@CircleFeedListAdapter.hideStarTip
            }
        }
        // Null when the view type matched no branch, or when a recommend holder had no parent.
        return viewHolder
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<FeedCard>) {
        super.onViewAttachedToWindow(holder)
        if(holder is CirclePicPostViewHolder){
            // Clears textSet each time a picture holder is attached, including when a recycled
            // holder is attached again.
            holder.textSet = false
        }
    }
}
