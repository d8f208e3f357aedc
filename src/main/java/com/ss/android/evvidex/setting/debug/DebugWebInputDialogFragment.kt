/*
 * Debug dialog that opens an entered address, prefilled with the last one that was opened. On
 * confirm, blank input is ignored. Input starting with "http" opens WebViewActivity. Any other
 * input is parsed by BridgeUtil.parseWebViewUrl and routed through openPageFromType, or shows a
 * toast if parsing returns null. The dialog is dismissed in all but the blank case.
 */
package com.ss.android.evvidex.setting.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.OverlayCloseIconDialogFragment

import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils

import rx.functions.Action1

@PageName("debug_web_input")
class DebugWebInputDialogFragment : OverlayCloseIconDialogFragment() {

    private lateinit var mInputView: EditText
    private lateinit var mConfirm: View

    override fun addContentView(inflater: LayoutInflater, container: ViewGroup?) {
        inflater.inflate(R.layout.fragment_debug_web_input, container, true).also {

            mInputView = it.findViewById(R.id.debug_setting_web_et_input)
            mInputView.setText(TestingEnvManager.lastJumpWebUrl)
            mConfirm = it.findViewById(R.id.debug_setting_et_tv_jump)

            mConfirm.noDoubleClick(object : Action1<Void> {
                override fun call(v: Void?) {
                    // When the fragment has no activity, the click does nothing and the dialog
                    // stays open.
                    activity?.also {
                        val url = mInputView.text?.toString()
                        // Blank input returns early, so the dialog stays open and lastJumpWebUrl
                        // is unchanged.
                        if (url.isNullOrBlank()) {
                            return
                        }
                        // The prefix check also accepts "https" addresses. Any text starting with
                        // "http", whatever follows, goes to WebViewActivity.
                        if (url.startsWith("http")) {
                            TestingEnvManager.lastJumpWebUrl = url
                            val intent = WebViewActivity.makeIntent(url, "", pageName)
                            intent.setClass(activity!!, WebViewActivity::class.java)
                            startActivity(intent)
                        } else {
                            val jsonModel = BridgeUtil.parseWebViewUrl(url)
                            if (jsonModel != null) {
                                // lastJumpWebUrl is saved only when the input could be opened, so
                                // a rejected string is not prefilled next time.
                                TestingEnvManager.lastJumpWebUrl = url
                                BridgeUtil.openPageFromType(activity, null, jsonModel, pageName)
                            } else {
                                ToastUtils.show("url不合法")
                            }
                        }
                        // This runs after the invalid-url toast too, so that path also closes the
                        // dialog.
                        dismissAllowingStateLoss()
                    }
                }
            })
        }
    }
}
