/*
 * Shows a list of recommended users or sites through the recycler-list base class, driven by
 * arguments read in onCreate. doGetListData picks a request from mDataType and mSiteId and hands
 * the result to handleSuccess and handleEnd. A follow tap flips the state locally, calls the
 * server, and then either rolls back or posts follow events. The fragment listens on EventBus from
 * onViewCreated to onDestroyView, and onEventMainThread keeps cards in step with follow changes
 * made here or elsewhere.
 */
package com.ss.android.evvidex.mine.controller

import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.RecommendUsersResultModel
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.model.RecommendUsersAdapter
import com.ss.android.evvidex.mine.model.UserHttpAgent

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

@PageName("page_recommend_user")
class RecommendPhotographersFragment :
    BaseRecyclerListFragment<SiteCard, BaseViewHolder, RecommendUsersAdapter>() {

    companion object {
        val TYPE_RECOMMEND_USER:String = "recommend_user"
        val TYPE_RECOMMEND_SITE:String = "recommend_site"
    }

    /**
     * onCreate replaces this with the "type" argument. Any value other than TYPE_RECOMMEND_SITE,
     * including the fallback used when the key is absent, takes the user-recommendation request.
     */
    var mDataType:String = TYPE_RECOMMEND_USER
    var mSiteId: String = ""

    override fun genAdapter(): RecommendUsersAdapter {
        return RecommendUsersAdapter(this, activity, pageName)
    }

    override fun genLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(recyclerView.context)

    /**
     * The first load and any reload both ignore their inputs and fetch from scratch as a request
     * that is not a load-more.
     */
    override fun firstLoad() {
        getListData(false)
    }

    override fun reLoad(topPostId: String, position: String) {
        getListData(false)
    }

    /**
     * Only the site branch sends pager.page, so the user branch asks for the same list on every
     * call. For example, type "recommend_site" with a site id made only of spaces fails isNotBlank
     * and falls back to the user request.
     */
    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {

        val callBack = object : JsonResponseHandler<RecommendUsersResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return  this@RecommendPhotographersFragment
            }

            override fun success(resultModel: RecommendUsersResultModel) {
                handleSuccess(isLoadMore, 0, resultModel.recommendUserModelList)

            }

            override fun end(iResult: IResult) {
                handleEnd(iResult)
            }
        }

        if(mDataType == TYPE_RECOMMEND_SITE && mSiteId.isNotBlank()) {
            MineHttpAgent.getSiteRecommend(mSiteId, pager.page, callBack)
        } else {
            MineHttpAgent.getUserRecommendModel(callBack)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mDataType = it.getString("type") ?: ""

            if (it.containsKey("site_id")) {
                mSiteId = it.getString("site_id") ?: ""
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The two when blocks run independently of each other. A CheckedTextView with id
        // ctv_user_follow toggles the follow state, and a view with id recommend_user_item_layout
        // opens the user page for that card's site_id.
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                mAdapter.getItem(position)?.let { site ->
                    when (view) {
                        is CheckedTextView -> {
                            when (view.id) {
                                R.id.ctv_user_follow ->
                                    followClickAction(site as SiteEntity, view)
                            }
                        }
                    }

                    when (view.id) {
                        R.id.recommend_user_item_layout -> {
                            activity?.let {
                                IntentUtils.startUserPageActivity(it, site.site_id, pageName)
                            }
                        }
                    }
                }
            }

        // Registration is paired with unregister in onDestroyView, so a recreated view registers
        // again without a duplicate subscription.
        EventBus.getDefault().register(this)
    }


    /**
     * Finds the first card whose site_id matches the event and rebinds it only when its follow
     * state differs. A follow tapped here has already updated its card before the event is posted,
     * so that echo changes nothing.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {

        (mAdapter.data as MutableList<SiteCard>)
            .find { it.site_id == event.UserId }
            ?.let {
                if (it.is_following != event.followState) {
                    it.is_following = event.followState
                    mAdapter.notifyItemChanged((mAdapter.data as MutableList<SiteCard>).indexOf(it))
                }
            }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun followClickAction(site: SiteEntity, ctvUserFollow: CheckedTextView) {
        // A logged-out user is sent to the login screen, and the follow state is left untouched.
        if (!AccountManager.instance().isLogin) {
            activity?.let {
                IntentUtils.startLoginStartActivity(it, pageName, pageName, null)
                it.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            }
        } else {

            // The new state reaches the model and the button before the request goes out. For
            // example, is_following false becomes a checked button with getFollowText(true,
            // is_follower).
            val isFollowing = !site.is_following
            site.is_following = isFollowing
            ctvUserFollow.isChecked = isFollowing
            ctvUserFollow.text =
                Utils.getFollowText(isFollowing, site.is_follower)

            val siteId = site.site_id
            UserHttpAgent.updateUserFollowState(
                this,
                isFollowing,
                siteId,
                pageName
            ) {
                if (it == null) {
                    // request failed: roll back the local follow state
                    site.is_following = !isFollowing
                    ctvUserFollow.isChecked = !isFollowing
                    ctvUserFollow.text =
                        Utils.getFollowText(!isFollowing, site.is_follower)
                } else {

                    // On success a toast shows the result's isShowPoint. Then UserSiteUpdateEvent
                    // and a UserFollowStateEvent with the new state are posted, and the second one
                    // also reaches this fragment's onEventMainThread.
                    ToastUtils.showCenter(it.isShowPoint())
                    EventBus.getDefault().post(UserSiteUpdateEvent())
                    EventBus.getDefault()
                        .post(UserFollowStateEvent(isFollowing, siteId, pageName))
                }
            }

            // Logging runs as soon as the request starts, not in its callback. A follow is
            // therefore logged as Y or N even if it is later rolled back.
            val state = if (isFollowing) "Y" else "N"
            LogFacade.follow(
                site.site_id,
                state,
                "rem_list",
                pageName, pageRefer
            )
        }
    }

}
