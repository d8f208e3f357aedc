/*
 * Handles an activity's phone-binding flow: it validates phone numbers and captcha codes, requests
 * an SMS captcha and submits a phone rebind through HTTP agents tied to the activity's lifecycle.
 * A successful captcha request starts a countdown that forwards its ticks and its finish to
 * overridable hooks. A successful rebind finishes the activity with RESULT_OK. On error 17 the
 * user may open a conflict screen, and the rebind is then replayed from onActivityResult. The
 * activity must forward onActivityResult and onDestroy.
 */
package com.ss.android.evvidex.account.view

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.MobileConflictActivity
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.dialog.controller.GotoBindConflictDialogFragment
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.reward.model.RewardHttpAgent
import com.ss.android.evvidex.setting.model.BindPhoneEvent
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult

open class BaseLoginPresenter(private val mActivity: BaseActivity){

    /**
     * Run by onActivityResult once the conflict screen succeeds; until bindMobile replaces it, it
     * only logs an error.
     */
    var continueAction:()->Unit = {
        Log.e("BaseLoginPresenter","continueAction empty")
    }
    val CODE_CONFLICT = 2020
    /**
     * 倒计时
     */
    private var tickTimer: BindPhoneNumberCountDownTimer? = null

    /**
     * pageName is used only by the conflict dialog; code and phone go to the rebind request.
     */
    protected fun bindMobile(code: String, phone: String, pageName: String){
        Utils.hideKeyBoard(mActivity, 0)
        ThirdPartLoginHttpAgent.rebindPhone(phone, code,
                object : SimpleJsonResponseHandler() {
                    override fun lifecycle(): PageLifecycle = mActivity
                    override fun success() {
                        Log.d("BaseLoginPresenter","bindMobile.success")
                        ToastUtils.show(R.string.tc_bind_success)
                        LogFacade.bindPhoneNumberDone(mActivity.pageName, mActivity.pageRefer, true)
                        // The result is set before finishing so the launching screen gets
                        // RESULT_OK; the subclass hook and the event follow.
                        mActivity.setResult(Activity.RESULT_OK)
                        mActivity.finish()
                        onBindPhoneWithdrawSuccess()
                        EventBus.getDefault().post(BindPhoneEvent(phone))
                    }

                    override fun errNoFailed(result: ErrNoFailedResult) {
                        LogFacade.bindPhoneNumberDone(mActivity.pageName, mActivity.pageRefer, false)
                          // Any other error number is shown as a toast, while 17 opens the
                          // conflict dialog instead.
                          if (result.errNo != 17){
                              // Toast time grows with message length: a 20-character message stays
                              // 20 × 125 = 2500 ms.
                              ToastUtils.show(result.errMsg, result.errMsg.length * 125)
                          } else {
                              mActivity.dialogFactory.showGotoBindConflictDialog(pageName, object : GotoBindConflictDialogFragment.DialogListener {
                                  override fun onConfirmClicked() {
                                       mActivity.startActivityForResult(MobileConflictActivity.makeIntent(mActivity, phone, mActivity.pageRefer), CODE_CONFLICT)
                                       // Captures the same code, phone and pageName so the rebind
                                       // can be retried unchanged when the conflict screen returns
                                       // RESULT_OK.
                                       continueAction = {
                                           bindMobile(code,phone,pageName)
                                       }
                                  }

                                  override fun onCancelClicked() {

                                  }
                              })
                          }
                        result.setIsHandled(true)
                    }
                })
    }

    protected fun sendCaptchaForWithdraw(phone: String) {
        RewardHttpAgent.postCaptchaSms(phone, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle = mActivity

            override fun success() {
                // The countdown starts only after the server accepts the request, so a failed send
                // starts no countdown.
                restoreTicker()
                ToastUtils.show(R.string.captcha_sent_please_check)
            }

            override fun errNoFailed(result: ErrNoFailedResult) {
                ToastUtils.show(result.errMsg)
                result.setIsHandled(true)
                super.errNoFailed(result)
            }
        })
    }

    /**
     * Called after a successful rebind, once the activity has already been finished; empty by
     * default.
     */
    protected open fun onBindPhoneWithdrawSuccess() {

    }

    protected open fun onTickerTick(millisUntilFinished: Long) {
    }

    protected open fun onTickerFinish() {
    }

    /**
     * Accepts only exactly 11 digit characters: "12345678901" passes, "1234567890" and
     * "123-4567890" fail; with showToast false it just returns the result.
     */
    protected fun checkPhoneNumber(phone: String, showToast: Boolean = true): Boolean {
        if (TextUtils.isEmpty(phone)) {
            if (showToast) {
                ToastUtils.show(R.string.please_input_phone_number)
            }
            return false
        } else {
            if (phone.length == 11) {
                var validNumber = true
                for (char in phone) {
                    if (!Character.isDigit(char)) {
                        validNumber = false
                        break
                    }
                }

                if (validNumber) {
                    return true
                }
            }
            if (showToast) {
                ToastUtils.show(R.string.phone_number_format_error)
            }
            return false
        }
    }

    /**
     * Same rule with length 6: "123456" passes, "12345" and "12345a" fail.
     */
    protected fun checkCode(code: String, showToast: Boolean = true): Boolean {
        if (TextUtils.isEmpty(code)) {
            if (showToast) {
                ToastUtils.show(R.string.please_input_captcha_code)
            }
            return false
        } else {
            if (code.length == 6) {
                var validNumber = true
                for (char in code) {
                    if (!Character.isDigit(char)) {
                        validNumber = false
                        break
                    }
                }

                if (validNumber) {
                    return true
                }
            }
            if (showToast) {
                ToastUtils.show(R.string.captcha_code_format_error)
            }
            return false
        }
    }

    /**
     * Cancelling the old timer first keeps one countdown running, so a new send restarts from the
     * full interval.
     */
    protected fun restoreTicker() {
        tickTimer?.cancel()
        tickTimer = BindPhoneNumberCountDownTimer()
        tickTimer?.start()
    }

    /**
     * Lasts smsInterval seconds and ticks about once per second; with smsInterval 60 it runs 60000
     * ms.
     */
    inner class BindPhoneNumberCountDownTimer : CountDownTimer(AppSettingConsts.smsInterval * 1000L, 1000L) {
        override fun onFinish() {
            onTickerFinish()
        }

        override fun onTick(millisUntilFinished: Long) {
            onTickerTick(millisUntilFinished)
        }
    }

    /**
     * Stops a running countdown so its hooks are not called after the activity is destroyed.
     */
    fun onDestroy() {
        tickTimer?.cancel()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        Log.d("BaseLoginPresenter","onActivityResult req:" +requestCode+" result: " + resultCode)
        // Only RESULT_OK for CODE_CONFLICT runs continueAction, and it runs whatever the action
        // last held.
        if (requestCode == CODE_CONFLICT && resultCode == Activity.RESULT_OK){
            continueAction()
        }
    }

}
