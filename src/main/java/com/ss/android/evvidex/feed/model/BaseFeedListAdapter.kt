/*
 * An abstract RecyclerView adapter for feed cards that turns each card's type string into an
 * integer view type, binds cards to holders, and manages holder lifecycle. getActualItemViewType
 * chooses the view type. onBindActualViewHolder records the last post or video id, hands the card
 * to the holder and then calls the overridable logging hook. The attach and detach callbacks start
 * and stop playback, register and unregister contest timers, and dismiss bubbles. The async
 * inflate helpers fill a recycle bin ahead of time, one view per callback, and stop once the
 * fragment is destroyed.
 */
package com.ss.android.evvidex.feed.model

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.TCTimeCounter
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.feed.view.BaseFeedViewHolder
import com.ss.android.evvidex.feed.view.FeedPhotoContestHolder
import com.ss.android.evvidex.feed.view.OnFilmPostPlayOrStopListener
import com.ss.android.evvidex.feed.view.RecommendGroupViewHolder
import com.ss.android.evvidex.medal.controller.UserMedalActivity
import com.ss.android.evvidex.publish.review.PhotoReviewArticleListActivity
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import com.ss.android.ui.tools.RecycleBin

/**
 * Subclasses supply view holder creation; this base fixes how card types map to view type ids and
 * how binding and lifecycle callbacks behave.
 */
abstract class BaseFeedListAdapter : HomeBaseAdapter<FeedCard> {

    var pageRefer: PageRefer

    /**
     * isHomePage goes only to the superclass; the fragment is kept for activity access, visibility
     * checks and destroyed checks.
     */
    constructor(fragment: BaseHomeFragment, pageRefer: PageRefer, isHomePage: Boolean = false) : super(isHomePage) {
        this.fragment = fragment
        this.pageRefer = pageRefer
    }

    val fragment: BaseHomeFragment

    /**
     * Does nothing when the fragment has no activity, for example when it is detached.
     */
    fun medalClickAction(userId: String) {
        fragment.activity?.let {
            fragment.startActivity(UserMedalActivity.makeIntent(it, pageRefer, userId))

        }
    }

    var belongCircleTagListener: BaseFeedViewHolder.BelongCircleTagListener? = null

    /**
     * These strings are compared with FeedCard.type, and for text posts with postCard.type, to
     * pick a view type.
     */
    companion object {
        const val CARD_TYPE_POST: String = "post"
        const val CARD_TYPE_LIKE_POST = "like-post"
        const val CARD_TYPE_BANNER = "banner"
        const val CARD_TYPE_TEXT = "text"
        const val CARD_TYPE_TAG_RECOM = "tag-recom"
        const val CARD_TYPE_SITE = "site"
        const val CARD_TYPE_FEED_TOPIC = "feed-topic"
        const val CARD_TYPE_COLLECTION = "tag_collection"
        const val CARD_TYPE_SITE_LIST = "site-list"
        const val CARD_TYPE_RECOM_EVENT = "event-recom"
        const val CARD_TYPE_SCORE = "score"
        const val CARD_TYPE_ASSIGNMENT = "assignment"
        const val CARD_TYPE_VIDEO = "video"
        const val CARD_TYPE_FILM = "film"
        const val CARD_TYPE_RECOMMEND_WALL_PAPER = "wallpaper"
        const val CARD_TYPE_TOPIC ="topic"
        const val CARD_TYPE_NEW_FILM ="new_film"
        const val CARD_TYPE_COURSE = "course_group_discount"
        const val CARD_TYPE_COURSE_GROUP = "course_group"
        const val CARD_TYPE_LINK_DUMP = "link_dump"
        const val CARD_TYPE_MOMENT = "moment-album"
        const val CARD_TYPE_OPEN_EVENT = "open_event"
        const val CARD_TYPE_HOT_TOPIC = "hot_topic"
        const val CARD_TYPE_LEADER_BOARD = "leaderboard"
        const val CARD_TYPE_CIRCLE_RECOMMEND = "topic_recommend"
        const val CARD_TYPE_CHUANSHANJIA_AD = "chuanshanjia_ad"
        const val CARD_TYPE_HOT_CONTRIBUTION_WORK = "highImage"

        /**
         * Does nothing when pActivity is null; only the page name of pageRefer is passed on to the
         * user page intent.
         */
        fun userClickAction(pActivity: Activity?, pageRefer: PageRefer, userId: String, isGroup: Boolean?, referContentId: String = "") {
            pActivity?.startActivity(UserPagerActivity.makeIntent(pActivity, userId, pageRefer.pageName, referContentId))
        }
    }

