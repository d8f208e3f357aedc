/*
 * Lets the user confirm a captcha that rebinds the account to a new phone number, which arrives in
 * the intent and is shown in a tip. The confirm button is enabled only while the field has text,
 * and a click checks the trimmed input, hides the keyboard and calls verifyCaptcha. On success it
 * posts BindPhoneEvent and finishes. On errNo 17 a dialog can open MobileConflictActivity for a
 * result and store a retry in continueAction, which onActivityResult runs when that screen returns
 * RESULT_OK for CODE_CONFLICT.
 */
package com.ss.android.evvidex.setting.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.MobileConflictActivity
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.dialog.controller.GotoBindConflictDialogFragment
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.setting.model.BindPhoneEvent
import com.ss.android.evvidex.setting.model.CheckCaptchaResultModel
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent
import de.greenrobot.event.EventBus
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import rx.functions.Action1

class CheckCaptchaActivity : BaseSwipeActivity() {

    /**
     * Request code that links the conflict screen's result back to onActivityResult.
     */
    val CODE_CONFLICT: Int = 2020

    private lateinit var mNewPhoneTipText: TextView
    private lateinit var mConfirmTxt: Button
    private lateinit var mCaptchaEdt: EditText
    private lateinit var mBackTv: TextView

    /**
     * Set in onCreate before init reads it, and falls back to an empty string when the "phone"
     * extra is missing.
     */
    private lateinit var mNewPhone: String

    /**
     * Pending retry; until the dialog's confirm replaces it, calling it only logs.
     */
    var continueAction: () -> Unit = {
        Log.e("CheckCaptchaActivity", "continueAction empty")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Must come before init, which builds the tip text from mNewPhone.
        mNewPhone = intent.getStringExtra("phone") ?: ""
        init()
    }

    private fun init() {
        mConfirmTxt = findViewById(R.id.btn_confirm)
        mCaptchaEdt = findViewById(R.id.edt_captcha)
        mNewPhoneTipText = findViewById(R.id.new_phone_tip_txt)
        mBackTv = findViewById(R.id.left_btn)
        mBackTv.noDoubleClick(Action1 {
            finish()
            overridePendingTransition(getCompatInAnimResId(true), R.anim.out_from_right)
        })

        mNewPhoneTipText.text = "系统已发送验证码到$mNewPhone"

        mCaptchaEdt.addTextChangedListener(object: android.text.TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only text still enables the button, so checkParam must reject it on
                // click.
                mConfirmTxt.isEnabled = !TextUtils.isEmpty(s)
            }

        })

        mConfirmTxt.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if (checkParam()) {
                    Utils.hideKeyBoard(this@CheckCaptchaActivity, 0)
                    verifyCaptcha(mCaptchaEdt.text.toString())
                }
            }
        })
    }

    private fun checkParam(): Boolean {
        val captcha = mCaptchaEdt.text.toString()
        // Trimming means input of "  " shows the prompt toast and returns false.
        if (TextUtils.isEmpty(captcha.trim())) {
            ToastUtils.show("请输入验证码")
            return false
        }
        return true
    }

    /**
     * Public and reentrant, so continueAction can send the same captcha again as a new rebind
     * request.
     */
    fun verifyCaptcha(captcha: String) {
        ThirdPartLoginHttpAgent.rebindPhone(mNewPhone, captcha, object : JsonResponseHandler<CheckCaptchaResultModel>() {

            override fun lifecycle(): PageLifecycle {
                return this@CheckCaptchaActivity
            }

            override fun success(data: CheckCaptchaResultModel) {
                ToastUtils.show("您已成功修改手机号")
                //更新自己，通知其他页面
                EventBus.getDefault().post(BindPhoneEvent(mNewPhone))
                finish()
            }

            override fun errNoFailed(resultSafe: ErrNoFailedResult) {
                // Only errNo 17 takes the conflict path, and every other value just shows its
                // message.
                if (resultSafe.errNo == 17) {
                    dialogFactory.showGotoBindConflictDialog(pageName, object : GotoBindConflictDialogFragment.DialogListener {
                        override fun onConfirmClicked() {
                            // The retry is stored right after launching, before any result can
                            // come back, and it captures this call's captcha.
                            startActivityForResult(MobileConflictActivity.makeIntent(this@CheckCaptchaActivity, mNewPhone, pageName), CODE_CONFLICT)
                            continueAction = {
                                verifyCaptcha(captcha)
                            }
                        }

                        // Cancel leaves continueAction as it was, so no retry follows.
                        override fun onCancelClicked() {
                        }

                    })

                } else {
                    // The second argument grows with the message length, so a 20-character message
                    // gives 20 × 125 = 2500.
                    ToastUtils.show(resultSafe.errMsg, resultSafe.errMsg.length * 125)
                }
                // The flag is set before the base method runs, so that method sees it.
                resultSafe.setIsHandled(true)
                super.errNoFailed(resultSafe)
            }
        })
    }


    override fun getViewLayout(): Int {
        return R.layout.activity_check_captcha
    }

    override fun firstLoad() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code or result skips the retry and goes only to super.
        if (requestCode == CODE_CONFLICT && resultCode == Activity.RESULT_OK) {
            continueAction()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @JvmStatic
        fun makeIntent(activity: Activity, newPhone: String): Intent {
            val intent = Intent(activity, CheckCaptchaActivity::class.java)
            // Uses the same "phone" key that onCreate reads.
            intent.putExtra("phone", newPhone)
            return intent
        }

    }
}
