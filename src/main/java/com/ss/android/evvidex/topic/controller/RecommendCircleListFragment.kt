/*
 * Shows a paged list of circles from one tag collection and lets the user follow, unfollow, join
 * or leave them. doGetListData requests the collection through TagHttpAgent and hands the response
 * to the base fragment's handleSuccess and handleEnd. Follow actions go from followClickAction to
 * followTopic. On success, followTopic updates the row and posts a TagFollowEvent. Events from any
 * source come back through onEventMainThread, and notifyItemFollowChanged reconciles them into the
 * row model, refreshing only rows whose state actually changed. EventBus registration in
 * onViewCreated is paired with unregistration in onDestroyView.
 */
package com.ss.android.evvidex.topic.controller

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import com.ss.android.evvidex.topic.model.CircleListAdapter
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel
import com.ss.android.evvidex.topic.model.TopicCollectionListResultModel

import de.greenrobot.event.EventBus

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult

class RecommendCircleListFragment : BaseRecyclerListFragment<TagModel, BaseViewHolder, CircleListAdapter>() {

    private var mTagCollectionType: String? = null
    private var mPostId: String? = null

    /**
     * Maps the collection type to the page name used for logging and navigation. A null or unknown
     * type gives an empty name, although getTagCollectionType still requests the hot list in that
     * case.
     */
    override val pageName get() =
        when (mTagCollectionType) {
            TAG_COLLECTION_HOT -> "page_hot_circle_list"
            TAG_COLLECTION_INTEREST -> "page_interesting_circle_list"
            TAG_COLLECTION_STUDY -> "page_learn_circle_list"
            TAG_COLLECTION_REGION -> "page_territory_circle_list"
            TAG_COLLECTION_CAMPUS -> "page_school_circle_list"
            else -> ""
        }

