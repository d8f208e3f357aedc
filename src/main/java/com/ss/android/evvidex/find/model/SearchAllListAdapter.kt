/*
 * Feeds a search result list of mixed feed cards into a RecyclerView through a load-more base
 * adapter. Each card's type string (and, for posts, the post card's own type) is turned into a
 * numeric view type, and the matching view holder is built and wired to the callbacks the host
 * stores on this adapter. Most host actions are copied into a holder when it is created, so they
 * should be assigned before the list first lays out. The item-click wrappers for tag, event, user
 * and banner holders, and the banner user-click wrapper, read their field at click time instead.
 * Binding first tries a payload update through FeedAdapterHelper and falls back to a full bind,
 * which records the last bound post id.
 */
package com.ss.android.evvidex.find.model

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.feed.model.FeedAdapterHelper
import com.ss.android.evvidex.feed.view.FeedBannerViewHolder
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.feed.view.FeedTextPostViewHolder
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.feed.view.RecommendCommonVideoHolder
import com.ss.android.evvidex.feed.view.RecommendEventViewHolder
import com.ss.android.evvidex.feed.view.RecommendGroupViewHolder
import com.ss.android.evvidex.feed.view.RecommendMusicVideoViewHolder
import com.ss.android.evvidex.feed.view.RecommendTagViewHolder
import com.ss.android.evvidex.feed.view.RecommendUserViewHolder
import com.ss.android.evvidex.medal.controller.CameraMedalActivity
import com.ss.android.ui.tools.RecycleBin
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * The fragment serves as host for every holder and as the context that starts tag, event and medal
 * pages; pageRefer supplies the page name put into those intents and into several holders.
 */
class SearchAllListAdapter(val pageRefer: PageRefer, val fragment: BaseFragment) : BaseRecyclerWithLoadMoreAdapter<FeedCard>() {
    /**
     * Card type strings matched against FeedCard.type, except "text", which is compared with the
     * nested postCard.type to split posts into text and photo layouts.
     */
    private val CARD_TYPE_TEXT = "text"
    private val CARD_TYPE_POST = "post"
    private val CARD_TYPE_LIKE_POST = "like-post"
    private val CARD_TYPE_TAG_RECOM = "tag-recom" // 话题
    private val CARD_TYPE_RECOM_EVENT = "event-recom" // 活动
    private val CARD_TYPE_SITE = "site" // 用户推荐
    private val CARD_TYPE_SITE_LIST = "site-list" // 用户组推荐
    private val CARD_TYPE_VIDEO = "video" // 视频
    private val CARD_TYPE_NEW_FILM = "new_film" // 新电影
    private val CARD_TYPE_BANNER = "banner" // banner

    /**
     * View type ids returned by getActualItemViewType and switched on in onCreateActualViewHolder;
     * a card whose type matches none of the strings above gets -1, which none of these ids match.
     */
    private val TYPE_POST_TEXT = 1
    private val TYPE_POST_PHOTO = 2
    private val TYPE_TAG_RECOM = 3
    private val TYPE_SITE = 4
    private val TYPE_SITE_LIST = 5
    private val TYPE_EVENT_RECOM = 6//活动
    private val TYPE_VIDEO = 7 //视频
    private val TYPE_BANNER = 8
    private val TYPE_NEW_FILM = 9

    /**
     * Passed only to site-list group holders at creation, as their view-more callback.
     */
    var mViewMoreAction: Action0? = null

    /**
     * One recycle bin from FeedAdapterHelper, shared by the picture post, text post, tag and user
     * holders this adapter creates.
     */
    private val mRecycleBin: RecycleBin<View> = FeedAdapterHelper.getFeedRecycleBin()

    /**
     * Overwritten on every full bind of a post or like-post card, so it holds the id of the most
     * recently bound post, not of the last post in the list; scrolling back to item 2 sets it to
     * item 2's id.
     */
    var mLastPostId: String? = null

    /**
     * Host callbacks for post cards; the values present when a holder is created are the ones that
     * holder keeps.
     */
    var postItemClickAction: Action1<PostCard>? = null
    var historyMarkClickAction: Action0? = null
    var tagClickAction: Action1<TagEntity>? = null
    var userClickAction: Action2<PostCard, String>? = null
    var imageClickAction: Action2<PostCard, String>? = null

    var favoritePostClickAction: Action2<PostCard, Boolean>? = null
    var commentBtnClickAction: Action2<PostCard, String>? = null
    var favoriteCountClickAction: Action1<String>? = null

    var collectPostClickAction: Action1<PostCard>? = null
    var shareClickAction: Action2<PostCard, String>? = null
    var moreClickAction: Action1<PostCard>? = null
    var followForPostClickAction: Action2<PostCard, CheckBox>? = null

