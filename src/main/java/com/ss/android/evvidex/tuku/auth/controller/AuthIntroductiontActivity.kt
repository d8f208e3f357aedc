/*
 * Shows an introduction screen for authorization with a cancel button and a continue button.
 * Continue sends a logged-in user on to UserAuthAgreementActivity and sends anyone else to login.
 * Cancel and back both report a declined first step to AuthorizeLogHelper, and cancel also closes
 * the screen. The activity is registered with EventBus from onCreate to onDestroy, so a
 * BlogAuthSuccessEvent posted in that span finishes it.
 */
package com.ss.android.evvidex.tuku.auth.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.AuthorizeLogHelper
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.fragment.PageName

import de.greenrobot.event.EventBus

import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.android.util.ImmersedStatusBarHelper

/**
 * @Description: 授权介绍页面
 */
@PageName("page_authorize_first")
class AuthIntroductiontActivity: BaseSwipeActivity() {
    /**
     * Both overloads build the same explicit intent, so the caller only needs some Context to open
     * this screen.
     */
    companion object {
        @JvmStatic
        fun makeIntent(activity: Activity): Intent {
            return Intent(activity, AuthIntroductiontActivity::class.java)
        }

        @JvmStatic
        fun makeIntent(context: Context): Intent {
            return Intent(context, AuthIntroductiontActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This pairs with the unregister in onDestroy. Without it, onEventMainThread would never
        // be called.
        EventBus.getDefault().register(this)
        val btnCancel = findViewById<Button>(R.id.btn_cancel)
        val btnContinue = findViewById<Button>(R.id.btn_continue)
        btnCancel.setOnClickListener {
            AuthorizeLogHelper.clickAuthorizeFirstStep(false)
            finish()
        }
        btnContinue.noDoubleClick {
            // Not logged in: no first-step click is reported, and this page's name goes to the
            // login flow. The screen stays open underneath login.
            if (AccountManager.isLogin) {
                AuthorizeLogHelper.clickAuthorizeFirstStep(true)
                // The 0 and false are fixed arguments whose meaning is defined by
                // UserAuthAgreementActivity.
                val intent = UserAuthAgreementActivity.makeIntent(this, 0, false)
                startActivity(intent)
            } else {
                IntentUtils.startLoginStartActivity(this, pageName)
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each posted BlogAuthSuccessEvent. Authorization
     * finished on a later screen therefore also closes this introduction.
     */
    fun onEventMainThread(event: BlogAuthSuccessEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_gallery_introduction
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageView(this, findViewByIdCompat(R.id.auth_introduction_ll))
    }

    override fun firstLoad() {

    }

    /**
     * Back is reported as a declined first step, the same as the cancel button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AuthorizeLogHelper.clickAuthorizeFirstStep(false)
    }

}
