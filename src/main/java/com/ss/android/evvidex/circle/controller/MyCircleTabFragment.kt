/*
 * Shows the signed-in user's joined circles as a paged vertical list under a fixed header, with an
 * empty view that switches between a login prompt and a no-circles message. Nothing is fetched in
 * firstLoad: the first getListData(false) runs from setUserVisibleHint or onResume once the tab is
 * active and visible, guarded by isDataLoaded. Each page comes from TagHttpAgent.getMyCircles and
 * is mapped to TCTag rows. Unfollowing goes through two dialogs and a network call whose success
 * posts a TagFollowEvent, and the row is removed only when that event comes back through
 * onEventMainThread.
 */
package com.ss.android.evvidex.circle.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.adapter.MyCircleAdapter
import com.ss.android.evvidex.circle.model.SimpleOperationDialogModel
import com.ss.android.evvidex.circle.model.SimpleOperationModel
import com.ss.android.evvidex.circle.view.CircleFindFeedHeaderView
import com.ss.android.evvidex.circle.view.MyTopCircleListView
import com.ss.android.evvidex.circle.viewholder.MyCircleViewHolder
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.mine.model.UserTagListResult
import com.ss.android.evvidex.publish.circle.TCTag
import com.ss.android.evvidex.reward.model.LoginSuccessEvent
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent

import de.greenrobot.event.EventBus

import platform.android.extension.noDoubleClick
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action1

@PageName("my_circle")
class MyCircleTabFragment : BaseRecyclerListFragment<TCTag, MyCircleViewHolder, MyCircleAdapter>() {

    private var topCircleView: MyTopCircleListView? = null
    private var emptyView: View? = null
    /**
     * Set once the first list request is made, so later visibility changes and resumes do not
     * fetch again; nothing here clears it.
     */
    private var isDataLoaded = false
    private var feedHeaderView: CircleFindFeedHeaderView? = null
    /**
     * Options for the more-action dialog, shared by every opening of it; operate only handles
     * "unfollow_circle", so picking "cancel" runs no further step.
     */
    val operations: ArrayList<SimpleOperationModel> = run {
        val operation1 = SimpleOperationModel()
        operation1.operationType = "unfollow_circle"
        operation1.operationName = "退出圈子"
        operation1.isTextCentered = true
        operation1.isSelected = false

        val operation2 = SimpleOperationModel()
        operation2.operationType = "cancel"
        operation2.operationName = "取消"
        operation2.isTextCentered = true
        operation2.isSelected = false

        arrayListOf(operation1, operation2)
    }

