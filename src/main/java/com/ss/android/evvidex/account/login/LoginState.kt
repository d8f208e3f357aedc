/*
 * Process-wide singleton that drives login: it opens the password, message-code and one-key entry
 * screens, runs third-party authorization through AuthAction, and posts the returned token to the
 * server. The third-party, web QQ and password paths all end in loginSuccess. loginSuccess stores
 * the account, fires logs and events, then routes either to phone binding or to afterLoginSuccess.
 * Fields such as checkId, gotoMainAfterLogin and mLoginData are shared across these calls, so
 * callers set them before a login starts and clear() resets them. The hosting activity must
 * forward onActivityResult so request codes 12 and 15 and QQ SDK results are handled.
 */
package com.ss.android.evvidex.account.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.LoginQQActivity
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.account.login.landing.SelectTagsLandingActivity
import com.ss.android.evvidex.account.login.password.TCPasswordLoginActivity
import com.ss.android.evvidex.account.login.phone.BindPhoneActivity
import com.ss.android.evvidex.account.model.AccountHttpAgent
import com.ss.android.evvidex.account.model.DeviceHttpAgent
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountDeleteHelper
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.dialog.EvvidexConfirmDialogFragmentV2
import com.ss.android.evvidex.common.observer.EventObserverUtils
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.startActivityForResult
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller.MainConsts
import com.ss.android.evvidex.reward.model.LoginSuccessEvent
import de.greenrobot.event.EventBus
import java.util.Date
import org.json.JSONException
import org.json.JSONObject
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.social.QQHelper
import platform.social.auth.AuthAction
import platform.social.auth.AuthPlatform
import platform.social.auth.DefaultAuthListener

class LoginState private constructor(){
    companion object {
        /**
         * Synchronized lazy holder; with the private constructor this is the only instance,
         * created on first access.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginState() }
        /**
         * Action code sent to every ActionListener once the post-login continuation runs; extra is
         * the LoginData.
         */
        const val LOGIN_ACTION_LOGIN_SUCCESS = 0
        const val KEY_GO_TO_MAIN = "key_go_to_mai"
    }

    /**
     * Registered through registerActionListener; only notified from loginSuccess's continuation,
     * and only when the page and its refer are still available.
     */
    interface ActionListener {
        fun onAction(action: Int, extra: Any?)
    }

    /**
     * Passed into click and login-success logs; not changed here except being reset to true by
     * clear.
     */
    var isVisitor = true
    var securityPhone: String? = ""
    var onekeyToken: String? = ""
    var carrier: String? = ""
    /**
     * A value above zero means a TCLoginDelegate request is waiting; it is answered true in
     * afterLoginSuccess or false in tryCancelLogin, and LoginSuccessEvent carries checkId > 0.
     */
    var checkId: Long = -1
    /**
     * One-shot flag read and reset to false by afterLoginSuccess.
     */
    var gotoMainAfterLogin = false
    /**
     * Replaced with a new listener on every third-party login and holds it while that
     * authorization runs.
     */
    private var mAuthListener: LoginAuthListener? = null
    /**
     * Set from canSkipToBindPhone only when the logged-in account has no mobile.
     */
    var skipToBindPhone = false
    private val mActionListeners: ArrayList<ActionListener> by lazy { ArrayList<ActionListener>() }
    /**
     * Last successful LoginData; null means no login has completed or an account in deletion
     * review was abandoned, which tryCancelLogin treats as a cancel.
     */
    private var mLoginData: LoginData? = null

    /**
     * Returns silently without a page refer; request code 15 is matched in onActivityResult, which
     * reads "login_entity" and logs in with type "evvidex".
     */
    fun gotoLoginByPassword(lifecycle: PageLifecycle?, needLog: Boolean = true) {
        lifecycle ?: return
        val refer = lifecycle.toPageRefer() ?: return

        lifecycle.startActivityForResult(TCPasswordLoginActivity.makeIntent(refer.pageName), 15)

        if (needLog) {
            // 点击使用密码登录
            ButtonClickLogHelper.clickLoginEntry(refer.pageName, isVisitor, "evvidex")
        }
    }

    /**
     * Entry type 1 opens the message-code screen; it is started without a request code, so
     * onActivityResult does not handle its result here.
     */
    fun gotoLoginByMessageCode(lifecycle: PageLifecycle?) {
        lifecycle ?: return
        val refer = lifecycle.toPageRefer() ?: return
        lifecycle.startActivity(LoginEntryActivity.makeIntent(refer.pageName,entryType = 1))
    }

