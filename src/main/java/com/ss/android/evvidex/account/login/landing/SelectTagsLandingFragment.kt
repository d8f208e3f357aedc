/*
 * Lets a new user pick tags from two server-supplied groups, interest tags and content-type tags,
 * under one combined selection limit. Each LandingTagView reports its selected count through a
 * listener, and the fragment keeps both counts in its own fields. From those counts it recomputes
 * each view's cap and the state of the next-step button. The server response sets the limit and
 * the tag lists. Next step passes the selected ids to RecommendUserLandingActivity; skip goes to
 * MainActivity, or only finishes when gotoMain is false.
 */
package com.ss.android.evvidex.account.login.landing

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.LoginState
import com.ss.android.evvidex.account.login.view.LandingTagView
import com.ss.android.evvidex.account.model.NewUserLandingTagModel
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller.MainConsts
import com.ss.android.evvidex.mine.model.UserHttpAgent

import java.util.Date

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult

/**
 * 新用户登录后兴趣标签选择
 */
@PageName("page_interest_tag")
class SelectTagsLandingFragment : BaseFragment() {

    /**
     * Selected counts per group, updated only by the two view listeners. The limit and the button
     * state are worked out from their sum.
     */
    private var selectedContentTagNum: Int = 0
    private var selectedInterestTagNum: Int = 0

    private val mSkipView by bind<View>(R.id.landing_skip)
    private val mInterestTagTitle by bind<View>(R.id.landing_interest_tag_title)
    private val mInterestTagView by bind<LandingTagView>(R.id.landing_interest_tag_view)
    private val mLikeContentTitle by bind<View>(R.id.landing_like_content_title)
    private val mLikeContentTagView by bind<LandingTagView>(R.id.landing_like_content_tag_view)
    private val mNextStepTv by bind<TextView>(R.id.landing_next_step)

    /**
     * Combined cap across both groups; it is 10 until a successful response replaces it with
     * interestTagLimit.
     */
    private var maxSelectedInterestTags = 10
    private var gotoMain: Boolean = true

    override fun getLayoutResId(): Int = R.layout.layout_new_user_landing

    override fun firstLoad() {
        getLandingTags()
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        // Null arguments or a missing key both yield true, the same default the activity's
        // makeIntent uses.
        gotoMain = arguments?.getBoolean(LoginState.KEY_GO_TO_MAIN, true) ?: true

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSkipView?.noDoubleClick {
            gotoMainActivity()
            ButtonClickLogHelper.buttonClick(
                pageName = pageName,
                buttonId = "skip"

            )
        }
        setLoadView(view.findViewById(R.id.loading_view))
        // Records the current user id and today's date joined by an underscore.
        SharedPrefTipUtils.newUserRegisterIdAndTime = (
            AccountManager.userId.toString() + "_"
                    + DateTimeUtils.formatYYYYMMDD(Date(System.currentTimeMillis()))
        )

        initNextStepView()
        initInterestTagView()
        initContentTagView()
        getLandingTags()
    }

    private fun initNextStepView() {
        mNextStepTv?.let {
            // Both counts are zero at this point, so the button starts unclickable and grey.
            notifyNextStepUpdated()
            it.noDoubleClick {
                goToRecommendUserLandingActivity()
                ButtonClickLogHelper.buttonClick(
                    pageName = pageName,
                    buttonId = "sure"

                )
            }
        }
    }

    private fun initInterestTagView() {
        mInterestTagView?.tagSelectUpdateListener = object : LandingTagView.TagSelectUpdateListener {
            override fun selectUpdate(selectedTags: Int) {
                selectedInterestTagNum = selectedTags
                updateTagViewMaxCount()
                notifyNextStepUpdated()
            }

        }
    }

    private fun initContentTagView() {
        mLikeContentTagView?.tagSelectUpdateListener = object : LandingTagView.TagSelectUpdateListener {
            override fun selectUpdate(selectedTags: Int) {
                selectedContentTagNum = selectedTags
                updateTagViewMaxCount()
                notifyNextStepUpdated()

            }

        }
    }


    /**
     * Example with a limit of 10. After 6 interest and 4 content selections the total is 10, so
     * the caps become 6 and 4 and neither view can add more. If one content tag is then
     * deselected, the total is 9, which is below 10, so both caps go back to 10. A total above the
     * limit matches neither branch and leaves the caps unchanged.
     */
    private fun updateTagViewMaxCount() {
        if ((selectedContentTagNum + selectedInterestTagNum) == maxSelectedInterestTags) {
            mInterestTagView?.maxSelectedTagNum = selectedInterestTagNum
            mInterestTagView?.notifyTagClickableUpdated()
            mLikeContentTagView?.maxSelectedTagNum = selectedContentTagNum
            mLikeContentTagView?.notifyTagClickableUpdated()
        } else if ((selectedContentTagNum + selectedInterestTagNum) < maxSelectedInterestTags) {
            mInterestTagView?.maxSelectedTagNum = maxSelectedInterestTags
            mInterestTagView?.notifyTagClickableUpdated()
            mLikeContentTagView?.maxSelectedTagNum = maxSelectedInterestTags
            mLikeContentTagView?.notifyTagClickableUpdated()
        }

    }

