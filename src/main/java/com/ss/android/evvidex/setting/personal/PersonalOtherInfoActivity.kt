/*
 * A wrapper activity that hosts PersonalOtherInfoFragment under the other-info title, and
 * makeIntent gives callers one way to launch it.
 */
package com.ss.android.evvidex.setting.personal

import android.content.Intent

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.extension.getResourceString

class PersonalOtherInfoActivity : BaseFragmentWrapperActivity() {

    companion object {
        fun makeIntent(refer: String) : Intent {
            // The page refer is added before the class here, while the interaction activity adds
            // them the other way round.
            return TCIntentBuilder().appendPageRefer(refer).append(PersonalOtherInfoActivity::class.java).build()
        }
    }

    override val pageTitle: String get() {
        return getResourceString(R.string.tc_other_info)
    }

    override fun getFragment(): Fragment {
        return PersonalOtherInfoFragment()
    }
}
