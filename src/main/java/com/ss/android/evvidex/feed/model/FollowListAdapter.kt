/*
 * Adapts a list of FeedCard items to feed rows: each card's type string, and for post cards the
 * nested post type and music id, is mapped to an integer view type, and a matching view holder is
 * built and wired to this adapter's nullable click callbacks. Binding first offers the payloads to
 * FeedAdapterHelper and falls back to storing the card and position on the holder. The attach,
 * detach and recycle hooks start or stop playback, dismiss bubbles and pass on recycle notices.
 * Callbacks are read when a holder is created, so the host should set them before rows appear.
 */
package com.ss.android.evvidex.feed.model

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.ImageFilterModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.feed.view.EmptyFeedViewHolder
import com.ss.android.evvidex.feed.view.FeedAdChuanshanjiaContainerHolder
import com.ss.android.evvidex.feed.view.FeedFilmPostViewHolder
import com.ss.android.evvidex.feed.view.FollowNoUserTipViewHolder
import com.ss.android.evvidex.feed.view.FollowTagViewHolder
import com.ss.android.evvidex.feed.view.FollowUserViewHolder
import com.ss.android.evvidex.feed.view.NewFeedTextPostHolder
import com.ss.android.evvidex.feed.view.OnFilmPostPlayOrStopListener
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.main.view.viewholder.FeedBeatVideoHolder
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.medal.controller.UserMedalActivity

import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * The fragment hosts every holder and launches the medal screen, pageRefer goes into the medal
 * intent, and isHomePage is passed straight to HomeBaseAdapter.
 */
