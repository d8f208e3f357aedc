/*
 * Hosts a login page as a child fragment and uses the "entry_type" argument to choose which setup
 * runs. parseArguments reads that type before initializeView, which styles the status bar, may
 * reset the shared LoginState from the arguments, and attaches one LoginByPhoneFragment. The
 * fragment listens to LoginState from onCreate until onDestroy, and finishes its activity when
 * action 0 arrives carrying LoginData. A back press opens MainActivity when the host is
 * SplashActivity and is otherwise passed to the child. A pending login is cancelled once the host
 * activity is finishing.
 */
package com.ss.android.evvidex.account.login

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.phone.LoginByPhoneFragment
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller.MainConsts
import com.ss.android.evvidex.splash.controller.SplashActivity

import platform.android.extension.bind
import platform.android.extension.fillStatusBarColor
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper

/**
 * Root fragment of the login flow; hosts the concrete login page as a child fragment.
 */
class LoginEntryFragment : BackHandledFragment(), LoginState.ActionListener {

    /**
     * Picks the branch in initializeView: 0 resets LoginState and then shows the phone page, while
     * 1 and 2 show it without touching LoginState. Any other value attaches no child.
     */
    private var mEntryType = 0

    private val mLoginState : LoginState by lazy {
        LoginState.instance
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        if (arguments != null) {
            mEntryType = arguments.getInt("entry_type", 0)
        }
    }

    /**
     * LoginState is cleared first so values from an earlier flow do not carry over. A missing
     * "check_id" becomes -1, which the later checkId > 0 test treats as absent.
     */
    private fun parseLoginStateFromBundle() {
        mLoginState.clear()
        // Only an entry from SplashActivity is marked to go to the main screen after login.
        mLoginState.gotoMainAfterLogin = activity is SplashActivity
        arguments?.apply {
            mLoginState.isVisitor = getBoolean("is_visitor", true)
            mLoginState.checkId = getLong("check_id", -1L)
        }
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        updateStatusBarStyle()
        when (mEntryType) {
            0 -> {
                parseLoginStateFromBundle()
                loadOnekeyPhoneInfo()
            }
            1 -> {
                replaceFragment(LoginByPhoneFragment())
            }
            2 -> {
                loadOnekeyPhoneInfo()
            }
        }
        // A positive check id pre-sets the host result to RESULT_CANCELED carrying that id, so a
        // caller sees a cancellation unless a later setResult replaces it.
        if (mLoginState.checkId > 0) {
            activity?.setResult(Activity.RESULT_CANCELED, TCIntentBuilder().append("check_id", mLoginState.checkId).build())
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_login_entry
    }

    /**
     * Before any child is attached, or when the child does not implement PageRefer, this returns
     * "page_login_loading".
     */
    override val pageName: String get() {
        return if (mFragment is PageRefer) {
            (mFragment as PageRefer).pageName
        } else {
            "page_login_loading"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration pairs with the unregister call in onDestroy; onAction can only be
        // called between the two.
        mLoginState.registerActionListener(this)
    }

    private fun updateStatusBarStyle() {
        // The fake status bar view is shown and sized to the real status bar height only when the
        // host is SplashActivity.
        if (activity is SplashActivity) {
            this.mFakeStatusBarView?.let { fakeStatusBar ->
                fakeStatusBar.setVisible(true)
                val layoutParams = fakeStatusBar.layoutParams
                layoutParams.height = ScreenUtil.getStatusBarHeight(EvviDexApplication.instance())
                fakeStatusBar.layoutParams = layoutParams
            }
        }
        val activity = activity
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(activity, null)
            activity.window?.let {
                // Assigning the flags replaces any earlier systemUiVisibility flags with
                // LAYOUT_STABLE alone.
                it.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            activity.fillStatusBarColor(R.color.colorPrimaryDark, true)
        }
    }

    /**
     * Entry types 0 and 2 both come here, and the result is the same child that type 1 attaches.
     */
    private fun loadOnekeyPhoneInfo() {
        replaceFragment(LoginByPhoneFragment())
    }

    /**
     * Stays null until replaceFragment attaches a new child or finds an existing one.
     */
    private var mFragment: Fragment? = null

    private fun replaceFragment(fragment: Fragment) {
        try {
            // On restore the child already attached to the container is reused.
            mFragment = mFragment ?: childFragmentManager.findFragmentById(R.id.login_entry_container_fl_body)
            // The passed fragment is used only when no child exists, so repeated calls never stack
            // pages. The child receives this fragment's arguments, such as "referer" and
            // "is_visitor" from make, or an empty Bundle.
            if (mFragment == null) {
                mFragment = fragment
                mFragment!!.arguments = arguments ?: Bundle()
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.login_entry_container_fl_body, mFragment!!).commitAllowingStateLoss()
            }

            // Entry into the login page is logged only for type 0, using the page name resolved
            // from the child.
            if (mEntryType == 0) {
                LogFacade.intoLoginPage(mLoginState.isVisitor, pageName)
            }

        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun firstLoad() {
        
    }

    override fun onPause() {
        super.onPause()
        // Stay time is logged here only while no child is attached.
        if (mFragment == null) {
            StayPageLogHelper.stayPageFragment(this, mStartTime, pageRefer, "")
        }
    }

    override fun onBackPressed(): Boolean {
        // Under SplashActivity a back press is always consumed. Otherwise it returns the child's
        // answer, or false when there is no child or the child is not a BackHandledFragment.
        return if (activity is SplashActivity) {
            startMainActivity()
            true
        } else {
            mFragment?.let {
                if (it is BackHandledFragment) {
                    (it as BackHandledFragment).onBackPressed()
                } else {
                    false
                }
            } ?: false
        }
    }

    override fun onStop() {
        super.onStop()
        activity?.let {
            // An ordinary stop, such as moving to the background, keeps the login alive; only a
            // finishing activity cancels it.
            if (it.isFinishing) {
                mLoginState.tryCancelLogin()
            }
        }
    }

    override fun onAction(action: Int, extra: Any?) {
        LogcatUtils.e("LLogin action received")
        when (action) {
            // Any other action, or an extra that is not LoginData, is ignored.
            0 -> {
                (extra as? LoginData)?.apply {
                    LogcatUtils.e("LLogin start process")
                    activity?.finish()
                }
            }
        }
    }

    private fun startMainActivity() {
        // The callback supplies the default tab and page tags, and the keyboard is hidden before
        // MainActivity starts.
        MainConsts.getDefaultTabAndPage { tabTag, pageTag ->
            Utils.hideKeyBoard(activity, 0)
            val intent = MainActivity.makeIntent(this, tabTag, pageTag)
            startActivity(intent)
            activity!!.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mLoginState.unregisterActionListener(this)
    }

    private val mProgressBar: View? by bind(R.id.login_entry_container_pb_progress)
    private val mFakeStatusBarView: View? by bind(R.id.login_entry_container_v_fake_status_bar)

    companion object {
        @JvmStatic
        @JvmOverloads
        fun make(refer: String, isVisitor: Boolean = true): LoginEntryFragment {
            val fragment = LoginEntryFragment()
            val bundle = Bundle()
            bundle.putString("referer", refer)
            bundle.putBoolean("is_visitor", isVisitor)
            fragment.arguments = bundle
            return fragment
        }
    }

}
