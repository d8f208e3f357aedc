/*
 * Hosts PersonalDeviceFragment under the current device info title; makeIntent builds the Intent
 * that opens it and records the caller's page name as the page refer.
 */
package com.ss.android.evvidex.setting.personal

import android.content.Intent

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.extension.getResourceString

class PersonalDeviceActivity: BaseFragmentWrapperActivity() {
    override val pageTitle: String get() = getResourceString(R.string.tc_current_device_info)

    override fun getFragment(): Fragment = PersonalDeviceFragment()

    companion object {
        // refer is the opening page's name; the callers in this package pass their pageName.
        fun makeIntent(refer: String): Intent{
            return TCIntentBuilder()
                .append(PersonalDeviceActivity::class.java)
                .appendPageRefer(refer)
                .build()
        }
    }
}
