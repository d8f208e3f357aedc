/*
 * Hosts PersonalProtectRecommendSwitchFragment in the shared fragment-wrapper activity, with a
 * fixed page title and the status-bar style flag turned on. Callers start it through makeIntent.
 */
package com.ss.android.evvidex.account.controller

import android.content.Intent
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import kotlin.jvm.JvmStatic

class PersonalProtectRecommendSwitchActivity: BaseFragmentWrapperActivity() {

    override val pageTitle: String get() {
        return "隐私"
    }

    override fun getFragment(): PersonalProtectRecommendSwitchFragment = PersonalProtectRecommendSwitchFragment()

    override val mTCStyleStatusBar: Boolean get() {
        return true;
    }


    companion object {
        @JvmStatic
        fun makeIntent(refer: String): Intent {
            // The intent records the caller's page refer and targets this activity class.
            return TCIntentBuilder()
                .appendPageRefer(refer)
                .append(PersonalProtectRecommendSwitchActivity::class.java)
                .build()
        }
    }

}
