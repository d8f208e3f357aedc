/*
 * A thin wrapper activity that hosts PersonalInteractionFragment under the content-and-interaction
 * title, and the base activity supplies the frame.
 */
package com.ss.android.evvidex.setting.personal

import android.content.Intent

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.extension.getResourceString

class PersonalInteractionActivity : BaseFragmentWrapperActivity() {

    companion object {
        /**
         * Adds the refer value to the intent built for this class, so callers never build the
         * intent by hand.
         */
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder().append(PersonalInteractionActivity::class.java).appendPageRefer(refer).build()
        }
    }

    override val pageTitle: String get() {
        return getResourceString(R.string.tc_content_and_interaction)
    }

    /**
     * A new fragment is returned on each call.
     */
    override fun getFragment(): PersonalInteractionFragment {
        return PersonalInteractionFragment()
    }
}
