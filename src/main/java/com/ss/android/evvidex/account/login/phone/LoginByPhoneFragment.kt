/*
 * Runs the phone-number step of login and, once a code has been sent, opens
 * PhoneMessageCodeActivity for the next step. The fragment overrides hooks of
 * BaseAccountPhoneFragment, mostly calling super first, then filling in titles, the back arrow,
 * the top-right privacy link and the more-login view. It logs clicks, send errors and submits.
 * mIsVisitor comes from the arguments and is handed to logging, the more-login view and the code
 * screen.
 */
package com.ss.android.evvidex.account.login.phone

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchActivity
import com.ss.android.evvidex.account.login.LoginState
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent
import com.ss.android.evvidex.splash.controller.SplashActivity
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible

@PageName("page_login_cellphone")
class LoginByPhoneFragment : BaseAccountPhoneFragment() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun make(refer: String, isVisitor: Boolean = true, checkId: Long = -1): LoginByPhoneFragment {
            return LoginByPhoneFragment().also {
                it.arguments = Bundle().also {
                    it.putString("referer", refer)
                    it.putBoolean("is_visitor", isVisitor)
                    it.putLong("check_id", checkId)
                }
            }
        }
    }

    /**
     * Starts false and is replaced in parseArguments, which falls back to true when the key is
     * missing; with null arguments it stays false.
     */
    private var mIsVisitor = false

    /**
     * LoginMessageCodeFragment uses the same "dynamic_login" literal for its input view and
     * countdown, so keep the two in step.
     */
    override val messageCodeType: String get() = "dynamic_login"

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.run {
            mIsVisitor = getBoolean("is_visitor", true)
        }
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)

        mLoginTitleView?.setText(R.string.tc_login_then_show_self)
        mLoginDescView?.setText(R.string.tc_unregister_number_will_auto_register)

        mBackIconView?.run {
            // The back arrow is hidden when this fragment is hosted by SplashActivity; otherwise a
            // click hides the keyboard before handing off to the activity's back handling.
            setVisible(this, activity !is SplashActivity)
            noDoubleClick {
                hidKeyBoard(this)
                activity?.onBackPressed()
            }
        }

        mBottomTextView?.run {
            // The bottom "look around" entry is made invisible here, but its handler stays
            // attached and still logs and calls startMainActivity if the view is shown again.
            setVisible(this, false)
            noDoubleClick {
                ButtonClickLogHelper.clickLoginEntry(pageName, mIsVisitor,null,"look_around")
                startMainActivity()
            }
        }
    }

    override fun initTopRightView() {
        super.initTopRightView()
        mTopRightTextView?.run {
            visibility = View.VISIBLE
            // The label is read from the application's resources, so this does not depend on the
            // fragment's own context.
            text = EvviDexApplication.instance().resources.getString(R.string.tc_privacy_setting_switch)
            noDoubleClick {
                startActivity(PersonalProtectRecommendSwitchActivity.makeIntent(pageName))
            }
        }
    }

    override fun initMoreLogin() {
        super.initMoreLogin()

        mLoginMoreView?.run {
            setVisible(this, true)
            setVisitor(mIsVisitor)
            setLifecycle(this@LoginByPhoneFragment)
        }
    }

    override fun onSubmitClick() {
        // The click is logged before super runs, so it is recorded whatever the base class then
        // does with the number.
        ButtonClickLogHelper.clickLoginEntry(pageName, mIsVisitor,null,"get_verification_code")
        super.onSubmitClick()
    }

    override fun requestMessageCode(number: String) {
        ThirdPartLoginHttpAgent.requestDynamicPassword(number, DefaultResponseHandler(number))
    }

    override fun onResponseError(msg: String?) {
        super.onResponseError(msg)
        // The hook receives only the message, so the number is read again from the input view; an
        // empty string is logged if the view or the number is null.
        val number = mNumberView?.getNumber()?:""
        LogFacade.sendMessageEvent("error", number, msg)
    }

    override fun onCodeSendSuccess(number: String) {
        super.onCodeSendSuccess(number)
        startActivity(PhoneMessageCodeActivity.makeIntent(pageName, number, messageCodeType, mIsVisitor))
        // The error view is hidden only after the code screen has been started.
        mErrorView?.run { setVisible(this, false) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // LoginState gets the first chance at the result; super runs only when LoginState returns
        // false.
        if (!LoginState.instance.onActivityResult(this, requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data)
    }
}