    /**
     * Callbacks for recommended-user, user-group, tag and event cards; the item-click ones receive
     * the holder itself rather than the card.
     */
    var userItemClickAction: Action1<RecommendUserViewHolder>? = null
    var followForUserClickAction: Action2<SiteEntity, CheckBox>? = null
    var reasonClickAction: Action1<ReferenceEntity>? = null

    var followForUserGroupClickAction: Action2<SiteEntity, CheckBox>? = null
    var mUserGroupUserClickAction: Action1<SiteCard>? = null

    var tagItemClickAction: Action1<RecommendTagViewHolder>? = null

    var eventItemClickAction: Action1<RecommendEventViewHolder>? = null // 活动
    var eventTagClickAction: Action1<PostCard>? = null // 活动标签

    /**
     * Video callbacks, handed identically to both the common video holder and the new-film holder.
     */
    var videoCommentClickAction: Action1<VideoCard>? = null
    var videoItemClickAction: Action1<VideoCard>? = null
    var videoUserClickAction: Action1<VideoCard>? = null
    var videoCloseClickAction: Action1<RecommendBaseVideoViewHolder>? = null
    var favoriteVideoClickAction: Action1<RecommendBaseVideoViewHolder>? = null
    var shareVideoClickAction: Action3<RecommendBaseVideoViewHolder, String, String>? = null
    var moreVideoClickAction: Action3<RecommendBaseVideoViewHolder, String, String>? = null
    var videoCollectClickAction: Action1<RecommendBaseVideoViewHolder>? = null

    /**
     * Banner callbacks; item, user and follow clicks pass the holder, while close passes the card.
     */
    var bannerItemClickAction: Action1<FeedBannerViewHolder>? = null
    var bannerUserClickAction: Action1<FeedBannerViewHolder>? = null
    var bannerFollowClickAction: Action1<FeedBannerViewHolder>? = null
    var bannerCloseClickAction: Action1<FeedCard>? = null

    /**
     * Event tags open EventPageActivity, all other tags open TagPageActivity; both intents carry
     * the page name, tag id and tag name, and setClass points the intent at the page class using
     * the fragment's activity. Does nothing while the fragment has no activity.
     */
    private fun tagClickAction(tagEntity: TagEntity) {
        if (fragment.activity != null) {
            if (tagEntity.isEventTag()) {
                val intent = EventPageActivity.makeIntent(pageRefer.pageName, tagEntity.tag_id, tagEntity.tag_name)
                intent.setClass(fragment.activity!!, EventPageActivity::class.java)
                fragment.startActivity(intent)
            }
            else {
                val intent = TagPageActivity.makeIntent(pageRefer.pageName, tagEntity.tag_id, tagEntity.tag_name)
                intent.setClass(fragment.activity!!, TagPageActivity::class.java)
                fragment.startActivity(intent)
            }
        }
    }
    /**
     * Opens the camera medal page for the given user id from the fragment; skipped when the
     * fragment is not attached to an activity.
     */
    private fun medalClickAction(userId : String){
        fragment.activity?.let {
            val intent = CameraMedalActivity.makeIntent(it,pageRefer,userId)
            fragment.startActivity(intent)
        }
    }


    /**
     * Positions passed to the "actual" methods index straight into items, so this count bounds
     * them.
     */
    public override fun getActualItemCount(): Int {
        return items.size
    }

    public override fun getActualItemViewType(actualPosition: Int): Int {
        if (items.size < 0) {
            return -1
        }
        val card = items[actualPosition]
        // Banner is tested first; the remaining checks are on distinct strings, so their order
        // does not change the result.
        if (CARD_TYPE_BANNER == card.type) {
            return TYPE_BANNER
        }
        // Post and like-post cards share layouts. Example: type "like-post" with postCard.type
        // "text" gives TYPE_POST_TEXT (1), while type "post" with any other postCard.type gives
        // TYPE_POST_PHOTO (2).
        if (CARD_TYPE_POST == card.type || CARD_TYPE_LIKE_POST == card.type) {
            if (CARD_TYPE_TEXT == card.postCard.type) {
                return TYPE_POST_TEXT
            } else {
                return TYPE_POST_PHOTO
            }
        }
        if (CARD_TYPE_TAG_RECOM == card.type) {
            return TYPE_TAG_RECOM
        }
        if (CARD_TYPE_RECOM_EVENT == card.type) {
            return TYPE_EVENT_RECOM
        }
        if (CARD_TYPE_SITE == card.type) {
            return TYPE_SITE
        }
        if (CARD_TYPE_SITE_LIST == card.type) {
            return TYPE_SITE_LIST
        }
        if (CARD_TYPE_VIDEO == card.type) {
            return TYPE_VIDEO
        }
        if (CARD_TYPE_NEW_FILM == card.type) {
            return TYPE_NEW_FILM
        }
        // Unknown card types fall through to -1.
        return -1
    }

