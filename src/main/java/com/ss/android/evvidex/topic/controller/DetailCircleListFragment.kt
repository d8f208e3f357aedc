/*
 * Shows, in a list that never loads more, the circles returned for one post id, and lets the user
 * open a circle, open its owner's page, or follow and leave it. Arguments built by newBundle are
 * read in onCreate. onViewCreated registers with EventBus and starts the load, which fetches the
 * post's tags, removes the one matching tag_id and passes the rest to the base list fragment. A
 * follow click goes through followClickAction to followTopic, whose success updates the row and
 * posts a TagFollowEvent. onEventMainThread passes such events to notifyItemFollowChanged, so rows
 * follow changes made on other screens.
 */
package com.ss.android.evvidex.topic.controller

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.DetailTagListResult
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import com.ss.android.evvidex.topic.model.CircleListAdapter
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel

import de.greenrobot.event.EventBus

import kotlin.jvm.JvmStatic

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult
import platform.util.action.Action0

class DetailCircleListFragment : BaseRecyclerListFragment<TagModel, BaseViewHolder, CircleListAdapter>() {

    /**
     * Stays empty until onCreate copies it from the arguments, so no request should run before
     * onCreate.
     */
    private var mPostId = ""
    /**
     * The tag whose id matches this value is dropped from the loaded list; an empty value drops
     * nothing.
     */
    private var mTagId = ""

