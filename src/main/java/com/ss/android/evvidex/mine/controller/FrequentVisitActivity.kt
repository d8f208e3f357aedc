/*
 * Hosts FrequentVisitFragment in a full-screen activity with no title bar and no swipe, and logs
 * page stay time itself. makeIntent puts the referer and a wrapped SiteCard list into the launch
 * intent.
 */
package com.ss.android.evvidex.mine.controller

import android.content.Intent

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.mine.model.SiteCardListModel

@PageName(value = "frequently_visited")
class FrequentVisitActivity : BaseFragmentWrapperActivity() {
    override fun getFragment(): FrequentVisitFragment {
        return FrequentVisitFragment()
    }

    override val mFitSystemWindow: Boolean = false
    override val mDisableSwipe: Boolean = true
    override val mShowTitleLayout: Boolean = false

    /**
     * Automatic logging is off because onPause sends the stay record itself.
     */
    override fun needAutoLogStayPage(): Boolean = false

    override fun onPause() {
        super.onPause()
        val now = System.currentTimeMillis()
        // For example, entering at 1000 ms and pausing at 4000 ms logs 3000 ms.
        val stayTime = now - enterTime
        if(!pageName.isNullOrEmpty()){
            StayPageLogHelper.stayPage(enterTime, stayTime, pageName, pageRefer, "", "", "", rqtId, null, AccountManager.userId)
        }
    }

    companion object {
        /**
         * The extra key under which makeIntent stores the SiteCardListModel.
         */
        const val KEY_USERS_LIST = "key_user_list"
        @JvmStatic
        fun makeIntent(refer: String, siteList : List<SiteCard>): Intent {
            return TCIntentBuilder()
                    .append(FrequentVisitActivity::class.java)
                    .appendPageRefer(refer)
                    .appendObject(KEY_USERS_LIST, SiteCardListModel(siteList))
                    .build()
        }
    }
}
