/*
 * A fragment screen that turns four rows (release, comment, like, collect) into links that open
 * other activities. initializeView attaches a click handler to each row, and each handler passes
 * this page's pageName on to the activity it opens. The release and like rows act only while
 * AccountManager reports a login, because their intents need the current userId. The comment and
 * collect rows open without that check.
 */
package com.ss.android.evvidex.setting.personal

import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.dynamic.controller.UserCommentActivity
import com.ss.android.evvidex.mine.home.UserWorksActivity
import com.ss.android.evvidex.setting.controller.MineCollectActivity
import com.ss.android.evvidex.setting.controller.UserPagerActivity

import platform.android.extension.bind
import platform.android.extension.noDoubleClick

class PersonalInteractionFragment : BaseFragment() {

    /**
     * The bound rows are nullable, and each use goes through ?., so a row missing from the layout
     * is skipped rather than causing a crash.
     */
    private val mReleaseRecord: PersonalInfoBrowseManageItemView? by bind(R.id.personal_basic_v_release_record)
    private val mCommentRecord: PersonalInfoBrowseManageItemView? by bind(R.id.personal_basic_v_comment_record)
    private val mLikeRecord: PersonalInfoBrowseManageItemView? by bind(R.id.personal_basic_v_like_record)
    private val mCollectRecord: PersonalInfoBrowseManageItemView? by bind(R.id.personal_basic_v_collect_record)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_personal_interaction_manage
    }

    override fun initializeView(view: View, arguments: Bundle?) {
        super.initializeView(view, arguments)
        // noDoubleClick wraps the handler, so quick repeated taps do not open the page twice.
        mReleaseRecord?.noDoubleClick {
            // When no user is logged in, this tap does nothing and shows no prompt.
            if (AccountManager.instance().isLogin) {
                startActivity(UserWorksActivity.makeIntent(pageName, AccountManager.instance().userId))
            }
        }
        mCommentRecord?.noDoubleClick {
            // The false flag and the "send" value are passed to UserCommentActivity unchanged.
            startActivity(UserCommentActivity.makeIntent(pageName, false, "send"))
        }
        mLikeRecord?.noDoubleClick {
            if (AccountManager.instance().isLogin) {
                // The application context, the user id, this page, an empty string, "like" and
                // false are passed in the order makeIntent expects them.
                val intent = UserPagerActivity.makeIntent(EvviDexApplication.instance(), AccountManager.instance().userId, pageName, "", "like", false)
                startActivity(intent)
            }
        }
        mCollectRecord?.noDoubleClick {
            startActivity(MineCollectActivity.makeIntent(pageName))
        }
    }

    /**
     * Left empty because the rows are static and there is nothing to load.
     */
    override fun firstLoad() {
    }
}
