/*
 * Base view holder for post cards in the feed, plus shared helpers for post-related views. A
 * holder may carry a BelongCircleTagListener that supplies the tag names of the circle page
 * showing the feed. That listener decides whether a post counts as pinned there and whether the
 * circle name is shown. Subclasses implement the update methods that refresh counters and states.
 * The companion formats counts and binds a post's first topic to a tag TextView, whose click logs
 * and opens the tag page. It also logs tag clicks as event or circle type.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.TextView
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.TagLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.find.controller.FindFragment
import com.ss.android.evvidex.main.model.HomeTabModel
import kotlin.math.roundToInt
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import rx.functions.Action1

abstract class BaseFeedViewHolder(itemView: View) : BaseViewHolder<FeedCard>(itemView) {

    /**
     * Its tag names drive isCircleWorkTop and showCircleName; null means the feed is not shown on
     * a circle page.
     */
    var belongCircleTagListener: BelongCircleTagListener? = null

    /**
     * True when the post is pinned under either the topic tag name or the common tag name from the
     * listener; with no listener both checks receive null.
     */
    fun isCircleWorkTop(postCard: PostCard): Boolean {
        return postCard.isCircleWorkTop(
            belongCircleTagListener?.topicTagName()
        ) || postCard.isCircleWorkTop(belongCircleTagListener?.commonTagName())
    }

    fun showCircleWorkTop(): Boolean {
        return false
    }

    /**
     * Elvis binds tighter than &&, so this means "topics non-empty (false when null)" and "no
     * listener": the circle name is shown only outside a circle page.
     */
    fun showCircleName(postCard: PostCard): Boolean {
        return postCard.topics?.run {
            this.isNotEmpty()
        } ?: false && belongCircleTagListener == null
    }

    abstract fun updateHotComments(post: PostCard)

    abstract fun updateComment(comments: Int)

    abstract fun updateFollow(isFollowing: Boolean, isFollower: Boolean)

    abstract fun updateLike(isFavorite: Boolean, favoriteCount: Int)

    abstract fun updateCollect(isCollected: Boolean, collectCount: Int)

    abstract fun updateShare(shareCount: Int)

    companion object {
        @JvmStatic
        fun getFormatCountStr(count: Int): String {
            // Counts above 100000 become ten-thousands rounded to the nearest whole, e.g. 123456
            // gives 12.3456, shown as 12万; 100000 itself and any smaller or negative value print
            // unchanged.
            return if (count > 100000) {
                "${(count / 10000f).roundToInt()}万"
            } else {
                "${count}"
            }
        }

        /**
         * @param feedFormat 是否特殊格式设置，用于feed页
         * @param needChangeVisible 是否同时修改 topicTagTv 的可见性
         */
        @JvmStatic
        fun updateTopicTagView(
            postCard: PostCard,
            topicTagTv: TextView,
            pageLifecycle: PageLifecycle,
            feedFormat: Boolean = false,
            needChangeVisible: Boolean = true,
            homeTabModel: HomeTabModel? = null
        ): TagModel? {
            // Only the first topic is used; a null or empty list yields null.
            val model = postCard.topics?.run {
                if (this.isNotEmpty()) {
                    this[0]
                } else {
                    null
                }
            }
            return model?.run {
                if (feedFormat) {
                    // Feed format pads the name with spaces and appends the formatted participant
                    // count; e.g. a name A with 150000 participants shows A, then 15万人在创作.
                    topicTagTv.text = "  ${tagName}  ${getFormatCountStr(participantCount)}人在创作  "
                } else {
                    topicTagTv.text = tagName
                }

                if (needChangeVisible) {
                    topicTagTv.visibility = View.VISIBLE
                }
                // On click, nothing happens when the lifecycle has no page refer; otherwise it
                // logs, then opens the tag page for the captured model.
                topicTagTv.noDoubleClick(Action1 {
                    val refer = pageLifecycle.toPageRefer()
                    refer?.apply {
                        if (homeTabModel != null) {
                            // With a home tab model the click is logged as a tab recommend click;
                            // otherwise it is logged as a feed recommendation only when the post
                            // has no circle tag and the page is not the find fragment, and as a
                            // circle recommendation in every other case.
                            FeedLogHelper.tabRecommendClick(
                                refer.pageName,
                                "circle",
                                postCard,
                                null,
                                homeTabModel
                            )
                        } else {
                            if (postCard.circleTag == null
                                && refer.pageRefer != PageNameUtils.getName(FindFragment::class.java)
                            ) {
                                FeedLogHelper.feedRecommendEventForPost(
                                    postCard,
                                    "circle",
                                    refer.pageName
                                )
                            } else {
                                FeedLogHelper.circleRecommendEvent(
                                    postCard,
                                    "circle",
                                    refer.pageName
                                )
                            }
                        }
                        EvviDexMethod.pageLifecycleToActivity(pageLifecycle)?.apply {
                            // The page name falls back to an empty string and serves both as the
                            // tag log page and as the enter-from of the tag page.
                            val pageName = EvviDexMethod.pageLifecycleToPageRefer(pageLifecycle)?.pageName ?: ""
                            TagLogHelper.clickTagAction(pageName, TagLogHelper.TYPE_CIRCLE)
                            val intent = TagPageActivity.makeIntent(
                                pageName,
                                model.tagId.toString(),
                                model.tagName
                            )
                            intent.setClass(this, TagPageActivity::class.java)
                            startActivity(intent)
                        }
                    }
                })
                // Returns the bound topic model so callers know which tag the view now shows.
                this
            } ?: run {
                // Hidden only when the caller lets this method manage visibility; the null result
                // tells callers that no topic was bound.
                if (needChangeVisible) {
                    topicTagTv.visibility = View.GONE
                }
                null
            }
        }

        // Logs only when the post has an attend event; the page name may be null when the
        // lifecycle has no page refer.
        fun tagEventClickLog(postCard: PostCard, pageLifecycle: PageLifecycle?) {
            postCard.attendEvent?.apply {
                val pageName = EvviDexMethod.pageLifecycleToPageRefer(pageLifecycle)?.pageName
                if (this.isEvent()) {
                    TagLogHelper.clickTagAction(pageName, TagLogHelper.TYPE_EVENT)
                } else {
                    TagLogHelper.clickTagAction(pageName, TagLogHelper.TYPE_CIRCLE)
                }
            }
        }

        fun isEventTag(postCard: PostCard): Boolean {
            // A post without an attend event is not treated as an event tag.
            return postCard.attendEvent?.isEvent() ?: false
        }
    }

    /**
     * Supplies the tag names of the circle page showing the feed; only the topic and common names
     * are read in this class.
     */
    interface BelongCircleTagListener {
        fun topicTagName(): String?
        fun commonTagName(): String?
        fun eventTagName(): String?
        fun equipmentTagName(): String?
    }

    /**
     * Lets a host expose its listener, which this type declares non-null.
     */
    interface BelongCircleTagListenerHolder {
        val belongCircleTagListener: BelongCircleTagListener

    }

}