    /**
     * Same as the message-code entry but with entry type 2.
     */
    fun gotoLoginByOnekey(lifecycle: PageLifecycle?) {
        lifecycle ?: return
        val refer = lifecycle.toPageRefer() ?: return
        lifecycle.startActivity(LoginEntryActivity.makeIntent(refer.pageName,entryType = 2))
    }


    /**
     * 微信登录
     */
    fun weixinLogin(lifecycle: PageLifecycle?, needLog: Boolean = true) {
        lifecycle ?: return
        val refer = lifecycle.toPageRefer() ?: return
        // The click is logged before authorization starts, so a failed or cancelled auth is still
        // counted as a click.
        if (needLog) {
            // 点击微信登录
            ButtonClickLogHelper.clickLoginEntry(refer.pageName, isVisitor, "weixin")
        }
        loginByThird(lifecycle, "weixin")
    }

    /**
     * 抖音登录
     */
    fun douyinLogin(lifecycle: PageLifecycle?, needLog: Boolean = true) {
        lifecycle ?: return
        val refer = lifecycle.toPageRefer() ?: return
        if (needLog) {
            // 点击抖音登录
            ButtonClickLogHelper.clickLoginEntry(refer.pageName, isVisitor, "douyin")
        }
        loginByThird(lifecycle, "douyin")
    }

    /**
     * qq登录
     */
    fun qqLogin(lifecycle: PageLifecycle?, needLog: Boolean = true) {
        lifecycle ?: return
        val refer = lifecycle.toPageRefer() ?: return
        if (needLog) {
            // 点击QQ登录
            ButtonClickLogHelper.clickLoginEntry(refer.pageName, isVisitor, "qq")
        }
        // The setting chooses the SDK path through AuthAction or the web page started with request
        // code 12.
        if (AppSettingManager.qqLoginUseAppSdk) {
            loginByThird(lifecycle, "qq")
        } else {
            qqLoginByWeb(lifecycle)
        }
    }

    /**
     * Request code 12 pairs with onActivityResult, which reads a LoginData stored under
     * "qq_auth_res".
     */
    private fun qqLoginByWeb(lifecycle: PageLifecycle?) {
        lifecycle ?: return
        val refer = lifecycle.toPageRefer() ?:  return
        lifecycle.startActivityForResult(
            TCIntentBuilder()
            .append(LoginQQActivity::class.java)
            .appendPageRefer(refer.pageName)
            .build(), 12
        )
    }

    fun weiboLogin(lifecycle: PageLifecycle?, needLog: Boolean = true) {
        lifecycle ?: return
        val refer = lifecycle.toPageRefer() ?:  return
        if (needLog) {
            // 点击新浪微博登录
            ButtonClickLogHelper.clickLoginEntry(refer.pageName, isVisitor, "weibo")
        }
        loginByThird(lifecycle, "weibo")
    }


    /**
     * Maps the type string to an AuthPlatform; an unknown string returns without starting
     * anything. Needs both an Activity and a page refer, although the refer itself is not used.
     */
    private fun loginByThird(lifecycle: PageLifecycle?, loginType: String) {
        lifecycle ?: return
        val activity = lifecycle.toActivity() ?: return
        lifecycle.toPageRefer() ?: return
        val platform = when (loginType) {
            "weixin" ->  AuthPlatform.Weixin
            "qq" -> AuthPlatform.QQ
            "weibo" -> AuthPlatform.Weibo
            "douyin" -> AuthPlatform.Douyin
            else -> {
                return
            }
        }
        mAuthListener = LoginAuthListener(lifecycle)
        val authAction = AuthAction.Builder(activity)
            .platform(platform)
            .listener(mAuthListener!!)
            .build()
        authAction.doAuth()
    }

    private inner class LoginAuthListener(
       private val  mLifecycle: PageLifecycle?
    ) : DefaultAuthListener() {
        @SuppressLint("DefaultLocale")
        override fun onComplete(platform: AuthPlatform, data: Map<String, String>) {
            val otherParams = JSONObject()
            try {
                for (entry in data.entries) {
                    otherParams.put(entry.key, entry.value)
                }
            } catch (ignored: JSONException) {
            }
            val type = platform.name.lowercase()
            postOtherLogin(mLifecycle, type, otherParams.toString())
        }
    }

