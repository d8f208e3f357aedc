package com.ss.android.evvidex.setting.controller

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.view.SwitchView
import com.ss.android.evvidex.setting.debug.DebugMockUserDialogFragment
import com.ss.android.evvidex.setting.debug.DebugWebInputDialogFragment

/**
 * Debug settings (reached only from debug builds): testing environment and hosts, the server the
 * testing hosts stand for, guide bubbles, a mock user, opening a web page, developer options.
 */
class DebugSettingActivity : BaseSwipeActivity() {

    private lateinit var mServerInput: EditText

    override fun getViewLayout(): Int = R.layout.activity_debug_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.page_title).text = "调试"
        findViewById<View>(R.id.left_btn).setOnClickListener { onBackPressed() }
        bindSwitch(R.id.debug_setting_sv_testing_env, TestingEnvManager.isTestingEnvEnable) {
            TestingEnvManager.isTestingEnvEnable = it
        }
        bindSwitch(R.id.debug_setting_sv_testing_domain, TestingEnvManager.isTestingDomainEnable) {
            TestingEnvManager.isTestingDomainEnable = it
        }
        bindSwitch(R.id.debug_setting_sv_bubble_always, TestingEnvManager.isBubbleAlways) {
            TestingEnvManager.isBubbleAlways = it
        }
        mServerInput = findViewById(R.id.debug_setting_et_server)
        mServerInput.setText(TestingEnvManager.testingServer)
        findViewById<View>(R.id.debug_setting_tv_save_server).setOnClickListener {
            TestingEnvManager.testingServer = mServerInput.text?.toString() ?: ""
            mServerInput.setText(TestingEnvManager.testingServer)
        }
        findViewById<View>(R.id.debug_setting_tv_mock_user).setOnClickListener {
            DebugMockUserDialogFragment().show(supportFragmentManager, "debug_mock_user")
        }
        findViewById<View>(R.id.debug_setting_tv_web_input).setOnClickListener {
            DebugWebInputDialogFragment().show(supportFragmentManager, "debug_web_input")
        }
        findViewById<View>(R.id.debug_setting_tv_dont_keep_activity).setOnClickListener {
            TestingEnvManager.startDontKeepActivityPage(this)
        }
    }

    override fun firstLoad() {
    }

    private fun bindSwitch(id: Int, opened: Boolean, onChange: (Boolean) -> Unit) {
        val switchView = findViewById<SwitchView>(id)
        switchView.setOpened(opened)
        switchView.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView) {
                view.setOpened(true)
                onChange(true)
            }

            override fun toggleToOff(view: SwitchView) {
                view.setOpened(false)
                onChange(false)
            }
        })
    }
}
