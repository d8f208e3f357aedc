/*
 * Hosts PersonalInfoBrowseManageFragment, the hub for browsing and managing personal data, under
 * its localized title.
 */
package com.ss.android.evvidex.setting.personal

import android.content.Intent

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.extension.getResourceString

import kotlin.jvm.JvmStatic

class PersonalInfoBrowseManageActivity: BaseFragmentWrapperActivity() {
    override val pageTitle: String get() {
        return getResourceString(R.string.tc_set_personal_info_browse_and_manage)
    }

    override fun getFragment(): PersonalInfoBrowseManageFragment {
        return PersonalInfoBrowseManageFragment()
    }

    companion object {
        /**
         * JvmStatic lets Java callers call PersonalInfoBrowseManageActivity.makeIntent(refer)
         * without going through Companion. The Intent carries refer as the page refer.
         */
        @JvmStatic
        fun makeIntent(refer: String): Intent{
            return TCIntentBuilder()
                .append(PersonalInfoBrowseManageActivity::class.java)
                .appendPageRefer(refer)
                .build()
        }
    }
}
