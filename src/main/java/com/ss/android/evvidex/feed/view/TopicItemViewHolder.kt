/*
 * Renders one topic card (cover image, name, description or counts, and a join button pair) and
 * handles clicks that open the topic page, log in, or follow and unfollow it. bind fills the views
 * from a TagModel and registers the holder on the default EventBus. A successful follow request
 * posts a TagFollowEvent, and every registered holder showing the same tagId then updates its
 * model and buttons in onEventMainThread. Registration follows the card's window attachment, so
 * bind must run before clicks or events reach the holder.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.dialog.controller.DialogFactory
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel
import de.greenrobot.event.EventBus
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action0

/**
 * Constructor values stay fixed for the holder's life; position is the zero-based card index used
 * only for logging.
 */
class TopicItemViewHolder(
        val view: View,
        val activity: FragmentActivity,
        val pageName: String,
        val pageLifecycle: PageLifecycle,
        val position: Int) {
    var imageView: ImageView = view.findViewById(R.id.imageView)
    var btnJoin: Button = view.findViewById(R.id.btnJoin)
    var btnJoined: Button = view.findViewById(R.id.btnJoined)
    var text1: TextView = view.findViewById(R.id.text1)
    var text2: TextView = view.findViewById(R.id.text2)

    /**
     * Set only by bind; the attach listener checks isInitialized so an unbound holder never joins
     * the bus.
     */
    lateinit var tagModel: TagModel

    init {
        // The holder leaves the bus when its card leaves the window, as when its page closes, and
        // comes back when a bound card is shown again.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Greenrobot EventBus rejects a second registration of the same subscriber, so
                // both conditions are needed on re-attach.
                if (this@TopicItemViewHolder::tagModel.isInitialized && !EventBus.getDefault().isRegistered(this@TopicItemViewHolder)) {
                    EventBus.getDefault().register(this@TopicItemViewHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) = destroy()
        })
    }

    /**
     * Rebinding replaces the model; the isRegistered check keeps repeated binds from registering
     * twice.
     */
    fun bind(feedTagModel: TagModel) {
        this.tagModel = feedTagModel

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Each call is null-safe, so when no request builder is returned the image view is left
        // unchanged.
        ImageLoaderUtils.genGlideRequests(pageLifecycle, imageView.context)?.load(tagModel.coverUrl)
                ?.apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(imageView.context.resources.getDimensionPixelSize(R.dimen.circle_feed_item_round_corner))))
                ?.placeholder(R.drawable.shape_sezhi3_round_topics)
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.into(imageView)

        text1.text = tagModel.tagName
        val description = tagModel.description
        // A blank description falls back to counts, e.g. subscriberCount 12 and postCount 5 give
        // "12人参加，5件作品".
        if (description.isNullOrBlank()) {
            text2.text = "${tagModel.subscriberCount}人参加，${tagModel.postCount}件作品"
        } else {
            text2.text = tagModel.description
        }

        // 关注
        if (tagModel.isFollowing) {
            // INVISIBLE keeps each hidden button's layout space, so swapping them does not shift
            // the card.
            btnJoined.visibility = View.VISIBLE
            btnJoin.visibility = View.INVISIBLE
        } else {
            btnJoined.visibility = View.INVISIBLE
            btnJoin.visibility = View.VISIBLE
        }
        val followStr = TagInfoModel.getFollowStr(tagModel.isPrivateCircle, tagModel.applyStatus, tagModel.isFollowing, false, true)
        btnJoin.text = followStr
        btnJoined.text = followStr

        // Both buttons share one handler; the model's current state, not which button was tapped,
        // decides the action.
        btnJoin.setOnClickListener { followClickAction() }
        btnJoined.setOnClickListener { followClickAction() }

        view.setOnClickListener { goCircle() }
    }

    /**
     * 取消订阅
     */
    fun destroy() {
        // Runs when the card leaves the window; until then the holder keeps receiving
        // TagFollowEvent posts.
        EventBus.getDefault().unregister(this)
    }

    /**
     * If no activity is resolved from pageLifecycle nothing starts, but both click logs are still
     * sent.
     */
    private fun goCircle() {
        val intent = TagPageActivity.makeIntent(pageName, tagModel.tagId.toString(), tagModel.tagName)
        EvviDexMethod.pageLifecycleToActivity(pageLifecycle)?.startActivity(intent)
        FeedLogHelper.feedRecommendCircleAreaClick(tagModel.tagId.toString(), "tab_home_recommend", "circle_detail")
        // position + 1 logs a one-based rank, so the first card reports 1.
        LogFacade.recommendInsertAction(tagModel.tagId.toString(), "recommend_circle", "", "into", position + 1)
    }

    /**
     * Called on the main thread for every posted TagFollowEvent; the tagId check drops events for
     * other topics, so all cards of the same topic, including the one clicked, update together.
     */
    fun onEventMainThread(event: TagFollowEvent) {
        if (event.tagModel.tagId != tagModel.tagId) {
            return
        }
        tagModel.isFollowing = event.followState
        tagModel.applyStatus = event.tagModel.applyStatus
        onFollowChanged()
    }

    /**
     * Three paths: logged out goes to login, private topics go by applyStatus, public topics
     * toggle following; a private topic with any other applyStatus does nothing.
     */
    private fun followClickAction(followReason: String? = null) {
        val isLogin = AccountManager.instance().isLogin
        // Captured before any request so logging and the toggle use the pre-click state.
        val isFollowing = tagModel.isFollowing
        if (isLogin) {
            if (tagModel.isPrivateCircle) {
                // A private topic that is not joined is not followed directly; the tag page is
                // opened instead.
                if (tagModel.applyStatus == TagInfoModel.NOT_JOIN) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "join")
                    FeedLogHelper.feedRecommendCircleAreaClick(tagModel.tagId.toString(), "tab_home_recommend", "apply")
                    activity.run {
                        startActivity(TagPageActivity.makeIntent(pageName, tagModel.tagId.toString(), tagModel.tagName, false, true))
                    }
                } else if (tagModel.applyStatus == TagInfoModel.JOINED) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "not_join")
                    // Leaving a joined private topic needs confirmation; followTopic(false) runs
                    // only from the dialog's action.
                    DialogFactory(activity.supportFragmentManager, null).run {
                        restoreDialogListener(this@TopicItemViewHolder)
                        showLeaveCircleDialog(
                                view.resources.getString(R.string.private_circle_unfollow_text),
                                object : Action0 {
                                    override fun action() {
                                        followTopic(tagModel, false)
                                    }
                                }
                        )
                    }
                }

            } else {
                ButtonClickLogHelper.clickFollowCircle(pageName, if (isFollowing) "not_join" else "join")
                if (!tagModel.isFollowing) {
                    FeedLogHelper.feedRecommendCircleAreaClick(tagModel.tagId.toString(), "tab_home_recommend", "add")
                }
                // Public topics flip the state, e.g. following true sends false.
                val followStatus = !isFollowing
                followTopic(tagModel, followStatus)
            }
        } else {
            // Logged-out users are sent to login and logged as "join"; no request is made.
            ButtonClickLogHelper.clickFollowCircle(pageName, "join")
            IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
            activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
        }
    }

    /**
     * The parameter shadows the field. The UI is not changed here; it changes only when success
     * posts the event back through onEventMainThread, so a failed request leaves the buttons as
     * they were.
     */
    private fun followTopic(tagModel: TagModel, followStatus: Boolean) {
        TagHttpAgent.followTopic(tagModel.tagId, followStatus,
                object : JsonResponseHandler<EmptyResult>() {
                    // Ties the response to the page lifecycle, so results can be dropped after the
                    // page ends.
                    override fun lifecycle(): PageLifecycle = pageLifecycle

                    override fun success(data: EmptyResult) {
                        EventBus.getDefault().post(TagFollowEvent(tagModel, followStatus))
                        LogFacade.circleFollow(FeedTagModel.getCircleType(tagModel.tagType),
                                tagModel.tagId.toString(),
                                tagModel.tagName,
                                pageName,
                                followStatus,
                                "item"
                        )

                    }
                }
        )
    }

    /**
     * Repeats bind's label and visibility rules so event updates and fresh binds show the same
     * state.
     */
    private fun onFollowChanged() {
        val followStr = TagInfoModel.getFollowStr(tagModel.isPrivateCircle, tagModel.applyStatus, tagModel.isFollowing, false, true)
        btnJoined.text = followStr
        btnJoin.text = followStr

        if (tagModel.isFollowing) {
            btnJoin.visibility = View.INVISIBLE
            btnJoined.visibility = View.VISIBLE
        } else {
            btnJoin.visibility = View.VISIBLE
            btnJoined.visibility = View.INVISIBLE
        }
    }
}
