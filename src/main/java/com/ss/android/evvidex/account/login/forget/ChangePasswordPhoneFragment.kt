/*
 * First step of the reset: reuses BaseAccountPhoneFragment's phone-entry screen, retitled for
 * phone verification. The description, the top-right text and the agreement are hidden, and a back
 * icon is shown. Requesting a code sends a "change_password" captcha. Once the code is sent,
 * ChangePasswordMessageCodeActivity opens under request code 19, and its RESULT_OK closes this
 * screen, which ends the flow.
 */
package com.ss.android.evvidex.account.login.forget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Space

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.LoginState
import com.ss.android.evvidex.account.login.phone.BaseAccountPhoneFragment
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible

import rx.functions.Action1

class ChangePasswordPhoneFragment : BaseAccountPhoneFragment() {

    /**
     * The code screen uses the same type string both when sending a code and when clearing its
     * countdown.
     */
    override val messageCodeType: String get() {
        return "change_password"
    }

    private val mBoxSpace: Space? by bind(R.id.login_by_phone_s_password_space)

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        mLoginTitleView?.setText(R.string.tc_verify_mobile_number)
        mLoginDescView?.setVisible(false)
        mBackIconView?.run {
            setVisible(true)
            // The back icon hands off to the activity's normal back handling.
            noDoubleClick(Action1<Void> { activity?.onBackPressed() })
        }
        mTopRightTextView?.setVisible(false)
        mBoxSpace?.setVisible(true)
    }

    override fun initAgreement() {
        mAgreementView?.run {
            setVisible(false)
            // The agreement view is hidden and its needCheck flag is cleared together for this
            // flow.
            needCheck = false
        }
    }

    override fun initSubmit() {
        super.initSubmit()
        mSubmitView?.run {
            text(EvviDexApplication.instance().resources.getString(R.string.next_step))
        }
    }

    override fun requestMessageCode(number: String) {
        super.requestMessageCode(number)
        // super runs first, and then the captcha request is sent with a handler built for this
        // number.
        ThirdPartLoginHttpAgent.sendCaptcha(number, messageCodeType,
            DefaultResponseHandler(number))
    }

    override fun onCodeSendSuccess(number: String) {
        super.onCodeSendSuccess(number)
        startActivityForResult(
            ChangePasswordMessageCodeActivity.makeIntent(pageName, number),
            19
        )
        mErrorView?.setVisible(false)
    }

    override fun onResponseError(errorMsg: String?) {
        super.onResponseError(errorMsg)
        // Failures are logged through the same reset-password event, with success set to false and
        // the error text.
        LogFacade.resetPasswordSuccess(LoginState.instance.isVisitor, false, errorMsg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            // The screen finishes without setting a result of its own.
            activity?.finish()
        }
    }
}
