/*
 * Hosts the personal basic info page: the wrapper base activity shows PersonalBasicInfoFragment
 * under the localized title, and makeIntent builds the Intent that opens it.
 */
package com.ss.android.evvidex.setting.personal

import android.content.Intent

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.extension.getResourceString

class PersonalBasicInfoActivity: BaseFragmentWrapperActivity() {
    override val pageTitle: String get() {
        return getResourceString(R.string.tc_personal_info)
    }

    override fun getFragment(): PersonalBasicInfoFragment {
        return PersonalBasicInfoFragment()
    }

    companion object {
        /**
         * Records the caller's page name, passed as refer, in the Intent through appendPageRefer.
         */
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder()
                .appendPageRefer(refer)
                .append(PersonalBasicInfoActivity::class.java)
                .build()
        }
    }
}