    private fun postOtherLogin(
        lifecycle: PageLifecycle?,
        type: String, tokenData: String
    ) {
        // The handler is tied to the page's lifecycle; the progress dialog is shown only while the
        // page is not destroyed.
        AccountHttpAgent.postLoginForOther(type, tokenData, object : JsonResponseHandler<LoginData>() {
            override fun lifecycle(): PageLifecycle? {
                return lifecycle
            }
            override fun begin() {
                if (lifecycle?.isDestroyed == false) {
                    lifecycle?.toDialogFactory()?.showProgressDialog("", true)
                }
            }
            override fun success(data: LoginData) {
                // Tags the data with the platform type so the login log and action listeners see
                // which channel was used.
                data.loginType = type
                if (lifecycle?.isDestroyed == false) {
                    lifecycle?.toDialogFactory()?.dissProgressDialog()
                }
                loginSuccess(lifecycle, data)
            }
            @SuppressLint("DefaultLocale")
            override fun failed(result: FailedResult) {
                // Dismisses the dialog and logs the failure with the server's error message;
                // loginSuccess is not reached.
                super.failed(result)
                lifecycle?.toDialogFactory()?.dissProgressDialog()
                val errorMessage = EvviDexMethod.getErrorResultMessage(result)
                LogFacade.loginSuccessEvent(type.lowercase(), true, isVisitor, false, errorMessage)
            }
        })
    }

    /***
     * 授权成功
     */
    fun loginSuccess(lifecycle: PageLifecycle?, data: LoginData?, callbackByKeep: (() -> Unit)? = null) {
        if (data == null) {
            return
        }
        mLoginData = data
        AppUtil.clearAllAccount()
        AccountManager.instance().modifyAccount(data)

        LogFacade.loginSuccessEvent(data.loginType, true, isVisitor, true, "")
        DeviceHttpAgent.postDeviceAlways()
        EventObserverUtils.notifyLoginSuccess("")
        EventBus.getDefault().postSticky(LoginSuccessEvent(true, checkId > 0))


        // Wrapped in a Runnable so it can run at once or later, once keeping an account in
        // deletion review is confirmed. Without a page or refer it returns early and listeners are
        // not notified.
        val runnable = Runnable {
            lifecycle ?: return@Runnable
            val refer = lifecycle.toPageRefer() ?:  return@Runnable
            // 授权成功
            if (!data.hasMobile) {
                // An account without a mobile goes to phone binding, and afterLoginSuccess is not
                // called on this path.
                lifecycle.startActivity(BindPhoneActivity.makeIntent(refer.pageName, data.canSkipToBindPhone()))
                skipToBindPhone = data.canSkipToBindPhone()
            } else {
                initialIdentityInfoData()
                afterLoginSuccess(lifecycle)
            }
            // Listeners are told in both branches, after navigation has been started.
            for (actionListener in mActionListeners) {
                actionListener.onAction(LOGIN_ACTION_LOGIN_SUCCESS, data)
            }
        }
        // 帐号处于注销审核中，需确认是否放弃注销
        if (data.accountStatus == 1) {
            val time = DateTimeUtils.MANDARIN_YYYYMD_DATE.format(Date(data.expireTime * 1000))
            val desc = "帐号正在注销审核中，通过后将于${time}删除帐号"
            // Without a dialog factory no dialog appears, so neither the runnable nor
            // callbackByKeep ever runs.
            lifecycle?.toDialogFactory()?.showEvvidexConfirmDialogV2("放弃账号注销", desc, "放弃注销", "取消", false,
                object: EvvidexConfirmDialogFragmentV2.EvvidexConfirmDialogListener{
                    override fun onPositiveClicked() {
                        // If the keep request succeeds, the normal flow continues; otherwise the
                        // data is dropped and the user is logged out. callbackByKeep fires in both
                        // cases and on cancel, but not on the non-deletion path.
                        AccountDeleteHelper.reqKeep {
                            if (it) {
                                runnable.run()
                            } else {
                                mLoginData = null
                                AccountDeleteHelper.logout()
                            }
                            callbackByKeep?.invoke()
                        }
                    }

                    // Declining keeps the deletion: the login data is discarded and the session is
                    // logged out.
                    override fun onCancelClicked() {
                       mLoginData = null
                        AccountDeleteHelper.logout()
                        callbackByKeep?.invoke()
                    }
                })
        } else {
            runnable.run()
        }
    }