    companion object {

        private const val KEY_POST_ID = "post_id"
        private const val KEY_TAG_ID = "tag_id"

        @JvmStatic
        fun newInstance(bundle: Bundle): DetailCircleListFragment {
            val fragment = DetailCircleListFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * pageRefer reads "referer" and onCreate reads the two key constants, so the keys here
         * must match those reads.
         */
        @JvmStatic
        fun newBundle(pageName: String, postId: String, tagId: String): Bundle {
            val bundle = Bundle()
            bundle.putString("referer", pageName)
            bundle.putString(KEY_POST_ID, postId)
            bundle.putString(KEY_TAG_ID, tagId)
            return bundle
        }
    }

    override val pageRefer: String get() {
        // The !! throws if the fragment was built without arguments, for example by the plain
        // constructor instead of newInstance.
        return arguments!!.getString("referer", "")
    }

    override val pageName: String get() {
        return "page_publish_circle_list"
    }


    override fun genAdapter(): CircleListAdapter {
        return CircleListAdapter(this, pageName).apply {
            onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    // The item is looked up in mAdapter, not in the callback's adapter parameter.
                    // If the lookup yields null, the click is ignored.
                    val item = mAdapter.getItem(position)
                    item?.let {
                        when (view.id) {
                            R.id.tag_list_item_layout -> {
                                activity?.let { activity ->
                                    activity.startActivity(TagPageActivity.makeIntent(pageName, it.tagId.toString(), it.tagName))

                                    // 标签卡点
                                    LogFacade.recommendInsertAction(it.tagId.toString(), pageName, "", "into", position + 1)
                                }
                            }

                            R.id.ctv_tag_follow -> {
                                activity?.let { activity ->
                                    followClickAction(item)

                                }
                            }

                            R.id.tv_circle_manager -> {
                                activity?.let { activity ->
                                    activity.startActivity(UserPagerActivity.makeIntent(activity, item.showOwner?.siteId,
                                            pageName, referContentId))
                                    ButtonClickLogHelper.clickFollowCircle(pageName, "circle_owner")
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * With load more off, every request passes isLoadMore as false and replaces the whole list.
     */
    override val loadMoreEnabled: Boolean
        get() = false

    override fun genLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(recyclerView.context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mPostId = it.getString(KEY_POST_ID, "")
            mTagId = it.getString(KEY_TAG_ID, "")
        }
    }

    override fun firstLoad() {
        getListData(false)
    }

    /**
     * Both arguments are ignored, so a reload always fetches the full list again.
     */
    override fun reLoad(topPostId: String, position: String) {
        getListData(false)
    }

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        DetailHttpAgent.getBlogDetailTags(mPostId, object : JsonResponseHandler<DetailTagListResult>() {
            override fun lifecycle(): PageLifecycle? {
                return this@DetailCircleListFragment
            }

            override fun success(data: DetailTagListResult) {

                // The tag ids are compared as strings because mTagId is a string. For example,
                // topics with ids 3, 7 and 9 and mTagId "7" leave 3 and 9.
                if (mTagId != "") {
                    data.topics?.removeAll { it.tagId.toString() == mTagId }
                }
                handleSuccess(isLoadMore, 0, data.topics)
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                super.errNoFailed(r)
                // errNo 1 is handled by ending the session. The super handler runs first, then the
                // host activity is finished, every account is cleared and the login page slides in
                // from the bottom.
                if (r.errNo == 1) {
                    // 退出登录并跳转登录页
                    activity?.let {
                        it.finish()
                        AppUtil.clearAllAccount()
                        IntentUtils.startLoginStartActivity(it, pageName, pageName, null)
                        it.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    }
                }
            }

            override fun end(iResult: IResult) {
                handleEnd(iResult)
            }

        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here pairs with unregister in onDestroyView, so each new view registers
        // once. The load also runs once per view creation.
        EventBus.getDefault().register(this)
        firstLoad()
    }

    @Suppress("UNUSED")
    fun onEventMainThread(event: TagFollowEvent) {
        // Only the first row with the event's tagId is updated. When the event comes from this
        // fragment's own followTopic, that row is usually the same object that was already
        // updated, so no field differs and nothing is redrawn.
        mAdapter.data.firstOrNull{it.tagId == event.tagModel.tagId}?.let {
            notifyItemFollowChanged(it, event.followState, event.tagModel)
        }
    }

    /**
     * Returns nothing but may change tagModel and redraw its row. If eventTagModel is given, its
     * state is copied. Otherwise the new state is worked out from followStatus.
     */
    fun notifyItemFollowChanged(tagModel: TagModel, followStatus: Boolean, eventTagModel: TagModel? = null) {
        var needRefreshView = false
        val needRefreshModel = eventTagModel?.let {
            // For a private circle, only applyStatus is compared. A private circle whose
            // applyStatus already matches falls into the else branch and still returns false.
            if (tagModel.isPrivateCircle && tagModel.applyStatus != it.applyStatus) {
                tagModel.applyStatus = it.applyStatus
                needRefreshView = true
                needRefreshView
            } else {
                // 非私有圈时，通过关注状态判断
                if (!tagModel.isPrivateCircle) {
                    if (tagModel.isFollowing != it.isFollowing) {
                        tagModel.isFollowing = it.isFollowing
                        needRefreshView = true
                    }
                }
                needRefreshView
            }
        } ?: run {
            // 是否是私有圈
            if (tagModel.isPrivateCircle) {
                if (tagModel.applyStatus == TagInfoModel.JOINED) {
                    if (!followStatus) {
                        tagModel.applyStatus = TagInfoModel.NOT_JOIN
                    }
                    needRefreshView = !followStatus

                } else if (tagModel.applyStatus == TagInfoModel.NOT_JOIN) {
                    if (followStatus) {
                        tagModel.applyStatus = TagInfoModel.JOINING
                    }
                    needRefreshView = followStatus
                }
            } else {
                // Example: isFollowing true and followStatus false sets false and returns true.
                // The same value twice returns false.
                val isFollow = tagModel.isFollowing
                tagModel.isFollowing = followStatus
                needRefreshView = isFollow != followStatus
            }
            // model是否已经被改变
            needRefreshView
        }
        if (needRefreshModel) {
            // indexOf finds the row by equality. The position is shifted by the header count
            // because adapter positions include headers. For example, index 2 with one header
            // notifies position 3. The "follow" payload asks for a partial rebind of that row.
            val index = mAdapter.data.indexOf(tagModel)
            if (index >= 0) {
                val payload = "follow"
                mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount, payload)
            }
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Only success is handled. The row is updated first, then the event is posted so other screens
     * showing this tag can update too.
     */
    private fun followTopic(tagModel: TagModel, followStatus: Boolean) {
        TagHttpAgent.followTopic(tagModel.tagId, followStatus, object : JsonResponseHandler<EmptyResult>() {
            override fun lifecycle(): PageLifecycle {
                return this@DetailCircleListFragment
            }

            override fun success(data: EmptyResult) {
                notifyItemFollowChanged(tagModel, followStatus)
                EventBus.getDefault().post(TagFollowEvent(tagModel, followStatus))

                // 圈子关注操作
                LogFacade.circleFollow(FeedTagModel.getCircleType(tagModel.tagType), tagModel.tagId.toString(), tagModel.tagName, pageName, followStatus, "item")

            }
        })
    }

    /**
     * A user who is not logged in is sent to the login page and nothing is followed. For private
     * circles, NOT_JOIN opens the tag page in apply mode instead of sending a request, JOINED asks
     * for confirmation before leaving, and any other status does nothing.
     */
    private fun followClickAction(tagModel: TagModel) {
        if (AccountManager.instance().isLogin) {
            if (tagModel.isPrivateCircle) {
                if (tagModel.applyStatus == TagInfoModel.NOT_JOIN) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "join")
                    activity?.startActivity(TagPageActivity.makeIntent(pageName, tagModel.tagId.toString(), tagModel.tagName, startForApply = true))
                } else if (tagModel.applyStatus == TagInfoModel.JOINED) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "not_join")
                    // 退圈确认弹窗
                    mDialogFactory.showLeaveCircleDialog(resources.getString(R.string.private_circle_unfollow_text), object : Action0 {
                        override fun action() {
                            followTopic(tagModel, false)
                        }
                    })
                }
            } else {
                ButtonClickLogHelper.clickFollowCircle(pageName, if (!tagModel.isFollowing) "join" else "not_join")
                // Public circles toggle directly: isFollowing false sends true, and the reverse.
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


}
