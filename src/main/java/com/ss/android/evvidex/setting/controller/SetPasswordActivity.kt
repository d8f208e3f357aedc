/*
 * Lets the user set a new password for a phone number passed in through makeIntent and submits it
 * with ThirdPartLoginHttpAgent.resetPassword. The "from" extra chooses what happens after success:
 * the bind-phone flow posts a BindPhoneEvent and closes the screen, while any other value clears
 * the account and open activities and restarts at SplashActivity. The confirm button is enabled
 * only while the field has text, and checkParam also rejects whitespace-only input. The lateinit
 * view fields are bound in initView from onCreate, so no listener can fire before they exist.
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
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.setting.model.BindPhoneEvent
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent
import com.ss.android.evvidex.splash.controller.SplashActivity

import de.greenrobot.event.EventBus

import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult

import rx.functions.Action1

@PageName("page_pwd_alter")
class SetPasswordActivity : BaseSwipeActivity(){

    companion object {

        /**
         * Values for the "from" extra; success() checks only for FROM_BIND_PHONE_NUMBER, so 1 or
         * any other value takes the password-reset path.
         */
        val FROM_RESET_PASSWORD = 1
        val FROM_BIND_PHONE_NUMBER = 2

        @JvmStatic
        fun makeIntent(activity: Activity, phone: String, from: Int): Intent {
            val intent = Intent(activity, SetPasswordActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("from", from)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        initView()
    }
    override fun firstLoad(){

    }

    private lateinit var mMobilePhone: String
    private lateinit var mConfirmTxt: Button
    private lateinit var mPasswordEdt: EditText
    private lateinit var mBackTv: TextView;
    /**
     * -1 marks a missing "from" extra, which initView treats as invalid.
     */
    private var mFrom : Int = -1

    private fun initView() {
        // A missing phone extra becomes an empty string rather than null.
        mMobilePhone = intent?.getStringExtra("phone") ?: ""
        mFrom = intent.getIntExtra("from",-1)
        if (mFrom == -1) {
            // finish() only asks for the activity to close, so the view setup below still runs and
            // the lateinit fields are still bound.
            finish()
        }
        mConfirmTxt = findViewById(R.id.btn_confirm) as Button
        mPasswordEdt = findViewById(R.id.edt_password) as EditText
        mBackTv = findViewById(R.id.left_btn) as TextView
        mBackTv.noDoubleClick(Action1<Void> {
            finish()
            overridePendingTransition(getCompatInAnimResId(true), R.anim.out_from_right)
        })
        mConfirmTxt.noDoubleClick(Action1<Void> {

            if (checkParam()){
                setPassword(mMobilePhone, mPasswordEdt.text.toString())
            }
        })
        mPasswordEdt.addTextChangedListener(object:TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, "   " enables the button; checkParam then rejects it on click.
                mConfirmTxt.isEnabled = !TextUtils.isEmpty(s)
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

        })
    }

    private fun checkParam(): Boolean {
        val password = mPasswordEdt.text
        // For example, "  " trims to "", so a toast is shown and false is returned.
        if (TextUtils.isEmpty(password) || "" == password.trim().toString()) {
            ToastUtils.show("请输入密码")
            return false
        }
        return true
    }
    private fun setPassword(phone: String, password: String){
        // The same text is passed for both password arguments, so the user enters it only once.
        ThirdPartLoginHttpAgent.resetPassword(phone, password, password, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@SetPasswordActivity
            }

            override fun success() {
                if (mFrom == FROM_BIND_PHONE_NUMBER){
                    EventBus.getDefault().post(BindPhoneEvent(phone))
                    ToastUtils.show("您已成功绑定手机号")
                    finish()
                    finishTransition()
                } else {
                    ToastUtils.show("您已成功修改密码，请重新登录")
                    // Order matters here: the account is cleared, then the activity stack, and
                    // only then is the splash screen opened, so the user must log in again.
                    AccountManager.clear()
                    EvviDexMethod.clearActivities()
                    SplashActivity.make(this@SetPasswordActivity,pageName)
                }
            }

            override fun errNoFailed(errNoFailedResult: ErrNoFailedResult) {
                // Shows the server's message on the password field and marks the result handled
                // before passing it on to the default handling.
                mPasswordEdt.error = errNoFailedResult.errMsg
                errNoFailedResult.setIsHandled(true)
                super.errNoFailed(errNoFailedResult)
            }

        })
    }

    override fun getViewLayout(): Int = R.layout.activity_set_password
}