class FollowListAdapter(
    val fragment: BaseHomeFragment,
    val pageRefer: PageRefer,
    isHomePage: Boolean = false
) : HomeBaseAdapter<FeedCard>(isHomePage) {

    /**
     * Callbacks set by the host. Where the adapter calls one through a safe call, a null value
     * makes that click do nothing.
     */
    var imageClickAction: Action3<PostCard, String, View>? = null
    var historyMarkClickAction: Action0? = null
    var feedBannerItemClickAction: ((String, PostCard) -> Unit)? = null
    var tagItemClickAction: Action1<FollowTagViewHolder>? = null
    var userItemClickAction: Action1<FollowUserViewHolder>? = null
    var userFollowClickAction: Action2<SiteEntity, CheckBox>? = null

    //评论
    var commentBtnClickAction: Action2<PostCard, String>? = null

    //收藏
    var favoritePostClickAction: Action2<PostCard, Boolean>? = null

    //分享
    var shareClickAction: Action2<PostCard, String>? = null

    //关注
    var followForPostClickAction: Action2<PostCard, CheckBox>? = null

    var collectPostClickAction: Action1<PostCard>? = null
    var textImageClickAction: Action3<PostCard, String, View?>? = null
    var userClickAction: Action2<PostCard, String>? = null
    var postItemClickAction: Action1<PostCard>? = null
    var moreClickAction: Action1<PostCard>? = null
    var videoItemClickAction: Action1<VideoCard>? = null

    //收藏
    var favoriteVideoClickAction: Action1<RecommendBaseVideoViewHolder>? = null

    var moreVideoClickAction: Action3<RecommendBaseVideoViewHolder, String, String?>? = null
    var collectVideoClickAction: Action1<RecommendBaseVideoViewHolder>? = null
    var adDislikeClickAction: Action1<FeedCard>? = null

    var playAreaClickAction: Action3<View?, BaseViewHolder<*>, String?>? = null
    var shareVideoClickAction: Action3<BaseViewHolder<*>, String, String>? = null
    var videoCommentClickAction: Action1<VideoCard>? = null
    var videoUserClickAction: Action1<VideoCard>? = null
    var videoLikeCountClickAction: Action1<VideoCard>? = null
    var favoriteCountClickAction: Action1<String>? = null
    var imageFilterClickAction: Action1<ImageFilterModel>? = null
    var postMusicPlayMuteChangeAction: Action1<Boolean>? = null

    /**
     * Strings compared with FeedCard.type. The "text" string is compared with the nested
     * postCard.type instead. "event" shares the tag row with "tag", and "post", "like-post" and
     * "film" all go through the post sub-checks.
     */
    private val CARD_TYPE_POST = "post"
    private val CARD_TYPE_FILM = "film"
    private val CARD_TYPE_LIKE_POST = "like-post"
    private val CARD_TYPE_TAG = "tag"
    private val CARD_TYPE_EVENT = "event"
    private val CARD_TYPE_TEXT = "text"
    private val CARD_TYPE_FOLLOW_USER = "recommend-following"
    private val CARD_TYPE_NOT_FOLLOW = "no_follow_tip"
    private val CARD_TYPE_VIDEO = "video"
    private val CARD_TYPE_CHUANSHANJIA_AD = "chuanshanjia_ad"

    /**
     * View type ids returned by getActualItemViewType. TYPE_POST_PHOTO and TYPE_FILM both build
     * FeedPicPostHolder and differ only in which callbacks are wired.
     */
    private val TYPE_POST_TEXT = 1
    private val TYPE_POST_PHOTO = 2
    private val TYPE_TAG = 3
    private val TYPE_FOLLOW_USER = 4
    private val TYPE_NO_FOLLOW_TIP = 5
    private val TYPE_VIDEO = 6
    private val TYPE_FILM = 7
    private val TYPE_NEW_FILM = 8
    private val TYPE_CHUANSHANJIA_AD = 9

    /**
     * Returned for any card type not listed above; such a row gets an EmptyFeedViewHolder.
     */
    private val mTypeUnknown = -1
    /**
     * One recycle bin per adapter, handed to the picture-post, text-post and tag holders.
     */
    private val mViewRecycleBin = FeedAdapterHelper.getFeedRecycleBin<View>()

    /**
     * Counts only the cards in items; this method adds no rows of its own.
     */
    override fun getActualItemCount(): Int {
        return items.size
    }

    /**
     * Example: a card of type "post" whose postCard.type is not "text" and whose
     * musicModel.musicId is 42 gives TYPE_FILM (7). If musicId is 0 or musicModel is null, the
     * same card gives TYPE_POST_PHOTO (2).
     */
    override fun getActualItemViewType(actualPosition: Int): Int {
        if (items.size >= 0) {
            var card = items[actualPosition]
            if (CARD_TYPE_TAG == card.type || CARD_TYPE_EVENT == card.type) {
                return TYPE_TAG
            } else if (CARD_TYPE_FOLLOW_USER == card.type) {
                return TYPE_FOLLOW_USER
            } else if (CARD_TYPE_POST == card.type || CARD_TYPE_LIKE_POST == card.type || CARD_TYPE_FILM == card.type) {
                // The text check runs first, so a text post is TYPE_POST_TEXT even when it carries
                // music.
                var type = CARD_TYPE_TEXT == card.postCard.type
                if (type) {
                    return TYPE_POST_TEXT
                } else if (card.postCard?.musicModel != null && (card.postCard?.musicModel?.musicId ?: 0) > 0) {
                    return TYPE_FILM
                }

                return TYPE_POST_PHOTO
            } else if (CARD_TYPE_NOT_FOLLOW == card.type) {
                return TYPE_NO_FOLLOW_TIP
            } else if (CARD_TYPE_VIDEO == card.type) {
                return TYPE_VIDEO
            } else if (CARD_TYPE_NEW_FILM == card.type) {
                return TYPE_NEW_FILM
            } else if (CARD_TYPE_CHUANSHANJIA_AD == card.type) {
                return TYPE_CHUANSHANJIA_AD
            }
        }

        // Reached only when no branch matched; the unmatched type is logged before returning -1.
        LogUtil.i("FollowListAdapter: " + items[actualPosition].type)
        return mTypeUnknown
    }

    /**
     * Builds one holder per view type and wires its callbacks. Plain assignments copy the adapter
     * field's current value, while wrapping lambdas read the field again on every click.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<FeedCard>? {
        var viewHolder: BaseViewHolder<FeedCard>? = null

        if (viewType == TYPE_POST_PHOTO) {
            viewHolder = FeedPicPostHolder.make(fragment, parent, mViewRecycleBin, null)
            // Turns the holder's one-argument comment callback into the two-argument one, always
            // with the source string "comment_send".
            viewHolder.commentClickAction = Action1 { postCard -> commentBtnClickAction?.action(postCard, "comment_send") }
            // The image path from the holder is dropped; only the card and the share type are
            // forwarded.
            viewHolder.shareClickAction = Action3 { postCard, type, imagePath -> shareClickAction?.action(postCard, type) }
            // Copied now, so setting historyMarkClickAction later does not reach holders that
            // already exist.
            viewHolder.historyMarkClickAction = historyMarkClickAction

            viewHolder.imageClickAction = imageClickAction
            viewHolder?.itemClickAction = itemClickAction
            viewHolder.feedBannerItemClickAction = feedBannerItemClickAction
            viewHolder.musicPlayMuteChangeAction = postMusicPlayMuteChangeAction
            viewHolder.imageFilterClickAction = imageFilterClickAction

        } else if (viewType == TYPE_POST_TEXT) {
            // the fragment itself is passed as the page refer
            viewHolder = NewFeedTextPostHolder.make(fragment, fragment, mViewRecycleBin, null)
            // The text holder exposes setters instead of properties; medal clicks are routed to
            // medalClickAction below.
            viewHolder?.itemClickAction = itemClickAction
            viewHolder.setPostItemClickAction(postItemClickAction)
            viewHolder.setUserClickAction(userClickAction)
            viewHolder.setCollectClickAction(collectPostClickAction)
            viewHolder.setCommentBtnClickAction(commentBtnClickAction)
            viewHolder.setShareClickAction(shareClickAction)
            viewHolder.setMoreClickAction(moreClickAction)
            viewHolder.setFollowForPostClickAction(followForPostClickAction)
            viewHolder.setMedalClickAction { medalClickAction(it) }
        } else if (viewType == TYPE_TAG) {
            viewHolder = FollowTagViewHolder.make(fragment, mViewRecycleBin)
            // Wrapped so the tag callback receives the holder itself rather than its card; the
            // cast holds because viewHolder was just assigned a FollowTagViewHolder in this
            // branch.
            viewHolder?.itemClickAction =
                Action1 {
                    tagItemClickAction?.action(viewHolder as FollowTagViewHolder)
                }

        } else if (viewType == TYPE_FOLLOW_USER) {
            viewHolder = FollowUserViewHolder.make(fragment)
            // Checks the bound card's type at click time. A null item, or any type other than
            // "recommend-following", makes the click do nothing.
            viewHolder?.itemClickAction = Action1 {
                viewHolder?.item?.type?.let {
                    if (CARD_TYPE_FOLLOW_USER == it) {
                        userItemClickAction?.action(viewHolder as FollowUserViewHolder)
                    }
                }
            }
            viewHolder.userFollowClickAction = userFollowClickAction
        } else if (viewType == TYPE_NO_FOLLOW_TIP) {
            viewHolder = FollowNoUserTipViewHolder.make()
        } else if (viewType == TYPE_VIDEO) {
            viewHolder = FeedVideoHolder.make(fragment, parent, 0)
            // Forwards the click only when the bound card has a videoCard.
            viewHolder?.itemClickAction = Action1 {
                var videoCard = it.item?.videoCard
                if (videoCard != null) {
                    videoItemClickAction?.action(videoCard)
                }
            }
            viewHolder.playAreaClickAction = Action3 { view, baseVideoHolder, url -> playAreaClickAction?.action(view, baseVideoHolder, url) }
            viewHolder.commentClickAction = videoCommentClickAction
            // The video card passed in by the holder is ignored; the host receives the holder,
            // cast to FeedVideoHolder, together with the platform and share source.
            viewHolder.shareClickAction = Action3 { videoCard, platform, shareSource -> shareVideoClickAction?.action(viewHolder as FeedVideoHolder, platform, shareSource) }
        } else if (viewType == TYPE_NEW_FILM) {
            viewHolder = FeedBeatVideoHolder.make(fragment, parent)
            viewHolder?.itemClickAction = Action1 {
                var videoCard = it.item?.videoCard
                if (videoCard != null) {
                    videoItemClickAction?.action(videoCard)
                }
            }
            // Image taps on this holder go to the same videoItemClickAction as row taps; comment
            // and share are copied directly.
            viewHolder.imageClickAction = videoItemClickAction
            viewHolder.commentClickAction = videoCommentClickAction
            viewHolder.shareClickAction = shareVideoClickAction
        } else if (viewType == TYPE_FILM) {
            // Same holder class as the photo branch, but the banner, music mute and image filter
            // callbacks are left unset.
            viewHolder = FeedPicPostHolder.make(fragment, parent, mViewRecycleBin, null)
            viewHolder.commentClickAction = Action1 { postCard -> commentBtnClickAction?.action(postCard, "comment_send") }
            viewHolder.shareClickAction = Action3 { postCard, type, imagePath -> shareClickAction?.action(postCard, type) }
            viewHolder.historyMarkClickAction = historyMarkClickAction

            viewHolder.imageClickAction = imageClickAction
            viewHolder?.itemClickAction = itemClickAction
        }else if (viewType == TYPE_CHUANSHANJIA_AD) {
            // The ad holder is given only the dislike callback.
            viewHolder = FeedAdChuanshanjiaContainerHolder.make(fragment, parent)
            viewHolder?.dislikeAction = adDislikeClickAction
        } else if (viewType == mTypeUnknown) {
            viewHolder = EmptyFeedViewHolder.make()
        } else {
            viewHolder = EmptyFeedViewHolder.make()
        }
        return viewHolder
    }

    /**
     * Returns without doing anything when the fragment has no activity. Otherwise it opens
     * UserMedalActivity for userId, tagged with this adapter's pageRefer.
     */
    fun medalClickAction(userId: String) {
        var activity = fragment.activity ?: return
        val intent = UserMedalActivity.makeIntent(activity, pageRefer, userId)
        fragment.startActivity(intent)
    }

    /**
     * A false result from FeedAdapterHelper means the payloads were not handled, so the full bind
     * runs instead.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int, payloads: MutableList<Any>) {
        if (!FeedAdapterHelper.bindActualPosViewWithPayLoads(fragment, holder, items[actualPosition], payloads)) {
            onBindActualViewHolder(holder, actualPosition)
        }
    }

    /**
     * Stops film-post playback when a row leaves the screen. For bubble owners whose itemView is a
     * ViewGroup, it also dismisses every bubble inside that row.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder<FeedCard>) {
        super.onViewDetachedFromWindow(holder)
        if (holder is FeedFilmPostViewHolder) {
            holder.stopPlay()
        }
        if (holder is TCBubbleWrapper.BubbleOwner && holder.itemView is ViewGroup) {
            TCBubbleWrapper.dismissAllBubbles(holder.itemView as ViewGroup)
        }
    }

    /**
     * Playback starts only while the fragment is both visible to the user and active, so rows
     * attached behind another page stay silent.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder<FeedCard>) {
        super.onViewAttachedToWindow(holder)
        if (holder is OnFilmPostPlayOrStopListener) {
            if (fragment.isVisibleToUser && fragment.isActive) {
                holder.startPlay()
            }
        }
    }

    /**
     * Stores the card and its adapter position on the holder; this method does no other view work.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int) {
        if (items.size >= 0) {
            holder?.item = items[actualPosition]
            holder?.position = actualPosition
        }
    }

    /**
     * Lets holders that implement OnViewRecycledListener release their own state after the base
     * adapter handles the recycle.
     */
    override fun onViewRecycled(holder: BaseViewHolder<FeedCard>) {
        super.onViewRecycled(holder)
        if (holder is OnViewRecycledListener) {
            holder.onViewRecycled()
        }
    }

    /**
     * Unlike the private type strings above, this one is a public constant; getActualItemViewType
     * compares card.type against it.
     */
    companion object {
        const val CARD_TYPE_NEW_FILM = "new_film"
    }
}
