/*
 * Applies partial RecyclerView updates to feed card view holders and hands views back for reuse.
 * bindActualPosViewWithPayLoads walks the payload list and sends each known string key to a
 * private updater. That updater reads the post, video or site card from the FeedCard and pushes
 * the new values into the holder. The string-keyed updaters switch on the holder type, handle
 * BaseFeedViewHolder and IFeedInteract, and return false for any holder they do not handle.
 * recycleViewGroup and recycleAdapter clear image views and release cached child views or attached
 * holders, and they need no set-up calls.
 */
package com.ss.android.evvidex.feed.model

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.feed.view.BaseFeedViewHolder
import com.ss.android.evvidex.feed.view.BasePostFeedViewHolder
import com.ss.android.evvidex.feed.view.RecommendCommonVideoHolder
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder
import com.ss.android.evvidex.main.view.viewholder.IFeedInteract
import com.ss.android.evvidex.mine.model.FeedBannerPicPosChangeModel
import com.ss.android.ui.tools.RecycleBin

import platform.http.PageLifecycle

object FeedAdapterHelper {

    /**
     * Returns true if at least one payload was applied. For example, payloads ["like", "unknown"]
     * on a BaseFeedViewHolder give true, while ["unknown"] alone gives false. Payloads that are
     * neither String nor FeedBannerPicPosChangeModel are skipped.
     */
    @JvmStatic
    fun bindActualPosViewWithPayLoads(
        pageLifecycle: PageLifecycle,
        holder: BaseViewHolder<FeedCard>,
        item: FeedCard,
        payloads: MutableList<Any>
    ): Boolean {
        var needed = false
        for (payload in payloads) {
            if (payload is String) {
                val hasNeeded = when (payload) {
                    "follow" -> updateFollowByPayloads(holder, item)
                    "like" -> updateLikeByPayloads(holder, item)
                    "collect" -> updateCollectByPayloads(holder, item)
                    "share" -> updateShareByPayloads(holder, item)
                    "comment" -> updateCommentByPayloads(holder, item)
                    "all_comment" -> updateAllCommentsByPayloads(holder, item)
                    "extra_info_label" -> updateExtraInfoByPayloads(pageLifecycle, holder, item)
                    "downloads" -> updateDownloadsByPayloads(holder, item)
                    else -> false
                }
                // hasNeeded is computed before the OR, so every payload's updater still runs after
                // an earlier one has returned true.
                needed = needed || hasNeeded
            } else if (payload is FeedBannerPicPosChangeModel) {
                // A banner position change counts as handled for any holder type, even though only
                // FeedPicPostHolder acts on it.
                updateFeedBannerPicIndex(holder, payload.imgId)
                needed = true
            }
        }
        return needed
    }

    /**
     * The post card wins: when both postCard and videoCard are set, only the post's favorite state
     * is shown. A matching holder returns true even when neither card is present, and then nothing
     * is updated.
     */
    private fun updateLikeByPayloads(holder: BaseViewHolder<FeedCard>, item: FeedCard): Boolean {
        return when (holder) {
            is BaseFeedViewHolder -> {
                if (item.postCard != null) {
                    item.postCard?.let { holder.updateLike(it.is_favorite, it.favorites) }
                } else if (item.videoCard != null) {
                    // Video cards give their like state through liked, while post cards use
                    // is_favorite.
                    holder.updateLike(item.videoCard!!.liked, item.videoCard!!.favorites)
                }
                true
            }
            is IFeedInteract -> {
                // Same post-first order as the BaseFeedViewHolder branch, applied through the
                // IFeedInteract interface.
                if (item.postCard != null) {
                    item.postCard?.let { holder.updateLike(it.is_favorite, it.favorites) }
                } else if (item.videoCard != null) {
                    holder.updateLike(item.videoCard!!.liked, item.videoCard!!.favorites)
                }
                true
            }
            else -> false
        }
    }

    /**
     * The two holder families read the count differently. BaseFeedViewHolder uses the count stored
     * on the card, while IFeedInteract looks it up in CommentList.
     */
    private fun updateCommentByPayloads(holder: BaseViewHolder<FeedCard>, item: FeedCard): Boolean {
        return when (holder) {
            is BaseFeedViewHolder -> {
                if (item.postCard != null) {
                    item.postCard?.let { holder.updateComment(it.comments) }
                } else if (item.videoCard != null) {
                    // The video comment count is a string, and one that is empty or not a number
                    // shows as 0, e.g. "12" gives 12 and "" gives 0.
                    holder.updateComment(item.videoCard!!.comments.toIntOrNull() ?: 0)
                }
                true
            }
            is IFeedInteract -> {
                when {
                    item.postCard != null -> {
                        // The lookup key is built from the post card. A null query result leaves
                        // the shown count unchanged, but the branch still returns true.
                        CommentList.query(CommentListEntry.fromPost(item.postCard!!))?.let {
                            holder.updateComment(it.totalCommentCount)
                        }
                    }
                    item.videoCard != null -> {
                        CommentList.query(CommentListEntry.fromVideo(item.videoCard!!))?.let {
                            holder.updateComment(it.totalCommentCount)
                        }
                    }
                    else -> {
                    }
                }
                // Returning from the function here has the same effect as a when-branch value of
                // true.
                return true
            }
            else -> return false
        }
    }