    /**
     * Called only when the login data has a mobile; overwrites userMobile with the literal "1" and
     * saves the identity info back.
     */
    private fun initialIdentityInfoData() {
        val identityInfo = AccountManager.identityInfo
        identityInfo.userMobile = "1"
        AccountManager.modifyIdentityInfo(identityInfo)
    }

    /**
     * Reports failure only while a delegate request is pending and no login data is held.
     */
    fun tryCancelLogin() {
        if (mLoginData == null && checkId > 0) {
            TCLoginDelegate.onLoginResult(checkId, false)
        }
    }


    /**
     * 登录流程完成后跳转目的地页面
     */
    fun afterLoginSuccess(lifecycle: PageLifecycle?) {
        // The flag is reset first so it applies to a single login. New users (isNewV2 == 1) go to
        // tag landing, others to main, and then the delegate is told success.
        if (gotoMainAfterLogin) {
            gotoMainAfterLogin = false
            if (mLoginData != null && mLoginData?.isNewV2 == 1) {
                startSelectedTagsLandingActivity(lifecycle)
            } else {
                startMainActivity(lifecycle)
            }
            if (checkId > 0) {
                TCLoginDelegate.onLoginResult(checkId, true)
            }
        } else {
            // Without the flag, the delegate is answered first, and only new users see the tag
            // landing page, with gotoMain false.
            if (checkId > 0) {
                TCLoginDelegate.onLoginResult(checkId, true)
            }
            if (mLoginData != null && mLoginData?.isNewV2 == 1) {
                startSelectedTagsLandingActivity(lifecycle, false)
            }
        }
        lifecycle?.toActivity()?.let { Utils.hideKeyBoard(it, 0) }
    }

    /**
     * gotoMain is forwarded to the landing page; the fade transition needs an Activity, so a
     * missing one skips the whole launch.
     */
    private fun startSelectedTagsLandingActivity(lifecycle: PageLifecycle?, gotoMain: Boolean = true) {
        lifecycle ?: return
        val activity = lifecycle.toActivity() ?: return
        val refer = lifecycle.toPageRefer() ?:  return
        lifecycle.startActivity(SelectTagsLandingActivity.makeIntent(refer.pageName,gotoMain))
        activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
    }

    private fun startMainActivity(lifecycle: PageLifecycle?) {
        // The page checks run inside the callback, when the tab and page are delivered.
        MainConsts.getDefaultTabAndPage { tab, page ->
            lifecycle ?: return@getDefaultTabAndPage
            val activity = lifecycle.toActivity() ?: return@getDefaultTabAndPage
            val refer = lifecycle.toPageRefer() ?:  return@getDefaultTabAndPage
            val intent = MainActivity.makeIntent(refer, tab, page)
            lifecycle.startActivity(intent)
            activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
        }
    }


    /*
     * 在跳入账号系统的activity onActivityResult时调用
     * @return 结果是否已被处理
     */
    fun onActivityResult(lifecycle: PageLifecycle?, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Code 12 is checked first; a result that is not LoginData falls through to the QQ SDK and
        // code 15 checks.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            val arg = data?.extras
            val qqResult = arg?.getSerializable("qq_auth_res")
            if (qqResult is LoginData) {
                qqResult.loginType = "qq"
                loginSuccess(lifecycle, qqResult)
                return true
            }
        }
        if (QQHelper.onActivityResult(requestCode, resultCode, data)) {
            return true
        } else if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            val arg = data?.extras
            val qqResult = arg?.getSerializable("login_entity")
            if (qqResult is LoginData) {
                qqResult.loginType = "evvidex"
                loginSuccess(lifecycle, qqResult)
            }
            return true
        }
        return false
    }

    /**
     * Removing first prevents duplicates; registering again moves the listener to the end of the
     * notify order.
     */
    fun registerActionListener(listener: ActionListener) {
        mActionListeners.remove(listener)
        mActionListeners.add(listener)
    }

    fun unregisterActionListener(listener: ActionListener) {
        mActionListeners.remove(listener)
    }

    /**
     * Resets the per-login session fields; listeners, skipToBindPhone and the auth listener are
     * left untouched.
     */
    fun clear() {
        securityPhone = ""
        onekeyToken = ""
        carrier = ""
        isVisitor = true
        checkId = -1
        gotoMainAfterLogin = false
        mLoginData = null
    }

}
