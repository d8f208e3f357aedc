/*
 * Hosts a RecommendUserLandingFragment full screen, with no title layout or swipe layout and with
 * the TC-style status bar. It also builds the launch intent that carries the page referer, the two
 * lists of selected tag ids and the go-to-main flag from the tag selection step.
 */
package com.ss.android.evvidex.account.login.landing

import android.app.Activity
import android.content.Intent
import com.ss.android.evvidex.account.login.LoginState

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.fragment.PageName

@PageName("page_interest_user")
class RecommendUserLandingActivity : BaseFragmentWrapperActivity() {

    override val mShowTitleLayout: Boolean
        get() = false

    override fun includeSwipeLayout(): Boolean = false

    override val mTCStyleStatusBar: Boolean
        get() = true

    override fun getFragment(): RecommendUserLandingFragment {
        return RecommendUserLandingFragment()
    }

    init {
        // Runs at construction, so the inherited pop-up flag is already false before any lifecycle
        // callback reads it.
        canShowPopUpMessage = false
    }

    companion object {
        /**
         * Extra keys for the two string lists; the receiving fragment must read them under these
         * exact names.
         */
        const val KEY_INTEREST_TAGS = "key_interest_tags"
        const val KEY_CONTENT_LIKE_TAGS = "key_content_like_tags"

        /**
         * gotoMain defaults to true, the same default SelectTagsLandingFragment uses when it reads
         * LoginState.KEY_GO_TO_MAIN.
         */
        fun makeIntent(ac: Activity, refer: String, interestTags: ArrayList<String>,
                       contentLikeTags: ArrayList<String>, gotoMain: Boolean = true): Intent {
            val intent = Intent(ac, RecommendUserLandingActivity::class.java)
            intent.putExtra("referer", refer)
            intent.putStringArrayListExtra(KEY_INTEREST_TAGS, interestTags)
            intent.putStringArrayListExtra(KEY_CONTENT_LIKE_TAGS, contentLikeTags)
            // Stored as a boolean extra, so a reader that supplies a default of true gets true
            // when this extra is absent.
            intent.putExtra(LoginState.KEY_GO_TO_MAIN, gotoMain)
            return intent
        }
    }
}