    /**
     * Collect state and count come from the post card first, then the video card. A card with
     * neither still reports true without touching the holder.
     */
    private fun updateCollectByPayloads(holder: BaseViewHolder<FeedCard>, item: FeedCard): Boolean {
        return when (holder) {
            is BaseFeedViewHolder -> {
                if (item.postCard != null) {
                    holder.updateCollect(item.postCard!!.isCollected, item.postCard!!.collectNum)
                } else if (item.videoCard != null) {
                    holder.updateCollect(item.videoCard!!.isCollected, item.videoCard!!.collectNum)
                }
                true
            }
            is IFeedInteract -> {
                if (item.postCard != null) {
                    holder.updateCollect(item.postCard!!.isCollected, item.postCard!!.collectNum)
                } else if (item.videoCard != null) {
                    holder.updateCollect(item.videoCard!!.isCollected, item.videoCard!!.collectNum)
                }
                true
            }
            else -> false
        }
    }

    /**
     * Only BaseFeedViewHolder also handles site cards. For IFeedInteract, a site-only card updates
     * nothing yet still returns true. The video card gives its follow flags through methods rather
     * than fields.
     */
    private fun updateFollowByPayloads(holder: BaseViewHolder<FeedCard>, item: FeedCard): Boolean {
        return when (holder) {
            is BaseFeedViewHolder -> {
                if (item.postCard != null) {
                    holder.updateFollow(item.postCard!!.isFollowing, item.postCard!!.isFollower)
                } else if (item.videoCard != null) {
                    holder.updateFollow(item.videoCard!!.isFollowing(), item.videoCard!!.isFollower())
                } else if (item.siteCard != null) {
                    holder.updateFollow(item.siteCard!!.is_following, item.siteCard!!.is_follower)
                }
                
                true
            }
            is IFeedInteract -> {
                if (item.postCard != null) {
                    holder.updateFollow(item.postCard!!.isFollowing, item.postCard!!.isFollower)
                } else if (item.videoCard != null) {
                    holder.updateFollow(item.videoCard!!.isFollowing(), item.videoCard!!.isFollower())
                }

                true
            }
            else -> false
        }
    }

    /**
     * BaseFeedViewHolder receives a share count only from post cards, while IFeedInteract takes
     * shares from either a post or a video card.
     */
    private fun updateShareByPayloads(holder: BaseViewHolder<FeedCard>, item: FeedCard): Boolean {
        return when (holder) {
            is BaseFeedViewHolder -> {
                if (item.postCard != null) {
                    holder.updateShare(item.postCard!!.shares)
                }
                true
            }
            is IFeedInteract -> {
                if (item.postCard != null) {
                    holder.updateShare(item.postCard!!.shares)
                } else if (item.videoCard != null) {
                    holder.updateShare(item.videoCard!!.shares)
                }
                true
            }
            else -> false
        }
    }

    /**
     * Unlike the comment payload, both holder families take the count from CommentList here.
     * BaseFeedViewHolder also refreshes the hot comments of a post card, while video cards get
     * only the count.
     */
    private fun updateAllCommentsByPayloads(holder: BaseViewHolder<FeedCard>, item: FeedCard): Boolean {
        return when (holder) {
            is BaseFeedViewHolder -> {
                if (item.postCard != null) {
                    CommentList.query(CommentListEntry.fromPost(item.postCard!!))?.let {
                        holder.updateComment(it.totalCommentCount)
                    }
                    // Hot comments are refreshed even when the CommentList query returned null.
                    holder.updateHotComments(item.postCard!!)
                } else if (item.videoCard != null) {
                    CommentList.query(CommentListEntry.fromVideo(item.videoCard!!))?.let {
                        holder.updateComment(it.totalCommentCount)
                    }
                }
                true
            }
            is IFeedInteract -> {
                when {
                    item.postCard != null -> {
                        CommentList.query(CommentListEntry.fromPost(item.postCard!!))?.let {
                            holder.updateComment(it.totalCommentCount)
                        }
                    }
                    item.videoCard != null -> {
                        CommentList.query(CommentListEntry.fromVideo(item.videoCard!!))?.let {
                            holder.updateComment(it.totalCommentCount)
                        }
                    }
                    else -> {
                    }
                }
                return true
            }
            else -> false
        }
    }

