/*
 * Shows the screen where the user enters the message code sent to a phone number. parseArguments
 * reads the phone number and visitor flag, and initializeView then uses that number in the hint
 * text. initializeView next calls the empty initInputView and initSubmitView hooks that subclasses
 * fill in. It also registers a callback that logs a timeout event when the code view's timer ends.
 * updateErrorMessage shows a failed result's message in the error view, but only while the page is
 * alive.
 */
package com.ss.android.evvidex.account.login.phone

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.view.LoginMessageCodeView
import com.ss.android.evvidex.account.login.view.LoginStateButtonView
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.util.LogFacade
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.result.FailedResult
import rx.functions.Action0

open class BaseMessageCodeFragment : BaseFragment() {

    private val mHintView: TextView? by bind(R.id.phone_message_tv_hint)
    val mCodeInputView: LoginMessageCodeView? by bind(R.id.phone_message_v_code)
    val mSubmitView: LoginStateButtonView? by bind(R.id.phone_message_v_submit)
    val mErrorView: TextView? by bind(R.id.phone_message_tv_error_view)

    /**
     * Nullable because Bundle.getString is typed to return String?; it starts and defaults to an
     * empty string.
     */
    var mPhoneNumber: String? = ""

    /**
     * Stays true when no arguments are given or the key is absent.
     */
    protected var mIsVisitor = true

    protected val mResource by lazy {
        EvviDexApplication.instance().resources
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_phone_message_code
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            // Both values fall back to the defaults, an empty number and visitor true, when the
            // keys are missing.
            mPhoneNumber = it.getString("phone_number", "")
            mIsVisitor = it.getBoolean("is_visitor", true)
        }
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)

        mHintView?.let {
            // The hint is formatted with mPhoneNumber, so parseArguments must have filled it
            // before this runs.
            it.text = mResource.getString(R.string.tc_verify_message_code_hint_message, this.mPhoneNumber)
        }
        initInputView()
        initSubmitView()

        mCodeInputView?.let {
            it.setTimerIsOver(Action0 {
                // The timeout log carries the phone number and an empty third field.
                LogFacade.sendMessageEvent("timeout", mPhoneNumber, "")
            })
        }
    }

    fun updateErrorMessage(r: FailedResult) {
        // These guards keep the error view from being touched once the activity is gone,
        // finishing, or the fragment is destroyed.
        if(activity == null) return
        if(activity!!.isFinishing || isDestroyed) return
        val errorMessage = EvviDexMethod.getErrorResultMessage(r)
        // A blank message leaves the error view as it was instead of showing an empty error.
        if(errorMessage.isNotBlank()) {
            mErrorView?.let {
                it.setVisible(true)
                it.text = errorMessage
            }
        }
    }

    override fun firstLoad() {
    }

    protected open fun initSubmitView() {

    }

    protected open fun initInputView() {
    }

    override fun needStayPage(): Boolean {
        return true
    }

}
