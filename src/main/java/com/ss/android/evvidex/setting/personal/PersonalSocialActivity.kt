/*
 * A wrapper activity that hosts PersonalSocialFragment under the social-and-relation title, built
 * the same way as the other settings wrappers.
 */
package com.ss.android.evvidex.setting.personal

import android.content.Intent

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.extension.getResourceString

class PersonalSocialActivity : BaseFragmentWrapperActivity() {

    companion object {
        fun makeIntent(refer: String): Intent {
            // Builds the launch intent with the caller's refer value attached, and adds the refer
            // before the activity class.
            return TCIntentBuilder().appendPageRefer(refer).append(PersonalSocialActivity::class.java).build()
        }
    }

    override val pageTitle: String get() {
        return getResourceString(R.string.tc_social_and_relation)
    }

    override fun getFragment(): PersonalSocialFragment {
        return PersonalSocialFragment()
    }
}
