/*
 * Handles the code-entry step of binding a phone number to the current account. It wires the base
 * fragment's code input and submit button, sends the entered code through rebindPhone, and reports
 * the result. On success it finishes the hosting activity with RESULT_OK and a bind-success extra,
 * posts a BindPhoneEvent and writes the number into AccountManager's identity info. On a failed
 * result it shows the error and calls AccountManager.onBindResult with mCheckId and false. Error
 * number 17 opens a conflict dialog that can start MobileConflictActivity, and an OK result from
 * that screen retries the bind.
 */
package com.ss.android.evvidex.account.login.phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.MobileConflictActivity
import com.ss.android.evvidex.account.login.view.LoginMessageCodeView
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.GotoBindConflictDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.setting.model.BindPhoneEvent
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent
import de.greenrobot.event.EventBus
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult

/**
 * 绑定登录的验证码
 */
@PageName("page_login_bind_verification_code")
class BindMessageCodeFragment : BaseMessageCodeFragment() {

    /**
     * Set from the arguments in parseArguments, with -1 when absent. A negative value makes a
     * successful bind show the success toast, and the value is passed to
     * AccountManager.onBindResult when binding fails.
     */
    private var mCheckId: Long = -1L

    override fun initSubmitView() {
        mSubmitView?.run {
            text(mResource.getString(R.string.ss_submit))
            // The button starts in state 2 only when the current code is already legal, otherwise
            // in 0; tryBind switches it to state 1 while the request runs.
            state(if (mCodeInputView?.numberLegal() == true) 2 else 0)
            noDoubleClick {
                tryBind()
            }
        }
    }

    override fun initInputView() {
        mCodeInputView?.run {
            // The "bind_phone" type is the same key that success later passes to
            // removeCountingForType, which clears this number's resend countdown.
            initView(this@BindMessageCodeFragment,mPhoneNumber,"bind_phone",object : LoginMessageCodeView.OnMessageCodeStateListener {
                override fun onSendStart() {
                    mErrorView?.setVisible(false)
                    mDialogFactory.showProgressDialog("", true)
                }

                override fun onSendEnd(result: IResult?) {
                    mDialogFactory.dissProgressDialog()
                    if (result is FailedResult) {
                        updateErrorMessage(result)
                    }
                }

                override fun afterCodeChanged(code: CharSequence?) {
                    // Re-evaluated on every edit, so deleting a digit disables submit again.
                    mSubmitView?.isEnabled =mCodeInputView?.numberLegal() == true
                    if (!code.isNullOrBlank()) {
                        val codeLength = code.length
                        // Auto-submits once the code is full; with a codeLength of 6, typing the
                        // sixth character calls tryBind without a tap on submit.
                        if (codeLength == mCodeInputView?.codeLength) {
                            tryBind()
                        }
                    }
                }
            })
        }
    }

    private fun tryBind() {
        // Nothing happens when getCode returns null; inside run, this is the code string sent to
        // rebindPhone.
        mCodeInputView?.getCode()?.run {
            mSubmitView?.state(1)
            mSubmitView?.text("正在绑定...")

            ThirdPartLoginHttpAgent.rebindPhone(mPhoneNumber,this,object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle? {
                    return this@BindMessageCodeFragment
                }

                override fun success() {
                    mCodeInputView?.let {
                        hidKeyBoard(it)
                    }

                    LoginMessageCodeView.removeCountingForType("bind_phone",mPhoneNumber)
                    // The toast shows only when no check id was passed in. The true outcome
                    // reaches AccountManager later, through the result extra that
                    // BindPhoneFragment reads.
                    if (mCheckId < 0) {
                        ToastUtils.show(R.string.tc_bind_success)
                    }
                    LogFacade.bindPhoneNumberDone(pageName, pageRefer, true)
                    activity?.let {
                        val intent = Intent()
                        // BindPhoneFragment.onActivityResult reads this flag and only then calls
                        // onBindResult with true.
                        intent.putExtra(PhoneMessageCodeActivity.KEY_IS_BIND_SUCCESS,true)
                        it.setResult(Activity.RESULT_OK,intent)
                        it.finish()
                    }
                    mErrorView?.setVisible(false)
                    EventBus.getDefault().post(BindPhoneEvent(mPhoneNumber))
                    updateIdentityInfoMobileNumber(mPhoneNumber)
                    // Restores the submit button after 1000 ms, but only if the fragment is not
                    // destroyed by then, because the activity is finished above.
                    mSubmitView?.postDelayed({
                        if (!isDestroyed) {
                            initSubmitView()
                        }
                    }, 1000)
                }

                override fun failed(processResult: FailedResult) {
                    // Marked handled before the base handler runs, and this fragment then shows
                    // the error message itself.
                    processResult.setIsHandled(true)
                    super.failed(processResult)
                    updateErrorMessage(processResult)
                    LogFacade.bindPhoneNumberDone(pageName, pageRefer, false)
                    initSubmitView()

                    AccountManager.onBindResult(mCheckId, false)
                }

                override fun errNoFailed(processResult: ErrNoFailedResult) {
                    LogFacade.bindPhoneNumberDone(pageName, pageRefer, false)
                    // Only errNo 17 gets the conflict dialog; any other errNo goes to the base
                    // handler.
                    if (processResult.errNo == 17) {
                        initSubmitView()
                        mDialogFactory.showGotoBindConflictDialog(pageName, object : GotoBindConflictDialogFragment.DialogListener {
                            override fun onConfirmClicked() {
                                if (!mPhoneNumber.isNullOrBlank()) {
                                    activity?.run {
                                        val intent = MobileConflictActivity.makeIntent(this,mPhoneNumber!!,pageRefer)
                                        // Request code 13 is the one matched in onActivityResult
                                        // to retry the bind.
                                        this@BindMessageCodeFragment.startActivityForResult(intent,13)
                                    }
                                }
                            }

                            override fun onCancelClicked() {

                            }
                        })
                        processResult.setIsHandled(true)
                    } else {
                        super.errNoFailed(processResult)
                    }
                }
            })
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Retries with the code still in the input after the conflict screen returns OK; any other
        // result code leaves the page as it is.
        if(requestCode == 13 && resultCode == Activity.RESULT_OK) {
           tryBind()
        }
    }

    /**
     * A null number is stored as an empty string before the identity info is saved back.
     */
    fun updateIdentityInfoMobileNumber(newNumber: String?) {
        val identityInfo = AccountManager.identityInfo
        identityInfo.userMobile = newNumber ?: ""
        AccountManager.modifyIdentityInfo(identityInfo)
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            mCheckId = it.getLong(PhoneMessageCodeActivity.KEY_CHECK_ID, -1L)
        }
    }
}