    override fun genLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(recyclerView.context)
    }

    override fun genAdapter(): CircleListAdapter {
        val adapter = CircleListAdapter(this, pageName)
        // Child clicks are dispatched by view id: the follow button, the row body, or the
        // circle-manager label. A position with no item makes getItem return null, and the click
        // is then ignored.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.getItem(position)
            item?.let {
                if (view.id == R.id.ctv_tag_follow) {
                    followClickAction(item)
                } else if (view.id == R.id.tag_list_item_layout) {
                    activity?.let {
                        it.startActivity(TagPageActivity.makeIntent(pageName, item.tagId.toString(), item.tagName))
                        // The logged rank is 1-based, so the first row is logged as 1.
                        LogFacade.recommendInsertAction(item.tagId.toString(), pageName, "", "into", position + 1)
                    }
                }  else if (view.id == R.id.tv_circle_manager) {
                    activity?.let {
                        // If the circle has no showOwner, a null siteId is passed to the user
                        // page.
                        it.startActivity(UserPagerActivity.makeIntent(it, item.showOwner?.siteId, pageName, referContentId))
                        ButtonClickLogHelper.clickFollowCircle(pageName, "circle_owner")
                    }
                }
            }
        }
        return adapter
    }

    private fun getTagCollectionType(): String {
        // With no collection type in the arguments, the hot collection is requested.
        return mTagCollectionType ?: TAG_COLLECTION_HOT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mTagCollectionType = it.getString(KEY_TAG_COLLECTION_TYPE)
            // An absent post id is read as an empty string.
            mPostId = it.getString(KEY_POST_ID, "")
        }
    }


    override fun firstLoad() {
        getListData(false)
    }

    /**
     * Both parameters are ignored; the reload is the same non-load-more fetch that firstLoad
     * makes.
     */
    override fun reLoad(topPostId: String, position: String) {
        getListData(false)
    }

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        // The pager comes from the base list fragment, and isLoadMore is passed through so
        // handleSuccess can tell a refresh from an appended page.
        TagHttpAgent.getTopicCollectionList(getTagCollectionType(), pager, object : JsonResponseHandler<TopicCollectionListResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@RecommendCircleListFragment
            }

            override fun success(resultModel: TopicCollectionListResultModel) {
                handleSuccess(isLoadMore, 0, resultModel.tagList, resultModel.more)
            }

            override fun end(iResult: IResult) {
                handleEnd(iResult)
            }

            override fun errNoFailed(result: ErrNoFailedResult) {
                // The base handling runs first. Error number 1 then closes this screen, clears all
                // accounts and opens the login start screen with a slide-up transition.
                super.errNoFailed(result)
                if (result.errNo == 1) {
                    activity?.let {
                        it.finish()
                        AppUtil.clearAllAccount()
                        IntentUtils.startLoginStartActivity(it, pageName, pageName, null)
                        it.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registering before firstLoad means follow events posted while the first page is loading
        // are still received.
        EventBus.getDefault().register(this)
        firstLoad()
    }

    fun onEventMainThread(event: TagFollowEvent) {
        // Only the first row with a matching tagId is updated. If the circle is not in the list,
        // the event is dropped.
        mAdapter.data.firstOrNull {
            it.tagId == event.tagModel.tagId
        }?.let {
            notifyItemFollowChanged(it, event.followState, event.tagModel)
        }
    }

    /**
     * Without eventTagModel, followStatus is applied as the user's own action. For a private
     * circle that is JOINED, unfollowing sets NOT_JOIN. For one that is NOT_JOIN, following sets
     * JOINING, not JOINED. Any other applyStatus leaves the row untouched. For a public circle,
     * isFollowing is set, and the row refreshes only if the value changed: for example, false to
     * true refreshes, while true to true does not.
     */
    fun notifyItemFollowChanged(tagModel: TagModel, followStatus: Boolean, eventTagModel: TagModel? = null) {
        var shouldNotify = false
        if (eventTagModel == null) {
            if (tagModel.isPrivateCircle) {
                when (tagModel.applyStatus) {
                    TagInfoModel.JOINED -> {
                        if (!followStatus) {
                            tagModel.applyStatus = TagInfoModel.NOT_JOIN
                        }
                        shouldNotify = !followStatus
                    }
                    TagInfoModel.NOT_JOIN -> {
                        if (followStatus) {
                            tagModel.applyStatus = TagInfoModel.JOINING
                        }
                        shouldNotify = followStatus
                    }
                }
            } else {
                val oldFollowStatus = tagModel.isFollowing
                tagModel.isFollowing = followStatus
                shouldNotify = oldFollowStatus != followStatus
            }
        } else {
            // With an event, the row copies applyStatus for a private circle or isFollowing for a
            // public one, and only when that value differs.
            if (tagModel.isPrivateCircle && tagModel.applyStatus != eventTagModel.applyStatus) {
                tagModel.applyStatus = eventTagModel.applyStatus
                shouldNotify = true
            } else if (!tagModel.isPrivateCircle && tagModel.isFollowing != eventTagModel.isFollowing) {
                tagModel.isFollowing = eventTagModel.isFollowing
                shouldNotify = true
            }
        }

        if (shouldNotify) {
            // indexOf finds the row by equality in the data list; a row that is no longer present
            // (-1) is skipped.
            val position = mAdapter.data.indexOf(tagModel)
            if (position >= 0) {
                // Data positions exclude header views, so the header count is added. "follow" is
                // sent as the change payload.
                mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount, "follow")
            }
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * The row update, the event post and the follow log happen only in success; this handler
     * overrides no failure callback.
     */
    private fun followTopic(tagModel: TagModel, followStatus: Boolean) {
        TagHttpAgent.followTopic(tagModel.tagId, followStatus,
            object : JsonResponseHandler<EmptyResult>() {
                override fun lifecycle(): RecommendCircleListFragment {
                    return this@RecommendCircleListFragment
                }

                override fun success(data: EmptyResult) {
                    notifyItemFollowChanged(tagModel, followStatus)
                    // This fragment also receives its own event. The event carries the same
                    // TagModel instance that was just updated, so the event branch finds no
                    // difference and does not refresh the row a second time.
                    EventBus.getDefault().post(TagFollowEvent(tagModel, followStatus))
                    LogFacade.circleFollow(FeedTagModel.getCircleType(tagModel.tagType), tagModel.tagId.toString(), tagModel.tagName, pageName, followStatus, "item")
                }
            })
    }

    private fun followClickAction(tagModel: TagModel) {
        // Logged-out users are sent to the login screen and logged as "join", whatever the
        // circle's state.
        if (AccountManager.instance().isLogin) {
            if (tagModel.isPrivateCircle) {
                // Joining a private circle goes through the tag page with startForApply set, so
                // the row's state is not changed here.
                if (tagModel.applyStatus == TagInfoModel.NOT_JOIN) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "join")
                    // Joining a private circle is handed to the tag page with startForApply rather than
                    // requested here.
                    activity?.startActivity(TagPageActivity.makeIntent(pageName, tagModel.tagId.toString(), tagModel.tagName, startForApply = true))
                } else if (tagModel.applyStatus == TagInfoModel.JOINED) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "not_join")
                    // Leaving a private circle needs confirmation in a dialog. Only the confirm
                    // action sends the unfollow request.
                    mDialogFactory.showLeaveCircleDialog(resources.getString(R.string.private_circle_unfollow_text)) { followTopic(tagModel, false) }
                }
            } else {
                ButtonClickLogHelper.clickFollowCircle(pageName, if (tagModel.isFollowing) "not_join" else "join")
                // A public circle toggles directly. The log label reflects the action taken:
                // "not_join" when currently following, "join" otherwise.
                followTopic(tagModel, !tagModel.isFollowing)
            }
        } else {
            activity?.let {
                ButtonClickLogHelper.clickFollowCircle(pageName, "join")
                IntentUtils.startLoginStartActivity(it, pageName, pageName, null)
                it.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            }
        }
    }

    companion object {
        const val TAG_COLLECTION_HOT = "hot"
        const val TAG_COLLECTION_INTEREST = "interest"
        const val TAG_COLLECTION_STUDY = "study"
        const val TAG_COLLECTION_REGION = "region"
        const val TAG_COLLECTION_CAMPUS = "campus"

        private const val KEY_TAG_COLLECTION_TYPE = "tag_collection_type"
        private const val KEY_POST_ID = "post_id"

        @JvmStatic
        fun newBundle(pageName: String, tagCollectionType: String): Bundle {
            return Bundle().apply {
                putString("referer", pageName)
                putString(KEY_TAG_COLLECTION_TYPE, tagCollectionType)
            }
        }

        @JvmStatic
        fun newInstance(bundle: Bundle): RecommendCircleListFragment {
            return RecommendCircleListFragment().apply {
                arguments = bundle
            }
        }
    }
}