    /**
     * Overwritten on every bind of a "post" or "like-post" card that has a postCard, so it holds
     * the most recently bound one, not the most recently visible one.
     */
    var mLastPostId: String? = null //记录上一个show的card
    /**
     * Set in the same way for "video" and "new_film" cards that have a videoCard.
     */
    var mLastVideoId: String? = null //记录上一个show的card

    /**
     * Returned for any card type string that matches no case in getActualItemViewType.
     */
    protected val mTypeUnknown = -1

    /**
     * These values are the view type ids returned to the recycler and are also passed as the type
     * key when views are pre-inflated, so each must stay distinct.
     */
    protected val TYPE_BANNER = 1
    protected val TYPE_POST_TEXT = 2
    protected val TYPE_POST_PHOTO = 3
    protected val TYPE_TAG_RECOM = 4
    /**
     * Unlike most of its siblings this one and TYPE_SITE_LIST are public, so code outside
     * subclasses can compare against them.
     */
    val TYPE_SITE = 5
    val TYPE_SITE_LIST = 6
    protected val TYPE_EVENT_RECOM = 7
    protected val TYPE_SCORE = 8
    protected val TYPE_VIDEO = 9
    protected val TYPE_ASSIGNMENT = 10
    protected val TYPE_FILM = 11
    protected val TYPE_WALL_PAPER = 12
    protected val TYPE_TOPIC = 13
    protected val TYPE_FEED_TOPIC = 14
    protected val TYPE_NEW_FILM = 15
    protected val TYPE_TOPIC_HOT = 16
    protected val TYPE_COLLECTION = 17
    protected val TYPE_MOMENT = 18
    protected val mTypeCourseGroup = 19
    protected val mTypeLinkDump = 20
    protected val mTypeCourse = 21
    protected val mTypeOpenEvent = 22
    protected val TYPE_CIRCLE_REOMMEND = 23
    protected val TYPE_LEADER_BOARD = 24
    protected val mTypePostReview = 25
    protected val TYPE_HOT_TOPIC = 26
    protected val TYPE_CHUANSHANJIA_AD = 27
    protected val TYPE_HOT_CONTRIBUTION_WORK = 28

    override fun getActualItemCount(): Int {
        return  items.size
    }

