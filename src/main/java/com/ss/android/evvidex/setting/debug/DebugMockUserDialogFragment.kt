/*
 * Debug dialog that lets a tester set or clear a mock user id and token, both stored in
 * TestingEnvManager. On inflate it fills the two fields from the stored values, but only when both
 * are non-blank. Confirm rejects input where exactly one value is blank; otherwise it writes both
 * values and dismisses. Reset clears the fields and the stored values, then dismisses.
 */
package com.ss.android.evvidex.setting.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.util.OverlayCloseIconDialogFragment

import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils

import rx.functions.Action1

class DebugMockUserDialogFragment : OverlayCloseIconDialogFragment() {

    private lateinit var mUserIdInput: EditText
    private lateinit var mUserTokenInput: EditText
    private lateinit var mConfirm: View
    private lateinit var mReset: View

    override fun addContentView(inflater: LayoutInflater, container: ViewGroup?) {
        inflater.inflate(R.layout.dialog_debug_mock_user, container, true).also {

            mUserIdInput = it.findViewById(R.id.debug_mock_user_et_user_id)
            mUserTokenInput = it.findViewById(R.id.debug_mock_user_et_token)
            mConfirm = it.findViewById(R.id.debug_mock_user_tv_confirm)
            mReset = it.findViewById(R.id.debug_mock_user_tv_reset)
            // Both stored values must be present to prefill, so a half-set pair shows as two empty
            // fields.
            if (!TestingEnvManager.mockUserId.isBlank()
                    && !TestingEnvManager.mockUserToken.isBlank()) {
                mUserIdInput.setText(TestingEnvManager.mockUserId)
                mUserTokenInput.setText(TestingEnvManager.mockUserToken)
            }
            mConfirm.noDoubleClick(object : Action1<Void> {
                override fun call(v: Void?) {
                    val userId = mUserIdInput.text?.toString() ?: ""
                    val token = mUserTokenInput.text?.toString() ?: ""
                    // This rejects only the case where exactly one value is filled. For example,
                    // id "42" with an empty token shows a toast and keeps the dialog open. Two
                    // blank fields pass and store empty strings, which has the same effect on
                    // TestingEnvManager as reset.
                    if (userId.isBlank() && !token.isBlank()
                            || token.isBlank() && !userId.isBlank()) {
                        ToastUtils.show("用户信息不全")
                        return
                    }
                    TestingEnvManager.mockUserId = userId
                    TestingEnvManager.mockUserToken = token
                    // dismissAllowingStateLoss does not throw if the host state was already saved,
                    // unlike dismiss.
                    dismissAllowingStateLoss()
                }

            })

            mReset.noDoubleClick(object : Action1<Void> {
                override fun call(v: Void?) {
                    mUserIdInput.setText("")
                    mUserTokenInput.setText("")
                    TestingEnvManager.mockUserId = ""
                    TestingEnvManager.mockUserToken = ""
                    dismissAllowingStateLoss()
                }

            })
        }
    }

}
