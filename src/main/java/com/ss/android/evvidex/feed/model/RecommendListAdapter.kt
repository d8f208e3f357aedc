/*
 * Turns a list of FeedCard items into eight kinds of recommendation rows and wires caller-supplied
 * click callbacks into each row's view holder. getActualItemViewType picks an int view type from
 * the card's type string and, for posts, from the nested postCard type. onCreateActualViewHolder
 * builds the holder for that type and connects it to the adapter's action fields.
 * onBindActualViewHolder hands the card to the holder and records the id of the post last bound.
 * The action fields should be set before rows are created, because most of them are copied into
 * each holder when it is built.
 */
package com.ss.android.evvidex.feed.model

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ScoreCard
import com.ss.android.evvidex.feed.view.RecommendBannerViewHolder
import com.ss.android.evvidex.feed.view.RecommendEventViewHolder
import com.ss.android.evvidex.feed.view.RecommendGroupViewHolder
import com.ss.android.evvidex.feed.view.RecommendPicPostViewHolder
import com.ss.android.evvidex.feed.view.RecommendScoreViewHolder
import com.ss.android.evvidex.feed.view.RecommendTagViewHolder
import com.ss.android.evvidex.feed.view.RecommendTextPostViewHolder
import com.ss.android.evvidex.feed.view.RecommendUserViewHolder

import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@Deprecated("")
class RecommendListAdapter(context: Context) : BaseRecyclerWithLoadMoreAdapter<FeedCard>() {

    var mContext: Context = context

    /**
     * These strings are compared with FeedCard.type, except CARD_TYPE_TEXT, which is compared with
     * the nested postCard.type to split text posts from photo posts.
     */
    private val CARD_TYPE_BANNER = "banner"
    private val CARD_TYPE_TEXT = "text"
    private val CARD_TYPE_POST = "post"
    private val CARD_TYPE_LIKE_POST = "like-post"
    private val CARD_TYPE_TAG_RECOM = "tag-recom"
    private val CARD_TYPE_RECOM_EVENT = "event-recom"
    private val CARD_TYPE_SITE = "site"
    private val CARD_TYPE_SITE_LIST = "site-list"
    private val CARD_TYPE_SCORE = "score"


    /**
     * View type ids returned by getActualItemViewType and matched in onCreateActualViewHolder. The
     * unknown-card result -1 matches none of them.
     */
    private val TYPE_BANNER = 1
    private val TYPE_POST_TEXT = 2
    private val TYPE_POST_PHOTO = 3
    private val TYPE_TAG_RECOM = 4
    private val TYPE_SITE = 5
    private val TYPE_SITE_LIST = 6
    private val TYPE_EVENT_RECOM = 7
    private val TYPE_SCORE = 8

    /**
     * The item-click actions for banner, tag, event, text post, image post and user rows are
     * reached through wrappers that read these fields when a click happens. Changing one later
     * still affects rows that already exist.
     */
    var bannerItemClickAction: Action1<RecommendBannerViewHolder>? = null
    var tagItemClickAction: Action1<RecommendTagViewHolder>? = null
    var eventItemClickAction: Action1<RecommendEventViewHolder>? = null
    var textPostItemClickAction: Action1<RecommendTextPostViewHolder>? = null
    var imgPostItemClickAction: Action1<RecommendPicPostViewHolder>? = null
    var userItemClickAction: Action1<RecommendUserViewHolder>? = null
    /**
     * Unlike the item-click fields, this and the remaining actions are copied into a holder when
     * it is created. Reassigning them afterwards only reaches holders created after the change.
     */
    var userFollowClickAction: Action2<SiteEntity, CheckBox>? = null
    var favoriteTextPostClickAction: Action1<RecommendTextPostViewHolder>? = null
    var favoriteImagePostClickAction: Action1<RecommendPicPostViewHolder>? = null
    var commentBtnClickAction: Action2<PostCard, Boolean>? = null
    var shareClickAction: Action1<PostCard>? = null
    var rewardClickAction: Action1<PostCard>? = null
    var disLikeClickAction: Action2<View, PostCard>? = null
    var imageClickAction: Action2<PostCard, String>? = null
    var userClickAction: Action2<String, String>? = null
    var reasonClickAction: Action1<ReferenceEntity>? = null
    var bannerCloseClickAction: Action1<RecommendBannerViewHolder>? = null
    var moreClickAction: Action1<PostCard>? = null
    var tagClickAction: Action1<TagEntity>? = null


    var favoriteCountClickAction: Action1<String>? = null
    var mUserGroupUserClickAction: Action1<String>? = null

    var historyMarkClickAction: Action0? = null

