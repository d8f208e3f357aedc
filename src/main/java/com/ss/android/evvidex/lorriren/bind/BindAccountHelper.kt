package com.ss.android.evvidex.lorriren.bind

import android.content.Intent
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.lorriren.authorize.EverAuthorizeActivity

/**
 * The cloud album needs an account with a mobile number: the bind button runs the app's phone
 * binding, and once a number is bound the user goes on to authorize the cloud album.
 */
class BindAccountHelper(private val activity: BaseActivity, view: View) {
    private var destroyed = false

    init {
        view.findViewById<View>(R.id.ever_bind_account_tv_bind).setOnClickListener {
            AccountManager.checkBindPhone("cloudalbum", activity.pageName, activity.mDialogFactory) { isBind ->
                if (isBind) gotoAuthorize()
            }
        }
    }

    /** Returning from the binding screens: goes on once a number is bound. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!AccountManager.identityInfo.userMobile.isNullOrEmpty()) gotoAuthorize()
    }

    fun destroy() {
        destroyed = true
    }

    private fun gotoAuthorize() {
        if (destroyed || activity.isFinishing) return
        activity.startActivity(EverAuthorizeActivity.createIntent(activity.pageName))
        activity.finish()
    }
}