    /**
     * Builds one holder per view type and wires its callbacks; a view type that matches no branch,
     * such as -1, leaves the holder null.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<FeedCard>? {
        var viewHolder: BaseViewHolder<FeedCard>? = null
        if (viewType == TYPE_POST_PHOTO) {
            // Picture posts reuse postItemClickAction for taps on the image count.
            viewHolder = FeedPicPostViewHolder.make(fragment, pageRefer, mRecycleBin, null)
            viewHolder.setImageCountClickAction(postItemClickAction)
            // Tag taps are handled here by the private tagClickAction function, which checks
            // attachment again and opens the tag or event page.
            viewHolder.setTagClickAction(object : Action1<TagEntity> {
                override fun action(t: TagEntity) {
                    if (this@SearchAllListAdapter.fragment.activity != null) {
                        tagClickAction(t)
                    }
                }
            })

            viewHolder.setUserClickAction(userClickAction)
            viewHolder.setImageClickAction(imageClickAction)

            viewHolder.setLikeClickAction(favoritePostClickAction)
            viewHolder.setCollectClickAction(collectPostClickAction)
            viewHolder.setCommentBtnClickAction(commentBtnClickAction)
            viewHolder.setShareClickAction(shareClickAction)
            viewHolder.setMoreClickAction(moreClickAction)
            viewHolder.setFollowForPostClickAction(followForPostClickAction)
            viewHolder.setHistoryMarkClickAction(historyMarkClickAction)
            // Medal taps deliver a user id, which opens that user's medal page.
            viewHolder.setMedalClickAction(Action1{
                medalClickAction(it)
            })
        }
        else if (viewType == TYPE_POST_TEXT) {
            viewHolder = FeedTextPostViewHolder.make(fragment, pageRefer.pageName, mRecycleBin, null)
            // Looks up the post card from the holder's current item at click time, so a rebound
            // holder reports its new card; nothing happens when the item, its postCard or the host
            // action is null.
            viewHolder.itemClickAction = object : Action1<BaseViewHolder<FeedCard>> {
                override fun action(t: BaseViewHolder<FeedCard>) {
                    val postCard = t.item?.postCard
                    if (postCard != null) {
                        postItemClickAction?.let {
                            it.action(postCard)
                        }
                    }
                }
            }

            viewHolder.tagClickAction = object : Action1<TagEntity> {
                override fun action(t: TagEntity) {
                    if (this@SearchAllListAdapter.fragment.activity != null) {
                        tagClickAction(t)
                    }
                }
            }
            viewHolder.userClickAction = userClickAction

            viewHolder.likeClickAction = favoritePostClickAction
            viewHolder.collectClickAction = collectPostClickAction
            viewHolder.commentBtnClickAction = commentBtnClickAction
            viewHolder.shareClickAction = shareClickAction
            viewHolder.moreClickAction = moreClickAction
            viewHolder.historyMarkClickAction = historyMarkClickAction
            viewHolder.medalClickAction = Action1{
                medalClickAction(it)
            }
        } else if (viewType == TYPE_TAG_RECOM) {
            viewHolder = RecommendTagViewHolder.make(fragment, mRecycleBin)
            // The wrapper reads tagItemClickAction when tapped, so the host may set it after
            // holders exist; the holder itself is passed, not its card.
            viewHolder.itemClickAction = object : Action1<BaseViewHolder<FeedCard>> {
                override fun action(t: BaseViewHolder<FeedCard>) {
                    if (tagItemClickAction != null) {
                        tagItemClickAction!!.action(viewHolder as RecommendTagViewHolder)
                    }
                }
            }
        } else if (viewType == TYPE_EVENT_RECOM) {
            viewHolder = RecommendEventViewHolder.make(fragment)

            // Same pattern as the tag wrapper: eventItemClickAction is read at tap time and
            // receives the event holder.
            viewHolder.itemClickAction = object : Action1<BaseViewHolder<FeedCard>> {
                override fun action(t: BaseViewHolder<FeedCard>) {
                    if (eventItemClickAction != null) {
                        eventItemClickAction!!.action(viewHolder as RecommendEventViewHolder)
                    }
                }
            }
        } else if (viewType == TYPE_SITE) {
            viewHolder = RecommendUserViewHolder.make(fragment, mRecycleBin)
            // userItemClickAction is read at tap time; follow and reason actions below are copied
            // at creation instead.
            viewHolder.itemClickAction = object : Action1<BaseViewHolder<FeedCard>> {
                override fun action(t: BaseViewHolder<FeedCard>) {
                    if (userItemClickAction != null) {
                        userItemClickAction!!.action(viewHolder as RecommendUserViewHolder)
                    }
                }
            }

            viewHolder.followForUserClickAction = followForUserClickAction
            viewHolder.reasonClickAction = reasonClickAction
        } else if (viewType == TYPE_SITE_LIST) {
            // Group holders get no item-click wrapper, only view-more, per-user follow and
            // per-user click callbacks.
            viewHolder = RecommendGroupViewHolder.make(fragment)

            viewHolder.setViewMoreAction(mViewMoreAction)
            viewHolder.setFollowGroupUserClickAction(followForUserGroupClickAction)
            viewHolder.mUserGroupUserClickAction = mUserGroupUserClickAction
        } else if (viewType == TYPE_VIDEO) {
            // Common video and new-film holders receive the same eight video callbacks and differ
            // only in holder class.
            viewHolder = RecommendCommonVideoHolder.make(fragment, pageRefer.pageName)

            viewHolder.bottomClickAction = videoItemClickAction
            viewHolder.videoUserClickAction = videoUserClickAction
            viewHolder.videoLikeClickAction = favoriteVideoClickAction
            viewHolder.videoCommentClickAction = videoCommentClickAction
            viewHolder.shareClickAction = shareVideoClickAction
            viewHolder.moreClickAction = moreVideoClickAction
            viewHolder.videoCloseClickAction = videoCloseClickAction
            viewHolder.collectVideoClickAction = videoCollectClickAction
        }
        else if (viewType == TYPE_NEW_FILM) {
            viewHolder = RecommendMusicVideoViewHolder.make(fragment, pageRefer.pageName)

            viewHolder.bottomClickAction = videoItemClickAction
            viewHolder.videoUserClickAction = videoUserClickAction
            viewHolder.videoLikeClickAction = favoriteVideoClickAction
            viewHolder.videoCommentClickAction = videoCommentClickAction
            viewHolder.shareClickAction = shareVideoClickAction
            viewHolder.moreClickAction = moreVideoClickAction
            viewHolder.videoCloseClickAction = videoCloseClickAction
            viewHolder.collectVideoClickAction = videoCollectClickAction
        }
        else if (viewType == TYPE_BANNER) {
            viewHolder = FeedBannerViewHolder.make(fragment, pageRefer)
            // Item and user taps are wrapped so the host gets the banner holder, read at tap time;
            // close and follow actions are copied as they stand now.
            viewHolder.itemClickAction = object : Action1<BaseViewHolder<FeedCard>> {
                override fun action(t: BaseViewHolder<FeedCard>) {
                    if (bannerItemClickAction != null) {
                        bannerItemClickAction!!.action(viewHolder)
                    }
                }
            }
            viewHolder.userBannerClickAction = Action1<FeedCard> {
                bannerUserClickAction?.action(viewHolder)
            }
            viewHolder.disLikeClickAction = bannerCloseClickAction
            viewHolder.followBannerClickAction = bannerFollowClickAction
            viewHolder.medalClickAction = Action1{
                medalClickAction(it)
            }

        }
        // Null when no branch matched the view type.
        return viewHolder
    }

    /**
     * When FeedAdapterHelper reports it did not apply the payloads to this card, the full bind
     * below runs instead.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int, payloads: MutableList<Any>) {
        if (!FeedAdapterHelper.bindActualPosViewWithPayLoads(fragment, holder, items.get(actualPosition), payloads)) {
            onBindActualViewHolder(holder, actualPosition)
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int) {
        if (items.size < 0) {
            return
        }
        val card = items[actualPosition]
        // Only post and like-post cards update mLastPostId; other card types leave it unchanged.
        if (CARD_TYPE_POST == card.type || CARD_TYPE_LIKE_POST == card.type) {
            val postCard = card.postCard
            mLastPostId = postCard.post_id
        }
        // No view work is done here; the holder simply receives the card and its position.
        holder.item = card
        holder.position = actualPosition
    }


    override fun onViewDetachedFromWindow(holder: BaseViewHolder<FeedCard>) {
        super.onViewDetachedFromWindow(holder)
        // A user-group holder leaving the window cancels its pending request for more users.
        if (holder is RecommendGroupViewHolder) {
            holder.cancelRequestMoreUser()
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder<FeedCard>) {
        super.onViewRecycled(holder)
        // Holders that implement OnViewRecycledListener are notified after the base class has
        // handled recycling.
        if (holder is OnViewRecycledListener) {
            (holder as OnViewRecycledListener).onViewRecycled()
        }
    }


}