    var goodScoreClickAction: Action1<RecommendScoreViewHolder>? = null
    var feedbackClickAction: Action1<RecommendScoreViewHolder>? = null
    var scoreCloseClickAction: Action1<RecommendScoreViewHolder>? = null

    /**
     * Set during binding to the post_id of the most recently bound post or like-post card. It
     * follows bind order, not list order: scrolling back up rebinds earlier cards and moves this
     * value back to an earlier post.
     */
    var mLastPostId: String? = null
        get

    override fun getActualItemCount(): Int {
        return items.size
    }

    override fun getActualItemViewType(actualPosition: Int): Int {
        if (items.size < 0) {
            return -1
        }

        // actualPosition must lie in 0 until items.size. Indexing past the end throws instead of
        // returning -1.
        val itemDate = (items[actualPosition])

        // Example: type "post" with postCard.type "text" gives 2 (text row). Type "like-post" with
        // any other postCard type gives 3 (photo row). Both post types read postCard directly, so
        // such cards are expected to carry one.
        if (CARD_TYPE_BANNER == itemDate.type) {
            return TYPE_BANNER
        } else if (CARD_TYPE_POST == itemDate.type || CARD_TYPE_LIKE_POST == itemDate.type) {
            if (CARD_TYPE_TEXT == itemDate.postCard.type) {
                return TYPE_POST_TEXT
            } else {
                return TYPE_POST_PHOTO
            }
        } else if (CARD_TYPE_TAG_RECOM == itemDate.type) {
            return TYPE_TAG_RECOM
        } else if (CARD_TYPE_RECOM_EVENT == itemDate.type) {
            return TYPE_EVENT_RECOM
        } else if (CARD_TYPE_SITE == itemDate.type) {
            return TYPE_SITE
        } else if (CARD_TYPE_SITE_LIST == itemDate.type) {
            return TYPE_SITE_LIST
        } else if (CARD_TYPE_SCORE == itemDate.type) {
            return TYPE_SCORE
        }
        // Any card type not listed above, such as an unrecognised server value, falls through to
        // -1.
        return -1
    }