    /**
     * Ignores both arguments and fetches the first page again, replacing the current rows.
     */
    override fun reLoad(topPostId: String, position: String) {
        getListData(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Events arrive from here until onDestroy unregisters. This covers follow/unfollow
        // changes made elsewhere while this tab is not visible.
        EventBus.getDefault().register(this)
    }

    /**
     * Left empty so no request runs on creation; the first load is driven by visibility instead.
     */
    override fun firstLoad() {
    }

    override fun genAdapter(): MyCircleAdapter {
        return MyCircleAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val tcTag: TCTag = getItem(position) as TCTag
                onCircleItemClicked(tcTag, position)
            }

            moreClickAction = Action1 { tcTag ->
                val dialogModel = SimpleOperationDialogModel().apply {
                    operations = this@MyCircleTabFragment.operations
                    isSelectStatusVisible = false
                    isDropDown = false
                }

                mDialogFactory.showCircleOperationDialog(dialogModel, object : SimpleOperationDialogFragment.SimpleOperationListener {
                    override fun operate(operation: SimpleOperationModel) {
                        when (operation.operationType) {
                            "unfollow_circle" -> {
                                // The confirm text differs for private and public circles, and
                                // unfollowCircle runs only from the leave dialog's confirm
                                // callback.
                                val dialogTitle = if (tcTag.isPrivateCircle) {
                                    resources.getString(R.string.private_circle_unfollow_text)
                                } else {
                                    resources.getString(R.string.common_circle_unfollow_text)
                                }
                                mDialogFactory.showLeaveCircleDialog(dialogTitle) {
                                    unfollowCircle(tcTag)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        feedHeaderView = CircleFindFeedHeaderView(view.context)
        feedHeaderView?.updateLeftText(resources.getString(R.string.my_circle_joined_circle))
        feedHeaderView?.updateRightViewVisibility(false)
        mAdapter.addHeaderView(feedHeaderView)
    }

    override fun addLoadStateView(view: View) {
        // Inflated against the list as parent but not attached, so its layout params come from the
        // list while the adapter decides when it is shown.
        emptyView = LayoutInflater.from(context).inflate(R.layout.widget_no_circle_state_view, recyclerView as ViewGroup, false)
        mAdapter.emptyView = emptyView
        emptyView
                ?.findViewById<TextView>(R.id.circle_state_tv_login)
                ?.apply {
                    noDoubleClick {
                        IntentUtils.startLoginStartActivity(this@MyCircleTabFragment.context, pageName)
                    }
                }

        // Matches the prompt to the login state when the view is built; later changes are applied
        // from the visibility and resume callbacks.
        updateEmptyViewStatus(AccountManager.instance().isLogin)

        view.findViewById<View>(R.id.loading_view)?.apply {
            setLoadView(this)
        }
    }

    override fun genLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        if (!isLoadMore) {
            showLoading()
        }

        if (AccountManager.instance().isLogin) {
            // Asks for the page after the pager's current one, 10 rows each: with pager.page at 0
            // this requests page 1.
            TagHttpAgent.getMyCircles(pager.page + 1, 10,  object : JsonResponseHandler<UserTagListResult>() {

                override fun lifecycle(): MyCircleTabFragment {
                    return this@MyCircleTabFragment
                }

                override fun success(data: UserTagListResult) {
                    // When topics is null, tags is null and goes to the adapter as is.
                    val tags = data.topics?.map {
                        TCTag().fromTagModel(it)
                    }

                    // A load-more appends rows and advances the pager; a fresh load resets the
                    // pager and replaces all rows.
                    if (isLoadMore) {
                        mPager.next(0)
                        mAdapter.addData(tags)
                    } else {
                        mPager.reset(0)
                        mAdapter.setNewData(tags)
                    }

                    // data.more decides whether the adapter may request another page or shows its
                    // end state.
                    if (data.more) {
                        mAdapter.loadMoreComplete()
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                }

                // handleEnd receives the result before loadingFinished clears the loading view.
                override fun end(result: IResult) {
                    handleEnd(result)
                    loadingFinished()
                }
            })
        } else {
            // Signed out, no request is made; the loading flags are cleared and paging is ended
            // with whatever rows are already present.
            mIsLoading = false
            loadingFinished()
            mAdapter.loadMoreEnd()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Sign-in may change while the tab is hidden, so the empty view is refreshed each time it
        // becomes visible.
        if (isActive && isViewValid && isVisibleToUser) {
            updateEmptyViewStatus(AccountManager.instance().isLogin)
        }

        // Same one-time first load as in onResume; whichever callback first sees the tab active
        // and visible performs it.
        if (isActive && userVisibleHint && !isDataLoaded) {
            getListData(false)
            isDataLoaded = true
        }
    }

    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        if (isActive && isViewValid && isVisibleToUser) {
            updateEmptyViewStatus(AccountManager.instance().isLogin)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isActive && isViewValid) {
            updateEmptyViewStatus(AccountManager.instance().isLogin)
        }

        if (isActive && userVisibleHint && !isDataLoaded) {
            getListData(false)
            isDataLoaded = true
        }
    }

    /**
     * The login button becomes INVISIBLE rather than GONE when signed in, so it keeps its space in
     * the layout.
     */
    private fun updateEmptyViewStatus(isLogin: Boolean) {
        emptyView
                ?.findViewById<TextView>(R.id.circle_state_tv_login)
                ?.apply {
                    visibility = if (isLogin) View.INVISIBLE else View.VISIBLE
                }

        emptyView
                ?.findViewById<TextView>(R.id.circle_state_tv_text)
                ?.apply {
                    text = if (isLogin) {
                        this@MyCircleTabFragment.resources.getString(R.string.my_circle_no_circle_text)
                    } else {
                        this@MyCircleTabFragment.resources.getString(R.string.my_circle_not_login_text)
                    }
                }
    }

    private fun onCircleItemClicked(circle: TCTag, position: Int) {
        // 本地设置最新帖子更新数
        circle.latestUpdateCount = 0
        // Adapter positions count header views, so the data index is shifted: with the single feed
        // header, item 0 is refreshed at adapter position 1. The "updates" payload allows a
        // partial rebind.
        mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount, "updates")

        startActivity(TagPageActivity.makeIntent(pageName, circle.tagId.toString(),
            circle.tagName))
    }

    /**
     * Does not remove the row itself; on success the posted TagFollowEvent reaches
     * onEventMainThread in this fragment, which removes it, and the change is logged.
     */
    fun unfollowCircle(circle: TCTag) {
        TagHttpAgent.followTopic(circle.tagId, false, object : JsonResponseHandler<EmptyResult>() {
            override fun lifecycle(): MyCircleTabFragment {
                return this@MyCircleTabFragment
            }

            override fun success(data: EmptyResult) {
                EventBus.getDefault().post(TagFollowEvent(circle.toTagModel(), false))
                LogFacade.circleFollow(FeedTagModel.getCircleType(circle.tagType),
                    circle.tagId.toString(), circle.tagName, pageName, false, "item")

            }

        })
    }

    /**
     * Keeps the list in step with follow changes from any screen: an unfollow removes the first
     * row with that tagId, or nothing if absent; a follow inserts the circle at the top and
     * re-enables load-more.
     */
    fun onEventMainThread(event: TagFollowEvent) {
        if (!event.followState) {
            val pos = mAdapter.data.indexOfFirst {
                it.tagId == event.tagModel.tagId
            }
            if (pos != -1) {
                mAdapter.remove(pos)
            }
        } else {
            val circle = TCTag().fromTagModel(event.tagModel)
            mAdapter.addData(0, circle)
            mAdapter.loadMoreComplete()
        }
    }

    /**
     * Only the login button is hidden here; the empty text is updated by the next visibility or
     * resume refresh, and reLoad then fetches the circles.
     */
    fun onEventMainThread(event: LoginSuccessEvent) {
        if (isActive && isViewValid) {
            emptyView?.apply {
                findViewById<TextView>(R.id.circle_state_tv_login)?.visibility = View.INVISIBLE
            }
        }

        reLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Pairs with the register in onCreate, so events stop once the fragment is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