    /**
     * actualPosition must be a valid index into items, or the list access throws.
     */
    override fun getActualItemViewType(actualPosition: Int): Int {
        items?.let {
            val list = it
            if (list.size < 0) return mTypeUnknown
            val card = list[actualPosition]
            if (CARD_TYPE_BANNER == card.type) {
                return TYPE_BANNER
            } else if (CARD_TYPE_POST == card.type || CARD_TYPE_LIKE_POST == card.type || CARD_TYPE_FILM == card.type) {
                card.postCard?.run {
                    if (CARD_TYPE_TEXT == this.type) {
                        val activity = fragment.activity
                        if (card.postCard?.isPhotographyCommentPost == true) {
                            // The host activity check means the same card gives TYPE_POST_TEXT in
                            // any other screen.
                            if (!card.postCard?.photoCommentImgUrls.isNullOrEmpty() && activity is PhotoReviewArticleListActivity) {
                                return mTypePostReview
                            }
                        }
                        return TYPE_POST_TEXT
                    }
                }
                card.postCard?.musicModel?.let { model ->
                    if (model.musicId > 0) {
                        return TYPE_FILM
                    }
                }
                return TYPE_POST_PHOTO
            }
            // The remaining types map one to one, except "topic", which splits into TYPE_TOPIC_HOT
            // or TYPE_TOPIC depending on typeIsHot(). An unmatched string falls through to
            // mTypeUnknown below.
            when (card.type) {
                CARD_TYPE_TAG_RECOM -> {
                    return TYPE_TAG_RECOM
                }
                CARD_TYPE_RECOM_EVENT -> {
                    return TYPE_EVENT_RECOM
                }
                CARD_TYPE_SITE -> {
                    return TYPE_SITE
                }
                CARD_TYPE_SITE_LIST -> {
                    return TYPE_SITE_LIST
                }
                CARD_TYPE_SCORE -> {
                    return TYPE_SCORE
                }
                CARD_TYPE_VIDEO -> {
                    return TYPE_VIDEO
                }
                CARD_TYPE_ASSIGNMENT -> {
                    return TYPE_ASSIGNMENT
                }
                CARD_TYPE_RECOMMEND_WALL_PAPER -> {
                    return TYPE_WALL_PAPER
                }
                CARD_TYPE_TOPIC -> {
                    return if (card.topicListModel?.typeIsHot() == true) TYPE_TOPIC_HOT else TYPE_TOPIC
                }
                CARD_TYPE_FEED_TOPIC -> {
                    return TYPE_FEED_TOPIC
                }
                CARD_TYPE_NEW_FILM -> {
                    return TYPE_NEW_FILM
                }
                CARD_TYPE_COLLECTION -> {
                    return TYPE_COLLECTION
                }
                CARD_TYPE_COURSE -> return mTypeCourse
                CARD_TYPE_COURSE_GROUP -> return mTypeCourseGroup
                CARD_TYPE_LINK_DUMP -> return mTypeLinkDump
                CARD_TYPE_OPEN_EVENT -> return mTypeOpenEvent
                CARD_TYPE_CIRCLE_RECOMMEND -> return TYPE_CIRCLE_REOMMEND
                CARD_TYPE_LEADER_BOARD -> return TYPE_LEADER_BOARD
                CARD_TYPE_HOT_TOPIC -> return TYPE_HOT_TOPIC
                CARD_TYPE_CHUANSHANJIA_AD -> return TYPE_CHUANSHANJIA_AD
                CARD_TYPE_HOT_CONTRIBUTION_WORK -> return TYPE_HOT_CONTRIBUTION_WORK
                CARD_TYPE_MOMENT -> return TYPE_MOMENT
                else -> {}
            }
        }
        return mTypeUnknown
    }