    /**
     * Returns null when viewType matches none of the eight types, for example the -1 produced for
     * an unknown card type.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<FeedCard>? {
        var viewHolder: BaseViewHolder<FeedCard>? = null
        if (viewType == TYPE_POST_PHOTO) {
            val holder = RecommendPicPostViewHolder.make()
            viewHolder = holder as BaseViewHolder<FeedCard>?
            holder.itemClickAction = object : Action1<BaseViewHolder<FeedCard>> {
                override fun action(it: BaseViewHolder<FeedCard>) {
                    if (imgPostItemClickAction != null) imgPostItemClickAction!!.action(holder)
                }
            }

            // Post actions shared by photo and text rows are copied here as they stand now. A null
            // field leaves that holder's action null.
            holder.userClickAction = userClickAction
            holder.reasonClickAction = reasonClickAction
            holder.disLikeClickAction = disLikeClickAction
            holder.imageClickAction = imageClickAction
            // The favourite checkbox gets the photo-specific favourite action. Text rows get
            // favoriteTextPostClickAction instead.
            holder.favoriteCheckBoxClickAction = favoriteImagePostClickAction
            holder.commentBtnClickAction = commentBtnClickAction
            holder.shareClickAction = shareClickAction
            holder.rewardClickAction = rewardClickAction
            holder.favoriteCountClickAction = favoriteCountClickAction
            holder.moreClickAction = moreClickAction
            holder.tagClickAction = tagClickAction
            holder.userFollowClickAction = userFollowClickAction
            holder.historyMarkClickAction = historyMarkClickAction

        } else if (viewType == TYPE_POST_TEXT) {
            val holder = RecommendTextPostViewHolder.make()
            viewHolder = holder as BaseViewHolder<FeedCard>?

            holder.itemClickAction = object : Action1<BaseViewHolder<FeedCard>> {
                override fun action(it: BaseViewHolder<FeedCard>) {
                    if (textPostItemClickAction != null) {
                        textPostItemClickAction!!.action(holder)
                    }
                }
            }
            holder.reasonClickAction = reasonClickAction


            holder.userClickAction = userClickAction
            holder.reasonClickAction = reasonClickAction
            holder.disLikeClickAction = disLikeClickAction
            // Text rows get their own favourite action, so photo and text favourites can be
            // handled separately even though all other post actions are shared.
            holder.favoriteCheckBoxClickAction = favoriteTextPostClickAction
            holder.commentBtnClickAction = commentBtnClickAction
            holder.shareClickAction = shareClickAction
            holder.rewardClickAction = rewardClickAction
            holder.favoriteCountClickAction = favoriteCountClickAction
            holder.moreClickAction = moreClickAction
            holder.tagClickAction = tagClickAction
            holder.userFollowClickAction = userFollowClickAction
            holder.historyMarkClickAction = historyMarkClickAction

        } else if (viewType == TYPE_TAG_RECOM) {
            val holder = RecommendTagViewHolder.make()
            viewHolder = holder as BaseViewHolder<FeedCard>?

            holder.itemClickAction = object : Action1<BaseViewHolder<FeedCard>> {
                override fun action(it: BaseViewHolder<FeedCard>) {
                    if (tagItemClickAction != null) {
                        tagItemClickAction!!.action(holder)
                    }
                }
            }

        } else if (viewType == TYPE_EVENT_RECOM) {
            val holder = RecommendEventViewHolder.make()
            viewHolder = holder as BaseViewHolder<FeedCard>?
            holder.itemClickAction = object : Action1<BaseViewHolder<FeedCard>> {
                override fun action(it: BaseViewHolder<FeedCard>) {
                    if (eventItemClickAction != null) {
                        eventItemClickAction!!.action(holder)
                    }
                }
            }

        } else if (viewType == TYPE_SITE) {
            val holder = RecommendUserViewHolder.make()
            viewHolder = holder as BaseViewHolder<FeedCard>?

            holder.itemClickAction = object : Action1<BaseViewHolder<FeedCard>> {
                override fun action(it: BaseViewHolder<FeedCard>) {
                    if (userItemClickAction != null) {
                        userItemClickAction!!.action(holder)
                    }
                }
            }
            holder.userFollowClickAction = userFollowClickAction
            holder.reasonClickAction = reasonClickAction

        } else if (viewType == TYPE_SITE_LIST) {
            // Group rows have no item-click wrapper. Follow clicks reuse userFollowClickAction,
            // and taps on a user in the group go to mUserGroupUserClickAction with a String
            // argument.
            val holder = RecommendGroupViewHolder.make()
            viewHolder = holder as BaseViewHolder<FeedCard>?

            holder.mFollowGroupUserClickAction = userFollowClickAction
            holder.mUserGroupUserClickAction = mUserGroupUserClickAction
        } else if (viewType == TYPE_BANNER) {
            val holder = RecommendBannerViewHolder.make("")
            viewHolder = holder as BaseViewHolder<FeedCard>?

            holder.itemClickAction = object : Action1<BaseViewHolder<FeedCard>> {
                override fun action(it: BaseViewHolder<FeedCard>) {
                    if (bannerItemClickAction != null) {
                        bannerItemClickAction!!.action(holder)
                    }
                }
            }
            holder.bannerCloseClickAction = bannerCloseClickAction
        } else if (viewType == TYPE_SCORE) {
            // Score rows have no item click. Only the good-score, feedback and close actions are
            // connected, each receiving the score holder.
            val holder = RecommendScoreViewHolder.make()
            viewHolder = holder as BaseViewHolder<FeedCard>?

            holder.goodScoreClickAction = goodScoreClickAction
            holder.feedbackClickAction = feedbackClickAction
            holder.scoreCloseClickAction = scoreCloseClickAction
        }

        return viewHolder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int) {
        if (items.size < 0) {
            return
        }

        // The same index rule as in getActualItemViewType applies: positions index items directly.
        val model = items[actualPosition]
        if (CARD_TYPE_POST == model.type || CARD_TYPE_LIKE_POST == model.type) {
            // Only post and like-post cards update mLastPostId. Binding a banner, tag or other
            // card leaves the previous value in place.
            mLastPostId = model.postCard.post_id
        }

        // The card is set first and the position stored afterwards. A holder that reads postion
        // while handling setItem would still see the value from its previous binding.
        holder.setItem(model)
        holder.postion = actualPosition
    }

    /**
     * Builds a card of type "score" with an empty ScoreCard but does not add it to items. The
     * caller must insert it and notify the adapter; the card then maps to TYPE_SCORE and gets a
     * RecommendScoreViewHolder.
     */
    public fun getScoreFeed(): FeedCard {
        val scoreFeed = FeedCard()
        scoreFeed.setType(CARD_TYPE_SCORE)
        scoreFeed.scoreCard = ScoreCard()
        return scoreFeed
    }

    /**
     * Returns false for an empty list. If the first element is null, the safe call yields a null
     * type, and "banner".equals(null) is false, so that case also returns false.
     */
    public fun firstIsBanner(): Boolean {
        var result = false
        if (items.size > 0) {
            val type = items.get(0)?.type
            result = CARD_TYPE_BANNER.equals(type)
        }
        return result
    }
}
