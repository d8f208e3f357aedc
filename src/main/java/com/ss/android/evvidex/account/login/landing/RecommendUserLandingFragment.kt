package com.ss.android.evvidex.account.login.landing

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.LoginState
import com.ss.android.evvidex.account.model.LandingRecommendUserAdapter
import com.ss.android.evvidex.account.model.MultipleRecommendUserModel
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller.MainConsts
import com.ss.android.evvidex.mine.model.UserHttpAgent
import platform.android.extension.bind
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import rx.functions.Action1

/**
 * Last onboarding step: photographers recommended for the chosen interest and content tags, all
 * selected at first; "follow" follows the selected ones, "skip" follows none.
 */
class RecommendUserLandingFragment : BaseFragment() {

    private val mRecyclerView: RecyclerView? by bind(R.id.landing_recommend_rv_users)
    private val mFollowView: TextView? by bind(R.id.landing_recommend_tv_follow)
    private val mSkipView: View? by bind(R.id.landing_recommend_tv_skip)

    private var mInterestTags: ArrayList<String> = arrayListOf()
    private var mContentLikeTags: ArrayList<String> = arrayListOf()
    private var mGotoMain = true
    private lateinit var mAdapter: LandingRecommendUserAdapter

    override fun getLayoutResId(): Int = R.layout.fragment_recommend_user_landing

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            mInterestTags = it.getStringArrayList(RecommendUserLandingActivity.KEY_INTEREST_TAGS) ?: arrayListOf()
            mContentLikeTags = it.getStringArrayList(RecommendUserLandingActivity.KEY_CONTENT_LIKE_TAGS) ?: arrayListOf()
            mGotoMain = it.getBoolean(LoginState.KEY_GO_TO_MAIN, true)
        }
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        mAdapter = LandingRecommendUserAdapter(this)
        mAdapter.itemSelectedAction = object : Action1<Boolean> {
            override fun call(selected: Boolean) {
                updateFollowView()
            }
        }
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.adapter = mAdapter
        mFollowView?.setOnClickListener { followSelected() }
        mSkipView?.setOnClickListener { finishLanding(false) }
    }

    override fun firstLoad() {
        showLoading()
        UserHttpAgent.getFeedRecommendPhotographer(UserHttpAgent.FEED_RECOMMEND_USER_TYPE_SITES, mInterestTags, mContentLikeTags,
            object : JsonResponseHandler<MultipleRecommendUserModel>() {
                override fun lifecycle(): PageLifecycle = this@RecommendUserLandingFragment

                override fun success(data: MultipleRecommendUserModel) {
                    loadingFinished()
                    if (data.sites.isEmpty()) {
                        showNoContent()
                        return
                    }
                    mAdapter.items = data.sites.map { FeedCard().apply { siteCard = it } }
                    mAdapter.notifyDataSetChanged()
                    updateFollowView()
                }

                override fun failed(result: FailedResult) {
                    super.failed(result)
                    showError()
                }
            })
    }

    private fun selectedSiteIds(): List<String> =
        mAdapter.items.mapNotNull { it.siteCard }.filter { it.selected }.mapNotNull { it.site_id }

    private fun updateFollowView() {
        mFollowView?.isEnabled = selectedSiteIds().isNotEmpty()
    }

    private fun followSelected() {
        val siteIds = selectedSiteIds()
        if (siteIds.isEmpty()) return
        UserHttpAgent.followMultipleUsers(siteIds, object : JsonResponseHandler<ContributionModel>() {
            override fun lifecycle(): PageLifecycle = this@RecommendUserLandingFragment

            override fun success(data: ContributionModel) {
                finishLanding(true)
            }
        })
    }

    private fun finishLanding(followed: Boolean) {
        AppConsts.newUserNotFollowOnLanding = !followed
        if (!mGotoMain) {
            activity?.finish()
            return
        }
        MainConsts.getDefaultTabAndPage { tab, page ->
            activity?.let {
                it.startActivity(MainActivity.makeIntent(this@RecommendUserLandingFragment, tab, page))
                it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                it.finish()
            }
        }
    }
}
