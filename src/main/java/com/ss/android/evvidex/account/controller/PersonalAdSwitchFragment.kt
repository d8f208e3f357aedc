/*
 * Shows one switch that mirrors and edits a stored boolean for local ad recommendation. During
 * view setup the switch is set from shared preferences under "setting_ad_recommend_local_key", and
 * each later toggle writes the new state back under that same key. firstLoad does nothing, so all
 * the work happens in initializeView.
 */
package com.ss.android.evvidex.account.controller

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.SwitchView
import platform.android.extension.bind

class PersonalAdSwitchFragment : BaseFragment() {
    /**
     * Nullable binding: if the view is missing from the layout, the whole setup block below is
     * skipped.
     */
    private val mSwitchView: SwitchView? by bind(R.id.personal_ad_switch_sv_switch)
    /**
     * Parsed once, on first use, and passed for both arguments of setBackgroundColor.
     */
    private val mSwitchColor: Int by lazy {
        Color.parseColor("#35D06A")
    }

    override fun getLayoutResId(): Int = R.layout.fragment_personal_ad_switch
    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        mSwitchView?.run {
            // The default of true means a user who has never touched the switch sees it on.
            val adAdSharedPref = SharedPrefHelper.getInstance().getBoolean("setting_ad_recommend_local_key", true)
            toggleSwitch(adAdSharedPref)
            setBackgroundColor(mSwitchColor, mSwitchColor)

            // The listener is registered after toggleSwitch, so setting the initial state cannot
            // reach this listener and cannot rewrite the stored value.
            setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                override fun toggleToOn(view: SwitchView?) {
                    SharedPrefHelper.getInstance().editor
                            .putBoolean("setting_ad_recommend_local_key", true).apply()
                }

                override fun toggleToOff(view: SwitchView?) {
                    SharedPrefHelper.getInstance().editor
                            .putBoolean("setting_ad_recommend_local_key", false).apply()
                }
            })
        }

    }

    override fun firstLoad() {
    }
}
