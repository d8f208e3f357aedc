/*
 * Lets the user change the bound phone number: the current number typed in must equal the "phone"
 * extra, and the new number must be 11 digits. Confirm runs checkParam and, if it passes, asks
 * ThirdPartLoginHttpAgent to send a captcha to the new number with purpose "change_phone". On
 * success it opens CheckCaptchaActivity for that number and finishes; on a server error it shows
 * the returned message. The confirm button is enabled only while the new-number field is
 * non-empty.
 */
package com.ss.android.evvidex.setting.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.setting.model.RebindPhoneResultModel
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import rx.functions.Action1

class RebindPhoneNumberActivity : BaseSwipeActivity() {

    companion object {
        @JvmStatic
        fun makeIntent(activity: Activity, phone: String) =
                Intent(activity, RebindPhoneNumberActivity::class.java).apply {
                    this.putExtra("phone", phone)
                }
    }

    private lateinit var mOriginPhone: String
    private lateinit var mConfirmTxt: Button
    private lateinit var mOriginPhoneEdt: EditText
    private lateinit var mNewPhoneEdt: EditText
    private lateinit var mLeftTv: TextView

    override fun getViewLayout(): Int = R.layout.activity_rebind_phone_number

    override fun firstLoad() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        initView()
    }

    private fun initView() {
        // A missing extra becomes "", and then no input can pass checkParam: blank input fails the
        // empty check and anything else fails the equality check.
        mOriginPhone = intent?.getStringExtra("phone") ?: ""
        mConfirmTxt = findViewById(R.id.btn_confirm)
        mOriginPhoneEdt = findViewById(R.id.edt_origin_phone)
        mNewPhoneEdt = findViewById(R.id.edt_new_phone)
        mLeftTv = findViewById(R.id.left_btn)

        // Hides the keyboard before finishing, then sets the exit animation for the transition
        // away from this screen.
        mLeftTv.noDoubleClick(Action1<Void> {
            Utils.hideKeyBoard(this@RebindPhoneNumberActivity, 0)
            finish()
            overridePendingTransition(getCompatInAnimResId(true), R.anim.out_from_right)
        })

        mConfirmTxt.noDoubleClick(Action1<Void> {
            if (checkParam()) {
                sendCaptchaToNewPhone(mNewPhoneEdt.text.toString())
            }
        })

        mNewPhoneEdt.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text enables the button, spaces included; checkParam later rejects
                // a blank number.
                mConfirmTxt.isEnabled = !TextUtils.isEmpty(s)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false. The typed
     * current number is compared untrimmed, so "12345678901 " does not match "12345678901". For
     * the new number, "1234567890a" fails the digit test and "1234567890" fails the length test.
     */
    private fun checkParam(): Boolean {
        val originPhone = mOriginPhoneEdt.text.toString()
        val newPhone = mNewPhoneEdt.text.toString()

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
        if (!(newPhone.length == 11 && newPhone.all { it.isDigit() })){
            ToastUtils.show("新手机号码格式不正确")
            return false
        }
        return true
    }

    private fun sendCaptchaToNewPhone(phone: String) {
        ThirdPartLoginHttpAgent.sendCaptcha(phone, "change_phone", object: JsonResponseHandler<RebindPhoneResultModel>(){
            // Ties the request to this activity as its PageLifecycle.
            override fun lifecycle(): PageLifecycle? {
                return this@RebindPhoneNumberActivity
            }

            override fun success(data: RebindPhoneResultModel) {
                LogUtil.i("发送验证码成功")
                // Reads the new number from the field again at response time, then finishes so
                // Back from the captcha screen skips this one.
                startActivity(CheckCaptchaActivity.makeIntent(this@RebindPhoneNumberActivity, mNewPhoneEdt.text.toString()))
                finish()
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                ToastUtils.show(r.errMsg)
                // Marked as handled after this screen shows errMsg itself, before the call is
                // passed on to super.
                r.setIsHandled(true)
                super.errNoFailed(r)
            }
        })
    }

}
