/*
 * Offers a quick re-login screen for the account that last signed in, using the avatar URL,
 * nickname and login type stored by AccountManager. initializeView fills in the user info, then
 * sets up the login button and the agreement view, and wires the back, other-entry and
 * privacy-setting clicks. The button's handler reads the needCheck and privacyChecked flags that
 * initAgreement and the user set on the agreement view. It then starts the LoginState flow that
 * matches lastLoginType. Activity results go to LoginState first, so those flows can finish here.
 */
package com.ss.android.evvidex.account.login.fast

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchActivity
import com.ss.android.evvidex.account.login.LoginEntryActivity
import com.ss.android.evvidex.account.login.LoginState
import com.ss.android.evvidex.account.login.view.LoginAgreementView
import com.ss.android.evvidex.account.login.view.LoginStateButtonView
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller.MainConsts
import com.ss.android.evvidex.splash.controller.SplashActivity

import platform.android.extension.bind
import platform.android.extension.isVisible
import platform.android.extension.noDoubleClick

@PageName("page_login_after_logout")
class FastLoginFragment : BaseFragment() {

    /**
     * Each view is looked up by id through bind and is nullable, so every use below goes through a
     * safe call.
     */
    private val mBackIconView: View? by bind(R.id.fast_login_iv_back)
    private val mAvatarView: ImageView? by bind(R.id.fast_login_iv_avatar)
    private val mNameView: TextView? by bind(R.id.fast_login_tv_nick_name)
    private val mSubmitView: LoginStateButtonView? by bind(R.id.fast_login_v_submit)
    private val mAgreementView: LoginAgreementView? by bind(R.id.fast_login_v_agreement)
    private val mOtherEntryView: View? by bind(R.id.fast_login_ll_other_entry)
    private val mErrorView: TextView? by bind(R.id.fast_login_tv_error_msg)
    private val mPrivacySetting: View? by bind(R.id.fast_login_tv_privacy_setting)


    override fun getLayoutResId(): Int = R.layout.fragment_fast_login

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)

        initUserInfo()
        initSubmit()
        initAgreement()

        // Inside SplashActivity, back opens MainActivity and finishes the host. Any other host
        // gets a normal back press.
        mBackIconView?.noDoubleClick {
            if (activity is SplashActivity) {
                startMainActivity()
                activity?.finish()
            } else {
                activity?.onBackPressed()
            }
        }

        mOtherEntryView?.noDoubleClick {
            ButtonClickLogHelper.clickLoginEntry(pageName, clickType = "login_others")
            startActivity(LoginEntryActivity.makeIntent(pageName, entryType = 2))
        }

        mPrivacySetting?.noDoubleClick {
            startActivity(PersonalProtectRecommendSwitchActivity.makeIntent(pageName))
        }
    }

    private fun initUserInfo() {
        mAvatarView?.apply {
            val iconUrl = AccountManager.instance().lastLoginIconUrl
            // A null or blank URL falls back to the bundled default avatar instead of calling the
            // image loader.
            if (iconUrl.isNullOrBlank()) {
                setImageResource(R.drawable.ic_recommend_avatar_default_two)
            } else {
                ImageLoaderUtils.displayImage(this@FastLoginFragment, iconUrl, this)
            }
        }

        mNameView?.apply {
            val loginName = AccountManager.instance().lastLoginName
            // Visibility is set in both branches, so a missing nickname hides the view and a
            // present one always shows it.
            if (loginName.isNullOrBlank()) {
                isVisible = false
            } else {
                isVisible = true
                text = loginName
            }
        }
    }

    private fun initSubmit() {
        mSubmitView?.apply {
            text(EvviDexApplication.instance().getString(R.string.tc_fast_click_to_login))
            state(2)
            noDoubleClick {
                ButtonClickLogHelper.clickLoginEntry(pageName, loginType = AccountManager.instance().lastLoginType, clickType = "login_after_logout")
                // Login is blocked only when initAgreement set needCheck, which happens just for
                // third-party login types. In that case the error is shown and the handler returns
                // before any login starts, though the click has already been logged.
                if (this@FastLoginFragment.mAgreementView?.needCheck == true && mAgreementView?.privacyChecked == false) {
                    mErrorView?.apply {
                        isVisible = true
                        text = "尚未同意用户协议和隐私政策"
                    }
                    return@noDoubleClick
                }
                // Once the click passes the check, an error left over from an earlier blocked
                // click is hidden.
                mErrorView?.isVisible = false
                // Each stored type maps to one LoginState call; for example, "qq" calls qqLogin. A
                // null or unknown type falls to else, so nothing starts and the click is only
                // logged.
                when (AccountManager.instance().lastLoginType) {
                    "evvidex" -> LoginState.instance.gotoLoginByPassword(this@FastLoginFragment, false)
                    "onekey" -> LoginState.instance.gotoLoginByOnekey(this@FastLoginFragment)
                    "cellphone" -> LoginState.instance.gotoLoginByMessageCode(this@FastLoginFragment)
                    "weixin" -> LoginState.instance.weixinLogin(this@FastLoginFragment, false)
                    "qq" -> LoginState.instance.qqLogin(this@FastLoginFragment, false)
                    "weibo" -> LoginState.instance.weiboLogin(this@FastLoginFragment, false)
                    "douyin" -> LoginState.instance.douyinLogin(this@FastLoginFragment, false)
                    else -> null
                }
            }
        }
    }

    private fun initAgreement() {
        mAgreementView?.apply {
            lifecycle = this@FastLoginFragment
            gravityCenter = true
            // Only third-party logins show the agreement and require it to be accepted
            when (AccountManager.instance().lastLoginType) {
                "weixin" -> true
                "qq" -> true
                "weibo" -> true
                "douyin" -> true
                else -> false
            }.also {
                // One boolean drives both visibility and needCheck, so a hidden agreement can
                // never block the login button.
                isVisible = it
                needCheck = it
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // LoginState returns true when it handled the result. Only unhandled results reach the
        // base class.
        if (!LoginState.instance.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun startMainActivity() {
        // MainConsts hands the default tab and page to this callback, which hides the keyboard and
        // then starts MainActivity.
        MainConsts.getDefaultTabAndPage { tabName, pageName ->
            Utils.hideKeyBoard(activity, 0)
            startActivity(MainActivity.makeIntent(this@FastLoginFragment, tabName = tabName, pageName = pageName))
            // The activity is force-unwrapped, so the fragment must still be attached when the
            // callback runs.
            activity!!.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
        }
    }

    override fun needStayPage(): Boolean = true

    override fun firstLoad() {

    }
}
