/*
 * Handles the first step of phone binding: it collects a number, requests a "bind_phone" captcha,
 * and once the code is sent opens PhoneMessageCodeActivity with request code 16. Skip and back
 * both call LoginState.afterLoginSuccess and report false to AccountManager.onBindResult with
 * mCheckId. An OK result from the code page finishes the activity, and it reports true only when
 * the result carries KEY_IS_BIND_SUCCESS set to true. The agreement check is turned off and hidden
 * on this page.
 */
package com.ss.android.evvidex.account.login.phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.LoginState
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible

@PageName("page_login_bind_cellphone")
class BindPhoneFragment : BaseAccountPhoneFragment() {

    private var mCanSkip = false
    /**
     * Read from BindPhoneActivity.KEY_CHECK_ID, with -1 as the default; only a positive value is
     * forwarded to the code page.
     */
    private var mCheckId = -1L

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.run {
            mCanSkip = getBoolean("can_skip",false)
            mCheckId = getLong(BindPhoneActivity.KEY_CHECK_ID, -1L)
        }
    }

    override fun initializeView(rootView: View, savedInstanceState: Bundle?) {
        super.initializeView(rootView, savedInstanceState)
        mLoginTitleView?.setText(R.string.bind_mobile)
        mLoginDescView?.setText(R.string.remind_bind_phone_tip)
        mBackIconView?.run {
            setVisible(true)
            noDoubleClick {
                activity?.onBackPressed()
            }
        }
    }

    override fun initAgreement() {
        super.initAgreement()
        mAgreementView?.run {
            // The agreement is hidden, so needCheck is turned off as well; a hidden agreement then
            // cannot block sending the code.
            needCheck = false
            setVisible(false)
        }
    }

    override fun initTopRightView() {
        super.initTopRightView()
        // The skip link appears only when the intent set can_skip; otherwise the view is
        // INVISIBLE, so it still takes up its space in the layout.
        if (mCanSkip) {
            mTopRightTextView?.run {
                visibility = View.VISIBLE
                setText(R.string.tc_jump)
                noDoubleClick {
                    activity?.run {
                        mNumberView?.run {
                            hidKeyBoard(this)
                        }
                        LoginState.instance.afterLoginSuccess(this@BindPhoneFragment)
                        finish()
                        ButtonClickLogHelper.clickLoginEntry(pageName, null, null, "click_later")
                        // Skipping counts as a failed bind for the check id.
                        AccountManager.onBindResult(mCheckId, false)
                    }
                }
            }
        } else {
            mTopRightTextView?.visibility = View.INVISIBLE
        }
    }

    override fun requestMessageCode(number: String) {
        super.requestMessageCode(number)
        ThirdPartLoginHttpAgent.sendCaptcha(number, messageCodeType, DefaultResponseHandler(number))
    }

    override fun onCodeSendSuccess(number: String) {
        super.onCodeSendSuccess(number)
        // A check id of 0 or less is not passed on, and the overload without it is used instead.
        if(mCheckId > 0) {
            startActivityForResult(PhoneMessageCodeActivity.makeIntent(
                pageName, number, messageCodeType,true, mCheckId
            ), 16)
        } else {
            startActivityForResult(PhoneMessageCodeActivity.makeIntent(
                pageName, number, messageCodeType,true
            ), 16)
        }
       mErrorView?.setVisible(false)
    }

    override fun onBackPressed(): Boolean {
        // The base result is returned unchanged, but the login state and the false bind result are
        // reported in every case.
        val onBackPressed = super.onBackPressed()
        LoginState.instance.afterLoginSuccess(this@BindPhoneFragment)
        AccountManager.onBindResult(mCheckId, false)
        return onBackPressed
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 16 && resultCode == Activity.RESULT_OK) {
            activity?.run {
                mNumberView?.run {
                    hidKeyBoard(this)
                }
                LoginState.instance.afterLoginSuccess(this@BindPhoneFragment)
                finish()
                // A missing data intent or extra counts as not successful, and in that case no
                // onBindResult call is made at all.
                val bindSuccess = data?.extras?.getBoolean(PhoneMessageCodeActivity.KEY_IS_BIND_SUCCESS,false)
                if(bindSuccess == true) {
                    AccountManager.onBindResult(mCheckId, true)
                }
            }
        }
    }

    /**
     * This must match the "bind_phone" type that BindMessageCodeFragment uses for its countdown.
     */
    override val messageCodeType: String get() {
        return "bind_phone"
    }
}