    private fun notifyNextStepUpdated() {
        mNextStepTv?.let {
            // The button is enabled once at least one tag is chosen in either group.
            val isClickable = (selectedInterestTagNum + selectedContentTagNum) > 0

            it.isClickable = isClickable
            it.setBackgroundResource(
                if (isClickable)
                    R.drawable.bg_fd2866_corner_4dp else
                    R.drawable.bg_c6c6c6_corner_4dp
            )
            // With 3 tags selected, "(3)" fills the template's placeholder; with none, an empty
            // string fills it.
            val text = String.format(
                resources.getString(R.string.tc_landing_next_step_text),
                if (isClickable) "(" + (selectedInterestTagNum + selectedContentTagNum) + ")" else ""
            )
            it.text = text
        }

    }

    private fun getLandingTags() {
        UserHttpAgent.getNewUSerLandingTags(object : JsonResponseHandler<NewUserLandingTagModel>() {
            override fun lifecycle(): PageLifecycle? {
                // Binds the request to this fragment's page lifecycle.
                return this@SelectTagsLandingFragment
            }

            override fun begin() {
                super.begin()
                showLoading()
            }

            override fun success(data: NewUserLandingTagModel) {
                // A null or empty list hides both the title and the tag view for that group.
                if (data.contentTypeTags.isNullOrEmpty()) {
                    mLikeContentTitle?.visibility = View.GONE
                    mLikeContentTagView?.visibility = View.GONE
                } else {
                    mLikeContentTitle?.visibility = View.VISIBLE
                    mLikeContentTagView?.let {
                        it.visibility = View.VISIBLE
                        it.entityTags = data.contentTypeTags
                        // At first each view may reach the full limit on its own. The combined cap
                        // is only applied later, by updateTagViewMaxCount, as selections change.
                        it.maxSelectedTagNum = data.interestTagLimit
                    }
                }
                if (data.interestTags.isNullOrEmpty()) {
                    mInterestTagTitle?.visibility = View.GONE
                    mInterestTagView?.visibility = View.GONE
                } else {
                    mInterestTagTitle?.visibility = View.VISIBLE
                    mInterestTagView?.let {
                        it.visibility = View.VISIBLE
                        it.entityTags = data.interestTags
                        it.maxSelectedTagNum = data.interestTagLimit
                    }
                }
                // Only the limit is replaced here; the selected counts are not reset, and the caps
                // are not recomputed against them.
                maxSelectedInterestTags = data.interestTagLimit
                notifyNextStepUpdated()
                loadingFinished()
            }

            override fun errNoFailed(result: ErrNoFailedResult) {
                // Shows the server message, marks the result handled and then switches to the
                // error view.
                ToastUtils.showCenter(result.errMsg)
                result.setIsHandled(true)
                showError()
            }

        })
    }

    private fun goToRecommendUserLandingActivity() {
        activity?.let {
            val refer = pageName
            // If a view is null, an empty list is sent for that group.
            val interestTags = mInterestTagView?.getSelectedTagIds() ?: arrayListOf()
            val contentLikeTags = mLikeContentTagView?.getSelectedTagIds() ?: arrayListOf()
            it.startActivity(
                RecommendUserLandingActivity.makeIntent(
                    ac = it,
                    refer = refer,
                    interestTags = interestTags,
                    contentLikeTags = contentLikeTags,
                    gotoMain = gotoMain
                )
            )
            // Finishing this activity keeps the tag page out of the back stack once the next step
            // has started.
            it.finish()
        }
    }


    private fun gotoMainActivity() {
        // The flag is set on both paths, before the gotoMain check.
        AppConsts.newUserNotFollowOnLanding = true
        if (!gotoMain) {
            // When gotoMain is false, no main screen is started; the activity just finishes.
            activity?.finish()
            return
        }
        // The default tab and page arrive in a callback. If the activity is gone by then, nothing
        // is started; otherwise MainActivity opens with the fade animations and this activity
        // finishes.
        MainConsts.getDefaultTabAndPage { tab, page ->
            activity?.let {
                it.startActivity(MainActivity.makeIntent(this@SelectTagsLandingFragment, tab, page))
                it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                it.finish()
            }
        }

    }

}
