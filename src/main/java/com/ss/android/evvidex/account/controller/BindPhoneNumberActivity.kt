/*
 * Hosts the phone login and binding screen. It reads a type and a skip flag from the launching
 * intent, passes the layout's LoginUIView to LoginPresenter, and when the presenter reports
 * success it returns the LoginEntity to the caller through setResult. makeIntent builds the intent
 * that onCreate reads. Activity results are forwarded to the presenter, and presenter cleanup on
 * destroy depends on its initialed flag.
 */
package com.ss.android.evvidex.account.controller

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.view.LoginPresenter
import com.ss.android.evvidex.account.view.LoginUIView
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.entity.LoginEntity
import com.ss.android.evvidex.common.util.Utils
import platform.android.extension.findColor
import rx.functions.Action1

class BindPhoneNumberActivity : BaseSwipeActivity() {
    companion object {
        @JvmStatic
        fun makeIntent(activity: Activity, type: Int, couldSkip: Boolean = false): Intent {
            return Intent(activity, BindPhoneNumberActivity::class.java).apply {
                putExtra(LoginUIView.KEY_TYPE, type)
                putExtra(LoginUIView.KEY_SKIP, couldSkip)
            }
        }
    }

    private var loginUIView: LoginUIView? = null
    private val loginPresenter = LoginPresenter(this)
    /**
     * -1 marks "no type given", which onCreate treats as invalid.
     */
    private var type = -1

    /**
     * Picks the page label from type; any other type, including -1, uses the base class label.
     */
    override val pageName: String get() {
        return when (type) {
            LoginUIView.TYPE_DYNAMIC_PASSWORD -> "login_phone_detail"
            LoginUIView.TYPE_BIND_THIRD_PART -> "bind_phone_login"
            LoginUIView.TYPE_BIND_THIRD_PART_ADD_PASSWORD -> "bind_phone_detail_add_password"
            else -> super.pageName
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        loginUIView = findViewById(R.id.user_login_view)
        type = intent.getIntExtra(LoginUIView.KEY_TYPE, -1)
        // Without a type the screen cannot choose a mode, so it closes before the presenter is set
        // up.
        if (type == -1) {
            finish()
            return
        }
        val hasSkip = intent.getBooleanExtra(LoginUIView.KEY_SKIP, false)
        // The "phone" extra is optional; a missing value becomes an empty string so the presenter
        // never gets null.
        val phone = intent.getStringExtra("phone") ?: ""
        // If the layout has no user_login_view, the view stays null and initViews is skipped.
        loginUIView?.let {
            loginPresenter.initViews(it, type, phone, hasSkip)
        }
        // On success the entity goes back to the starter under loginResultKey with RESULT_OK, then
        // the screen closes with the given exit animation.
        loginPresenter.loginSuccessCallBack = Action1<LoginEntity> { loginEntity ->
            val result = Intent()
            result.putExtra(LoginUIView.loginResultKey, loginEntity)
            setResult(Activity.RESULT_OK, result)
            finish()
            overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_bottom)
        }
        // The light status bar flag exists only from API 23, so the white bar with dark icons is
        // applied just on those versions.
        if (Build.VERSION.SDK_INT >= 23) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = findColor(R.color.white)
            val decorView = window.decorView
            //设置状态栏字色为深色
            decorView.systemUiVisibility = android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy still runs after the early finish in onCreate, so cleanup only happens when
        // the presenter reports it was initialised.
        if (loginPresenter.initialed) {
            loginPresenter.onDestroy()
        }
    }

    override fun finish() {
        super.finish()
        // Every exit, including the success callback, passes through here, so the keyboard is
        // always hidden on close.
        Utils.hideKeyBoard(this, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loginPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun firstLoad() {
    }

    override fun getViewLayout(): Int {
        return R.layout.layout_user_account_login_bind
    }
}
