/*
 * Shows one switch, set from the PublishMoreSettingParamModel passed in. When back is pressed, the
 * fragment writes the switch state into that model and returns the model to the caller as an OK
 * result before finishing.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.SwitchCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.publish.model.PublishMoreSettingParamModel

import platform.android.extension.bind

class PublishMoreSettingFragment: BackHandledFragment() {
    /**
     * The bound switch is nullable. When it is absent, setup skips it and setOk records false.
     */
    private val syncToToutiaoSwitchView:SwitchCompat? by bind(R.id.publish_more_setting_sync_to_douyin_switch);


    /*----------入参区----------*/
    private var param: PublishMoreSettingParamModel = PublishMoreSettingParamModel()

    /*----------返回键区----------*/
    override fun onBackPressed(): Boolean {
        // Back always saves and finishes. Returning true marks the press as handled here, so the
        // caller always receives a result.
        setOk()
        return true
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        val p = arguments?.getSerializable(PublishMoreSettingActivity.KEY_PUBLISH_MORE_SETTING_PARAM) as? PublishMoreSettingParamModel
        // A missing or wrongly typed argument falls back to a fresh default model.
        param = p ?: PublishMoreSettingParamModel()
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        initSyncToToutiaoSwitchStatus()
    }

    private fun initSyncToToutiaoSwitchStatus() {
        syncToToutiaoSwitchView?.let {
            it.isChecked = param.syncToToutiaoOpen
        }
    }

    override fun getLayoutResId(): Int = R.layout.layout_publish_more_setting

    override fun firstLoad() {

    }

    /*----------退出区----------*/

    private fun setOk() {
        val intent = Intent()
        // The current switch state overwrites the incoming value, and a missing switch gives
        // false.
        param.syncToToutiaoOpen = syncToToutiaoSwitchView?.isChecked ?: false
        intent.putExtra(PublishMoreSettingActivity.KEY_PUBLISH_MORE_SETTING_PARAM, param)
        activity?.apply {
            // The result is set before finish so the caller receives it when this screen closes.
            setResult(Activity.RESULT_OK, intent)
        }
        activity?.finish()
    }
}