    /**
     * Undoes the work that attach starts: playback stops, the pending request for more users is
     * cancelled, and the contest holder leaves TCTimeCounter. The chain is else-if, so a holder
     * that implements more than one of these types gets only the first matching cleanup.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder<FeedCard>) {
        super.onViewDetachedFromWindow(holder)
        if(holder is OnFilmPostPlayOrStopListener) {
            holder.stopPlay()
        } else if(holder is RecommendGroupViewHolder) {
            holder.cancelRequestMoreUser()
        } else if (holder is FeedPhotoContestHolder) {
            TCTimeCounter.unregisterListener(holder)
        }
        val itemView = holder.itemView
        // Bubbles are cleared only when the holder is a BubbleOwner and its root view is a
        // ViewGroup that can contain them.
        if (holder is TCBubbleWrapper.BubbleOwner && itemView is ViewGroup) {
            TCBubbleWrapper.dismissAllBubbles(itemView) // 自动隐藏气泡
        }
    }

    /**
     * Playback starts only while the fragment is both visible to the user and active, so holders
     * attached off screen stay silent until something else starts them.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder<FeedCard>) {
        super.onViewAttachedToWindow(holder)
        if(holder is OnFilmPostPlayOrStopListener
            && fragment.isVisibleToUser
            && fragment.isActive) {
            holder.startPlay()
        }
        // Paired with unregisterListener in onViewDetachedFromWindow; only attached contest
        // holders receive counter ticks.
        if (holder is FeedPhotoContestHolder) {
            TCTimeCounter.registerListener(holder)
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int) {
        val start = System.currentTimeMillis()
        items?.let {
            if (it.size < 0) return
            val card = it[actualPosition]
            // Film cards are not recorded here, even though they share the post view types.
            if (CARD_TYPE_POST == card.type || CARD_TYPE_LIKE_POST == card.type) {
                card.postCard?.let { mLastPostId = it.post_id }
            } else if (CARD_TYPE_VIDEO == card.type || CARD_TYPE_NEW_FILM == card.type) {
                card.videoCard?.let { mLastVideoId = it.vid }
            }
            // The item and position are set before the logging hook runs, so the hook can read
            // both from the holder.
            holder.setItem(card)
            holder.position = actualPosition
            doLogOnBindHolder(holder, actualPosition)
        }
    }

    /**
     * Empty by default; subclasses override it to log each bind.
     */
    protected open fun doLogOnBindHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int) {}

    /**
     * FeedAdapterHelper returns true when it applied the payloads as a partial update; on false
     * the card gets the full bind instead.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int, payloads: MutableList<Any>) {
        val obj = items[actualPosition]
        if (!FeedAdapterHelper.bindActualPosViewWithPayLoads(fragment, holder, obj, payloads)) {
            onBindActualViewHolder(holder, actualPosition)
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder<FeedCard>) {
        super.onViewRecycled(holder)
        // Lets holders release their own resources when the recycler reuses them.
        if (holder is OnViewRecycledListener) holder.onViewRecycled()
    }


    /**
     * Called with a view type from asyncInflateRecursive and with a layout id from
     * asyncInflateChildView, once per finished inflation; the body is empty.
     */
    fun logInflateTime(type: Int) {
    }

    /**
     * Views pre-inflated by asyncInflateRecursive are stored here, keyed by view type, so the key
     * passed in must match the value getActualItemViewType returns for that layout.
     */
    val mAsyncInflateViewRecycleBin: RecycleBin<View> = FeedAdapterHelper.getFeedRecycleBin()

    private val inflateStartTime = System.currentTimeMillis()

    /**
     * 异步递归加载view,将其放入ViewRecycleBin
     * @param asyncLayoutInflater AsyncLayoutInflater
     * @param count Int 需要加载的数量
     * @param layoutResId Int
     * @param type Int
     */
    protected fun asyncInflateRecursive(asyncLayoutInflater: AsyncLayoutInflater, count: Int, layoutResId: Int, type: Int) {
        // Each finished inflation starts the next one with count - 1, so only one request is
        // pending at a time. A count of 3 puts three views into the bin and stops at 0.
        if (count <= 0) return
        asyncLayoutInflater.inflate(layoutResId, null, object : AsyncLayoutInflater.OnInflateFinishedListener {
            override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
                logInflateTime(type)
                // After the fragment is destroyed, the view just inflated is dropped and the chain
                // stops.
                if (!fragment.isDestroyed) {
                    mAsyncInflateViewRecycleBin.put(type, view)
                    asyncInflateRecursive(asyncLayoutInflater, count - 1, layoutResId, type)
                }
            }
        })
    }


    /**
     * 异步递归加载view的子view
     * @param asyncLayoutInflater AsyncLayoutInflater
     * @param layoutResId Int 需要加载的view的layout id
     * @param count Int 需要加载的子view数量
     * @param recycleBin RecycleBin<View>
     */
    protected fun asyncInflateChildView(asyncLayoutInflater: AsyncLayoutInflater, layoutResId: Int, count: Int, recycleBin: RecycleBin<View>) {
        if (count <= 0) return
        asyncLayoutInflater.inflate(layoutResId, null, object : AsyncLayoutInflater.OnInflateFinishedListener {
            override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
                logInflateTime(layoutResId)
                if (!fragment.isDestroyed) {
                    // Child views are keyed by layout id rather than view type, and each view is
                    // also tagged with that id, so a view taken from the bin carries the layout it
                    // came from.
                    recycleBin.put(layoutResId, view)
                    view.setTag(R.id.cache_layout_res_id, layoutResId)
                    asyncInflateChildView(asyncLayoutInflater, layoutResId, count - 1, recycleBin)
                }
            }
        })
    }
}
