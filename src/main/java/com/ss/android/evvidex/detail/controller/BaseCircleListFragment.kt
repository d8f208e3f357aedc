/*
 * Base list screen for circles, with follow, join and leave actions on each row and no load-more.
 * Row child clicks go through genAdapter to handlers that open the circle page, open the owner's
 * profile, or change the follow state. Follow changes go out through TagHttpAgent; on success the
 * row is updated in place and a TagFollowEvent is posted. onEventMainThread receives that event
 * back, along with events from other screens, and keeps matching rows in sync. The EventBus
 * registration made in onViewCreated is undone in onDestroyView, so both must stay paired.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import com.ss.android.evvidex.topic.model.CircleListAdapter
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel

import de.greenrobot.event.EventBus

import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action0

abstract class BaseCircleListFragment : BaseRecyclerListFragment<TagModel, BaseViewHolder, CircleListAdapter>() {

    /**
     * Taken from the "referer" fragment argument; an empty string when there are no arguments or
     * the key is missing.
     */
    override val pageRefer: String get() = arguments?.getString("referer", "") ?: ""

    override val loadMoreEnabled: Boolean
        get() = false

    override fun genLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(recyclerView.context)
    }

    override fun genAdapter(): CircleListAdapter {
        val adapter = CircleListAdapter(this, pageName)
        // Sorts clicks by child view id. Clicks on a position with no item, or while the fragment
        // has no activity, do nothing.
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val tagModel = mAdapter.getItem(position)
            if (tagModel != null) {
                if (view.id == R.id.tag_list_item_layout) {
                    activity?.let {
                        onItemClicked(it, tagModel)
                    }
                } else if (view.id == R.id.ctv_tag_follow) {
                    activity?.let {
                        onFollowClicked(it, view, tagModel)
                    }
                } else if (view.id == R.id.tv_circle_manager) {
                    activity?.let {
                        onManagerClicked(it, tagModel)
                        ButtonClickLogHelper.clickFollowCircle(pageName, "circle_owner")
                    }
                }
            }
        }
        return adapter
    }

    private fun onItemClicked(activity: FragmentActivity, tagModel: TagModel) {
        activity.startActivity(TagPageActivity.makeIntent(pageName, tagModel.tagId.toString(), tagModel.tagName))
    }

    /**
     * Private circles go through the join flow on the circle page, or through a confirmation
     * dialog before leaving. Public circles flip isFollowing straight away. Other private apply
     * statuses do nothing.
     */
    private fun onFollowClicked(activity: FragmentActivity, view: View, tagModel: TagModel) {
        if (AccountManager.instance().isLogin) {
            if (tagModel.isPrivateCircle) {
                if (tagModel.applyStatus == TagInfoModel.NOT_JOIN) {//未加入圈子，是点击加入
                    ButtonClickLogHelper.clickFollowCircle(pageName, "join")
                    activity.startActivity(TagPageActivity.makeIntent(pageName, tagModel.tagId.toString(), tagModel.tagName, false, true))
                } else if (tagModel.applyStatus == TagInfoModel.JOINED) {//已加入圈子，是点击离开
                    ButtonClickLogHelper.clickFollowCircle(pageName, "not_join")
                    // The request to leave is only sent once the dialog action runs.
                    mDialogFactory.showLeaveCircleDialog(resources.getString(R.string.private_circle_unfollow_text), Action0 { followTopic(tagModel, false) })
                }
            } else {//公开圈子，可直接加入/取消
                ButtonClickLogHelper.clickFollowCircle(pageName, if (tagModel.isFollowing) "not_join" else "join")
                followTopic(tagModel, !tagModel.isFollowing)
            }
        } else {
            // A logged-out user is logged as "join" whatever the row shows, then sent to login
            // with a bottom-in transition.
            ButtonClickLogHelper.clickFollowCircle(pageName, "join")
            IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
            activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
        }
    }

    private fun onManagerClicked(activity: FragmentActivity, tagModel: TagModel) {
        activity.startActivity(UserPagerActivity.makeIntent(activity, tagModel.showOwner?.siteId, pageName, referContentId))
    }

    override fun firstLoad() {
        // Loads only when the page is visible; the load is not retried here if it is skipped.
        if (isVisibleToUser) {
            getListData(false)
        }
    }


    override fun reLoad(topPostId: String, position: String) {
        getListData(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here lets onEventMainThread receive follow events for as long as the view
        // exists.
        EventBus.getDefault().register(this)
        firstLoad()
    }

    /**
     * Rows are matched by tagId, not by identity. This fragment also receives the event it posted
     * itself in followTopic. If the found row is the very object already updated there, no field
     * differs, so the row is not refreshed a second time.
     */
    fun onEventMainThread(event: TagFollowEvent) {
        val tagModel = mAdapter.data.find { it.tagId == event.tagModel.tagId }
        tagModel?.let {
            notifyItemFollowChanged(it, event.followState, event.tagModel)
        }
    }

    /**
     * Without an event model, it reads the local result as a requested state. A private JOINED row
     * with false becomes NOT_JOIN and refreshes. A private NOT_JOIN row with true becomes JOINING,
     * not JOINED, and refreshes. Any other private status, or a request matching the current
     * state, leaves the row alone. A public row takes followStatus and refreshes only if the value
     * changed.
     */
    open fun notifyItemFollowChanged(tagModel: TagModel, followStatus: Boolean, eventTagModel: TagModel? = null) {
        var needNotifyChange = true
        if (eventTagModel == null) {
            if (tagModel.isPrivateCircle) {//私密圈子的关注状态
                if (tagModel.applyStatus == TagInfoModel.JOINED) {//在列表上已经标记为加入
                    //点击状态是取消，判断为离开，否则 判断为加入，不变化处理
                    if (!followStatus) {//判断为离开
                        tagModel.applyStatus = TagInfoModel.NOT_JOIN
                    }
                    needNotifyChange = !followStatus
                } else if (tagModel.applyStatus == TagInfoModel.NOT_JOIN) {//在列表上已经标记为未加入
                    //点击状态是加入，判断为加入，否则 判断为离开，不变化处理
                    if (followStatus) {//判断为加入
                        tagModel.applyStatus = TagInfoModel.JOINING
                    }
                    needNotifyChange = followStatus
                } else {
                    needNotifyChange = false//状态没有变化，或变化了一半，不进行操作
                }
            } else {//非私密圈子，判断关注状态是否同步，不同步才进行操作
                val oldState = tagModel.isFollowing
                tagModel.isFollowing = followStatus
                needNotifyChange = oldState != followStatus
            }
        } else {
            // With an event model, the event's applyStatus or isFollowing is copied over,
            // depending on whether the circle is private. A refresh happens only when that field
            // actually differed.
            if (tagModel.isPrivateCircle && tagModel.applyStatus != eventTagModel.applyStatus) {
                tagModel.applyStatus = eventTagModel.applyStatus
            } else {
                if (!tagModel.isPrivateCircle && tagModel.isFollowing != eventTagModel.isFollowing) {
                    tagModel.isFollowing = eventTagModel.isFollowing
                } else {
                    needNotifyChange = false//状态没有变化，或变化了一半，不进行操作
                }
            }
        }

        if (needNotifyChange) {
            // A position of -1 means the row is no longer in the list. The adapter position is
            // shifted by the header count, and the "follow" payload allows a partial rebind.
            val indexOf = mAdapter.data.indexOf(tagModel)
            if (indexOf >= 0) {
                mAdapter.notifyItemChanged(mAdapter.headerLayoutCount + indexOf, "follow")
            }
        }
    }

    override fun onDestroyView() {
        // Unregister before the view goes away so that events stop touching a destroyed list.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * The request is bound to this fragment through lifecycle(). Only success is handled here: it
     * updates the row, broadcasts the new state to other screens, then logs the change with the
     * circle type.
     */
    private fun followTopic(tagModel: TagModel, followStatus: Boolean) {
        TagHttpAgent.followTopic(tagModel.tagId, followStatus, object : JsonResponseHandler<EmptyResult>() {
            override fun lifecycle(): BaseCircleListFragment {
                return this@BaseCircleListFragment
            }

            override fun success(data: EmptyResult) {
                notifyItemFollowChanged(tagModel, followStatus)
                EventBus.getDefault().post(TagFollowEvent(tagModel, followStatus))

                LogFacade.circleFollow(
                        FeedTagModel.getCircleType(tagModel.tagType),
                        tagModel.tagId.toString(),
                        tagModel.tagName,
                        pageName,
                        followStatus, "item")
            }
        })
    }
}
