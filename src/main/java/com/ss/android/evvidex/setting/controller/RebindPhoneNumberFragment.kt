/*
 * Collects the user's current phone number and a new one, checks both on the device, then asks the
 * server to send a captcha to the new number and opens the captcha-checking screen. The expected
 * current number comes from the fragment arguments in onCreate. The views must be bound in
 * initView before checkParam can read them. A confirm click runs checkParam first and calls
 * sendCaptchaToNewPhone only when every check passes. On success the host activity is finished,
 * and on an error-number failure the server's message is shown as a toast.
 */
package com.ss.android.evvidex.setting.controller

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.setting.model.RebindPhoneResultModel
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult

import rx.functions.Action1

class RebindPhoneNumberFragment : BaseFragment() {
    private lateinit var mOriginPhoneEdt: EditText
    private lateinit var mNewPhoneEdt: EditText
    private lateinit var mCaptchaBtn: AppCompatTextView
    /**
     * Stays empty when there are no arguments or no "phone" key, and then every non-blank original
     * number fails the equality check in checkParam.
     */
    private var mOriginPhone: String = ""
    private lateinit var mConfirmTxt: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            mOriginPhone = getString("phone", "")
        }
    }

    override fun firstLoad() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_phone_number
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        mCaptchaBtn = view.findViewById(R.id.captcha_text)
        // The captcha text view is hidden here, because on this screen the captcha request is sent
        // only through the confirm button.
        mCaptchaBtn.setVisible(false)
        mConfirmTxt = view.findViewById(R.id.btn_confirm)
        mOriginPhoneEdt = view.findViewById(R.id.edt_origin_phone)
        mNewPhoneEdt = view.findViewById(R.id.edt_new_phone)
        // The request receives the raw, untrimmed text of the new-number field.
        mConfirmTxt.noDoubleClick(Action1 {
            if (checkParam()) {
                sendCaptchaToNewPhone(mNewPhoneEdt.text.toString())
            }
        })
        mNewPhoneEdt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This runs on every edit, so the confirm button is disabled as soon as the
                // new-number field is cleared and enabled again when any character is typed.
                mConfirmTxt.isEnabled = !TextUtils.isEmpty(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which shows its own toast and
     * returns false. Trimming is used only for the blank checks. The equality check compares the
     * untrimmed text, so "13800000000 " with a trailing space does not match "13800000000".
     */
    private fun checkParam(): Boolean {
        var originPhone = mOriginPhoneEdt.text.toString()
        var newPhone = mNewPhoneEdt.text.toString()
        if (TextUtils.isEmpty(originPhone.trim())) {
            ToastUtils.show("请输入原手机号")
            return false
        }
        if (!TextUtils.equals(originPhone, mOriginPhone)) {
            ToastUtils.show("原手机号不正确")
            return false
        }

        if (TextUtils.isEmpty(newPhone.trim())) {
            ToastUtils.show("请输入新手机号")
            return false
        }

        // The new number needs exactly 11 digit characters: "1380013800" has 10 and fails, and
        // "1380013800a" fails the digit test.
        if (newPhone.length != 11 || !newPhone.all { it.isDigit() }) {
            ToastUtils.show("新手机号码格式不正确")
            return false
        }

        return true
    }

    private fun sendCaptchaToNewPhone(mPhoneStr: String) {
        ThirdPartLoginHttpAgent.sendCaptcha(mPhoneStr, "change_phone", object : JsonResponseHandler<RebindPhoneResultModel>(){
            override fun success(data: RebindPhoneResultModel) {
                LogUtil.i("发送验证码成功")
                // The new number is read from the field again, and the host activity is then
                // finished so that going back skips this form.
                startActivity(CheckCaptchaActivity.makeIntent(activity!!, mNewPhoneEdt.text.toString()))
                activity?.finish()
            }

            override fun errNoFailed(result: ErrNoFailedResult) {
                ToastUtils.show(result.errMsg)
                // The result is marked handled before it reaches the base implementation.
                result.setIsHandled(true)
                super.errNoFailed(result)
            }

            // The request is bound to this fragment as its PageLifecycle.
            override fun lifecycle(): PageLifecycle {
                return this@RebindPhoneNumberFragment
            }
        })
    }
}