    /**
     * Only BasePostFeedViewHolder and RecommendCommonVideoHolder have an extra-info view to
     * update. Other BaseFeedViewHolder subclasses do nothing but still report true. IFeedInteract
     * holders receive the whole card.
     */
    private fun updateExtraInfoByPayloads(pageLifecycle: PageLifecycle?, holder: BaseViewHolder<FeedCard>, item: FeedCard): Boolean {
        return when (holder) {
            is BaseFeedViewHolder -> {
                if (item.postCard != null) {
                    if (holder is BasePostFeedViewHolder) {
                        // mExtraPostInfoView is nullable, and a null view skips the update.
                        holder.mExtraPostInfoView?.updateWithItem(pageLifecycle, item.postCard!!.extraInfoModel)
                    }
                } else if (item.videoCard != null) {
                    if (holder is RecommendCommonVideoHolder) {
                        holder.mExtraInfoView!!.updateWithItem(pageLifecycle, item.videoCard!!.extraInfoModel)
                    }
                }
                true
            }
            is IFeedInteract -> {
                holder.updateExtraInfo(item)
                true
            }
            else -> false
        }
    }

    /**
     * Only IFeedInteract holders show downloads. The count is read from the post card through a
     * non-null assertion, so this payload expects a post card.
     */
    private fun updateDownloadsByPayloads(holder: BaseViewHolder<FeedCard>, item: FeedCard): Boolean {
        return when (holder) {
            is IFeedInteract -> {
                holder.updateDownload(item.postCard!!.downloads)
                true
            }
            else -> false
        }
    }

    /**
     * Only FeedPicPostHolder moves its banner to the picture with this id. Other holders ignore
     * the change.
     */
    private fun updateFeedBannerPicIndex(holder: BaseViewHolder<FeedCard>, imgId: String) {
        when (holder) {
            is FeedPicPostHolder -> {
                holder.updateFeedBannerPicIndex(imgId)
            }
        }
    }

    /**
     * Each call returns a new, empty bin. Code that puts views in and takes them out must
     * therefore share the same instance.
     */
    @JvmStatic
    fun <T> getFeedRecycleBin(): RecycleBin<T> {
        return RecycleBin()
    }

    /**
     * @param containerView entity need to recycle
     */
    @JvmStatic
    fun recycleViewGroup(
        pageLifecycle: PageLifecycle?,
        containerView: ViewGroup,
        recycleBin: RecycleBin<View>?
    ) {
        // Only direct children of containerView are inspected, and none are removed from it here.
        // A child is recycled only if its cache_layout_res_id tag holds an Int, which becomes the
        // key in the bin.
        val childCount = containerView.childCount
        for (i in 0 until childCount) {
            when (val childView = containerView.getChildAt(i)) {
                is ViewGroup -> {
                    // Children that are untagged, or whose tag is not an Int, are left alone, and
                    // their images are not cleared.
                    childView.getTag(R.id.cache_layout_res_id)?.let { resId ->
                        if (resId is Int) {
                            val cnt = childView.childCount
                            for (j in 0 until cnt) {
                                val child = childView.getChildAt(j)
                                // Only ImageViews one level inside the child group are cleared.
                                // Images nested deeper keep their loaded content.
                                if (child is ImageView) {
                                    ImageLoaderUtils.clearView(pageLifecycle, child.context, child)
                                }
                            }
                            // With a null bin the images are still cleared, but the view is not
                            // kept for reuse.
                            recycleBin?.put(resId, childView)
                        }
                    }
                }
                is ImageView -> {
                    childView.getTag(R.id.cache_layout_res_id)?.let { resId ->
                        if (resId is Int) {
                            ImageLoaderUtils.clearView(pageLifecycle, childView.context, childView)
                            recycleBin?.put(resId, childView)
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls onViewRecycled for each holder currently attached, so per-holder clean-up runs while
     * the views stay in the RecyclerView.
     */
    @JvmStatic
    fun recycleAdapter(recyclerView: RecyclerView) {
        // Any throwable, including one from a holder's own recycle logic, is logged and ends the
        // loop. Holders after it are then not recycled.
        try {
            // The cast lets onViewRecycled take a plain ViewHolder. With no adapter set, the
            // method returns at once.
            val adapter = recyclerView.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return
            val childCount = recyclerView.childCount
            for (i in 0 until childCount) {
                val childView = recyclerView.getChildAt(i)
                if (childView != null) {
                    val holder = recyclerView.getChildViewHolder(childView)
                    if (holder != null) {
                        adapter.onViewRecycled(holder)
                    }
                }
            }
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }
}
