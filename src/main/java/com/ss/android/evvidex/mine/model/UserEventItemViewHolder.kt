/*
 * Binds one user event row: a title, a status line built from the event's status and day counts,
 * and that event's posts. One post fills a fixed single-work panel, several go into a horizontal
 * list backed by UserEventWorkItemAdapter, and none hides both. Each bind sets visibility on both
 * containers, so a recycled holder shows only the layout that matches the current item. Tapping a
 * work that has images opens a blog detail screen through the activity of the page lifecycle
 * passed to make().
 */
package com.ss.android.evvidex.mine.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.util.EventUtil

import platform.android.extension.setVisible
import platform.http.PageLifecycle

@LayoutResource(R.layout.user_event_item)
class UserEventItemViewHolder(private val pageLifecycle: PageLifecycle, v: View) : BaseViewHolder<UserEventResultModel.Event>(v) {


    private val mCompetitionTitleDelegate = bind<TextView>(itemView, R.id.user_event_title)
    private val mCompetitionDescriptionDelegate = bind<TextView>(itemView, R.id.user_event_description)
    private val mWorkRvDelegate = bind<RecyclerView>(itemView, R.id.user_event_work_rv)

    private val mSingleWorkContainerDelegate = bind<View>(itemView, R.id.user_event_single_work_container)
    private val mWorkImgDelegate = bind<ImageView>(itemView, R.id.user_event_work_img)
    private val mWorkDescriptionDelegate = bind<TextView>(itemView, R.id.user_event_work_description)
    private val mLikeContainerDelegate = bind<View>(itemView, R.id.user_event_like_container)
    private val mLikeCountDelegate = bind<TextView>(itemView, R.id.user_event_like_count)
    private val mVoteTvDelegate = bind<TextView>(itemView, R.id.user_event_work_votes)

    private val mAwardTipDelegate = bind<View>(itemView, R.id.user_event_award)

    private val mAwardTip by mAwardTipDelegate
    private val mCompetitionDescription by mCompetitionDescriptionDelegate
    private val mCompetitionTitle by mCompetitionTitleDelegate
    private val mLikeContainer by mLikeContainerDelegate
    private val mLikeCount by mLikeCountDelegate
    private val mSingleWorkContainer by mSingleWorkContainerDelegate
    private val mVoteTv by mVoteTvDelegate
    private val mWorkDescription by mWorkDescriptionDelegate
    private val mWorkImg by mWorkImgDelegate
    private val mWorkRv by mWorkRvDelegate

    /**
     * Created on first use and kept for the life of this holder, so a rebind reuses one adapter
     * and only swaps its data through setNewData.
     */
    private val mWorkAdapter: UserEventWorkItemAdapter by lazy { UserEventWorkItemAdapter() }

    companion object {

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): UserEventItemViewHolder {
            // makeView is given this class, and the resulting view is wrapped together with the
            // page lifecycle that the click handlers later use.
            val v = makeView(UserEventItemViewHolder::class.java)
            return UserEventItemViewHolder(pageLifecycle, v)
        }

    }

    override fun init() {
    }
    override fun updateWithItem(item: UserEventResultModel.Event) {
        mCompetitionTitle.text = item.title
        // Exactly one text is chosen. "closed" formats the posts string. "open" uses dueDays when
        // it is above zero, otherwise remainingDays when that is above zero. Anything else gives
        // an empty text. For example, status "open" with dueDays 0 and remainingDays 3 builds the
        // spannable from 3.
        mCompetitionDescription.text =
                if (item.status == "closed") {
                    String.format(
                            itemView.context.getString(R.string.user_event_count_time_closed),
                            item.posts
                    )
                } else if (item.status == "open" && item.dueDays > 0) {
                    // A null posts value is parsed as "0". Any other value must be an integer
                    // string, or Integer.parseInt throws NumberFormatException.
                    EventUtil.generateEventSpannable(Integer.parseInt(item.posts ?: "0"), item.dueDays, item.status)
                } else if (item.status == "open" && item.remainingDays > 0) {
                    EventUtil.generateEventSpannable(Integer.parseInt(item.posts ?: "0"), item.remainingDays, item.status)
                } else {
                    ""
                }
        // An empty postList hides both the single-work container and the work list.
        if (item.postList.size == 1) {
            // With exactly one post the list is hidden and the fixed panel is filled from that
            // post.
            val post = item.postList[0]
            mWorkRv.setVisible(false)
            mSingleWorkContainer.setVisible(true)
            if (!post.images.isNullOrEmpty()) {
                val imgItem = post.images!![0]
                // The title-image URL wins when it is non-empty. Otherwise PostCard.getOptImageUrl
                // derives a URL from the first image.
                val imageUrl = if (imgItem.imageUrlForTitleImage.isNullOrEmpty()) {
                    PostCard.getOptImageUrl(itemView.context, imgItem)
                } else {
                    imgItem.imageUrlForTitleImage
                }
                GlideApp.with(itemView.context).load(imageUrl).into(mWorkImg)
                // The listener captures this post and its first image. It opens the detail screen
                // with a one-element list and does nothing when no activity is available. A
                // missing page name is sent as "".
                mSingleWorkContainer.setOnClickListener {
                    pageLifecycle.toActivity()?.let { activity ->
                        activity.startActivity(IntentUtilsFunc.makeBlogDetailIntent(
                                activity,
                                pageLifecycle.toPageRefer()?.pageName?:"",
                                imgItem.img_id, arrayListOf(post))
                        )
                    }
                }
            }
            // The title takes priority. When the title is empty the content is used, and a null
            // content shows as "".
            mWorkDescription.text = if (post.title.isNotEmpty()) {
                post.title
            } else if (post.content.isNullOrEmpty()) {
                ""
            } else {
                post.content
            }
            mWorkDescription.setSingleLine()
            // The like row appears only for a positive count, so zero likes hides it rather than
            // showing "0".
            if (post.favorites > 0) {
                mLikeContainer.setVisible(true)
                mLikeCount.text = post.favorites.toString()
            } else {
                mLikeContainer.setVisible(false)
            }

            if (post.vote > 0) {
                mVoteTv.text = "${post.vote}票"
                mVoteTv.setVisible(true)
            } else {
                mVoteTv.setVisible(false)
            }

            // Set on every single-post bind, so an award badge from an earlier item does not
            // linger.
            mAwardTip.setVisible(post.isPostAward)
        } else if (item.postList.size > 1) {
            mSingleWorkContainer.setVisible(false)
            mWorkRv.setVisible(true)
            // The layout manager and adapter are assigned on every multi-post bind. The adapter is
            // always the same lazily created instance.
            mWorkRv.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            mWorkRv.adapter = mWorkAdapter
            mWorkAdapter.setNewData(item.postList)
            // The post is looked up by position at click time, so the click matches the adapter's
            // current data. Posts without images are ignored.
            mWorkAdapter.setOnItemClickListener { adapter, _, position ->
                val mPost = adapter.getItem(position)
                if (mPost is PostCard) {
                    if (mPost.images.isNullOrEmpty())
                        return@setOnItemClickListener
                    val mImg = mPost.images!![0]
                    pageLifecycle.toActivity()?.let { activity ->
                        activity.startActivity(
                                IntentUtilsFunc.makeBlogDetailIntent(
                                activity,
                                pageLifecycle.toPageRefer()?.pageName?:"",
                                mImg.img_id,
                                arrayListOf(mPost))
                        )
                    }
                }
            }
        } else {
            // An empty postList hides both the single-work panel and the list.
            mSingleWorkContainer.setVisible(false)
            mWorkRv.setVisible(false)
        }
    }
}
