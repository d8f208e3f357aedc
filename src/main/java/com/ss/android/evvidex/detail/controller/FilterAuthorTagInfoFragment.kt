/*
 * Shows one user's profile header and list of works as a fragment that a header-scroll container
 * can scroll. The user id comes in through the arguments and is read in onCreate. Views are bound
 * in onCreateView. firstLoad then requests the user info, and a successful reply fills the header,
 * builds the adapter and wires the follow button. A follow click updates the button at once, then
 * sends the change to the server, which either confirms it with a toast and a UserSiteUpdateEvent
 * or leads to the button being flipped back.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.model.FilterHttpAgent
import com.ss.android.evvidex.publish.model.FilterJointNameUserResultModel
import com.ss.android.evvidex.publish.model.FilterJointNameUserWorksAdapter

import de.greenrobot.event.EventBus

import kotlin.TypeCastException

import platform.android.extension.setVisible
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

@PageName("tab_tag_filter_author")
class FilterAuthorTagInfoFragment : BaseFragment(), HeaderScrollHelper.ScrollableContainer {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_filter_author_tag_info
    }

    companion object {
        const val KEY_USER_ID = "user_id"
        /**
         * Builds the fragment with the page-refer bundle plus the user id. The id is stored with
         * putSerializable but, being a String, is read back with getString in onCreate.
         */
        fun mark(pagerRefer: PageRefer, userId:String): FilterAuthorTagInfoFragment {
            val fragment = FilterAuthorTagInfoFragment()
            val bundle = pagerRefer.newBundle()
            bundle.putSerializable(KEY_USER_ID, userId)
            fragment.arguments = bundle;
            return fragment
        }
    }

    private lateinit var mUserId : String

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var rlvWorks: RecyclerView
    private lateinit var mHeaderView: View
    private lateinit var mWorksAdapter : FilterJointNameUserWorksAdapter
    private lateinit var tvTitle: TextView
    private lateinit var ctvFollowUser: CheckedTextView
    private lateinit var tvName: TextView
    private lateinit var tvIntro: TextView

    /**
     * Must run before initData, which writes to these lateinit views and would otherwise throw
     * UninitializedPropertyAccessException.
     */
    private fun assignViews(rootView: View) {
        mSwipeRefreshLayout = rootView.findViewById(R.id.refreshlayout)
        // Disabling the layout turns off the pull-to-refresh gesture, so it only wraps the list.
        mSwipeRefreshLayout.isEnabled = false

        rlvWorks = rootView.findViewById(R.id.recycler_view)

        // The header is inflated without a parent because the adapter, not this layout, attaches
        // it as the list header.
        mHeaderView = LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.filter_joint_name_user_hearder, null)
        tvName = mHeaderView.findViewById(R.id.tv_name)
        tvTitle = mHeaderView.findViewById(R.id.tv_title)
        ctvFollowUser = mHeaderView.findViewById(R.id.ctv_follow_user)
        tvIntro = mHeaderView.findViewById(R.id.tv_intro)

        rlvWorks.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(),
            LinearLayoutManager.VERTICAL,
            R.drawable.shape_divider_sezhi1_1dp))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUserId = arguments?.getString(KEY_USER_ID, "") ?: ""
        if (mUserId.isEmpty()) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState) ?: throw TypeCastException("null cannot be cast to non-null type android.view.View")
        assignViews(rootView)
        return rootView
    }

    fun initData(info: SiteModel) {
        tvName.text = info.name
        tvTitle.text = info.description
        tvIntro.text = info.introduction

        // A new adapter is created on every call, so a repeated reply replaces the list rather
        // than appending to it.
        mWorksAdapter = FilterJointNameUserWorksAdapter(this)
        mWorksAdapter.setNewData(info.imageList)
        mWorksAdapter.addHeaderView(mHeaderView)
        rlvWorks.adapter = mWorksAdapter

        // The button is hidden, and given no click handler, when the user is already followed, so
        // it only serves to follow.
        ctvFollowUser.setVisible(!info.isFollowing)
        updateFollowUserUI(info.isFollowing, info.isFollower)
        if (!info.isFollowing) {
            ctvFollowUser.noDoubleClick {
                // The new state is the inverse of the current check, for example unchecked gives
                // true. Because updateFollowUserUI runs first, isChecked on the next line already
                // holds the new state, and the log gets "Y" or "N" to match.
                val following = !ctvFollowUser.isChecked
                updateFollowUserUI(following, info.isFollower)
                updateFollowing(ctvFollowUser.isChecked, mUserId, info.isFollower)
                LogFacade.follow(info.siteId, if (following) "Y" else "N", "filter", pageName, pageRefer)
            }
        }
    }

    /**
     * Keeps the check state, label and colour in step: a followed state uses sezhi_8 and an
     * unfollowed state uses sezhi_1.
     */
    private fun updateFollowUserUI(follow: Boolean, isFollower: Boolean) {
        ctvFollowUser.isChecked = follow
        ctvFollowUser.text = Utils.getFollowText(follow, isFollower)
        ctvFollowUser.setTextColor(ContextCompat.getColor(EvviDexAppContext.getContext(), if (follow) R.color.sezhi_8 else R.color.sezhi_1))
    }

    override fun firstLoad() {
        getUserInfo()
    }

    private fun getUserInfo() {
        FilterHttpAgent.getFilterJointNameUserInfo(mUserId, object : JsonResponseHandler<FilterJointNameUserResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@FilterAuthorTagInfoFragment
            }

            override fun success(pData: FilterJointNameUserResultModel) {
                // A reply without userInfo leaves the page unfilled.
                pData.userInfo?.let { initData(it) }
            }
        })
    }

    private fun updateFollowing(follow: Boolean, pSiteId: String, isFollower:Boolean) {
        // With an empty id, no request is sent.
        if (TextUtils.isEmpty(pSiteId)) {
            return
        }

        UserHttpAgent.updateUserFollowState(this, follow, pSiteId, pageName) { pData: ContributionModel? ->
            if (pData == null) {
                // A null reply is treated as failure, so the check is flipped back. For example, a
                // click that set it to true returns it to false, with the matching label and
                // colour.
                updateFollowUserUI(!ctvFollowUser.isChecked, isFollower)
            } else {
                // On success the server's point message is shown, and an event is posted so other
                // screens can refresh the user's site data.
                ToastUtils.showCenter(pData.isShowPoint())
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }

    override fun getScrollableView(): View {
        return rlvWorks
    }
}
