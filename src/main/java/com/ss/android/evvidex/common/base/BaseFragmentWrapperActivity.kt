/*
 * Hosts a single fragment inside a shared title-bar and swipe-back layout, and holds app start-up
 * until the personal info protection guide has been handled. During initializeView, the subclass's
 * getFragment result is created once. It gets the intent extras as arguments and is placed in the
 * body container, and if it handles back presses it is registered with BackHandleActivity. Open
 * properties then adjust the title, background, title bar and swipe. initDialog runs SDK
 * initialization and the start-up requests at once when the guide was shown before; otherwise it
 * shows the guide and runs them after the user agrees. Activity results are forwarded to the
 * hosted fragment.
 */
package com.ss.android.evvidex.common.base

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalInfoProtectGuideDialogFragment
import com.ss.android.evvidex.account.model.DeviceHttpAgent
import com.ss.android.evvidex.application.InitialTask
import com.ss.android.evvidex.application.TCInitializeTrigger
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.main.live.message.TCPopupMessageManager
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.main.welcome.TCWelcomeResourceManager
import platform.android.extension.bind
import platform.android.extension.fillStatusBarColor
import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper

abstract class BaseFragmentWrapperActivity : BackHandleActivity() {

    protected var mFragment: Fragment? = null
    /**
     * Takes effect only in setStatusBar, and only on API 23 (M) or later.
     */
    open val mTCStyleStatusBar = false
    /**
     * Applied as the title only when it is not empty.
     */
    open val pageTitle = ""
    open val mDisableSwipe = false
    /**
     * A color resource id resolved through resources.getColor; null leaves the root container
     * background untouched.
     */
    open val mRootContainerBgColor: Int? = null
    open val mShowTitleLayout = true
    open val mFitSystemWindow = true
    // 是否将默认参数插入fragment的arguments
    open val mInsertExtraInFragment = true

    override fun getViewLayout(): Int {
        return if (mFitSystemWindow)
            R.layout.activity_fragment_wrapper
        else
            R.layout.activity_fragment_wrapper_nofit
    }

    /**
     * Called only when no fragment is held or restored, so it should return a fresh instance.
     */
    abstract fun getFragment(): Fragment

    protected val mTitleLayout: View? by bind(R.id.base_fragment_wrapper_i_title_layout)

    private val mSwipeLayout: SwipeBackLayout? by bind(R.id.swipe_back_layout)

    override fun initializeView(bundle: Bundle?) {
        super.initializeView(bundle)
        val leftBtn = findViewById<View>(R.id.left_btn)
        // Returning false from backArrowEnabled hides the left button, which leaves the title bar
        // with no back action.
        if (backArrowEnabled()) {
            leftBtn.setVisible(true)
            leftBtn.setOnClickListener({
                onBackPressed()
            })
        } else {
            leftBtn.setVisible(false)
        }

        // On restore the fragment already attached to the container is reused.
        if (bundle != null && mFragment == null) {
            mFragment = supportFragmentManager.findFragmentById(R.id.base_fragment_wrapper_fl_body)
        }
        // A fragment is built and attached only when none is held or restored yet.
        if (mFragment == null) {
            mFragment = getFragment()

            // 默认情况下会将 intent 的 extras 设置到 arguments 之中
            if (mInsertExtraInFragment) {
                // With no extras an empty bundle is used, so addExtraArguments always gets a
                // non-null bundle to fill before it becomes the arguments.
                val extras = intent.extras ?: Bundle()
                addExtraArguments(extras)
                mFragment?.arguments = extras
            }

            // commitAllowingStateLoss lets the replace run even after state is saved, though the
            // transaction may then be lost on restore.
            supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.base_fragment_wrapper_fl_body, mFragment!!)
                    ?.commitAllowingStateLoss()

            // Only a newly created fragment is registered here as the back-press handler.
            mFragment.let {
                if (it is BackHandledFragment) {
                    setSelectedFragment(it)
                }
            }
        }

        if (!TextUtils.isEmpty(pageTitle)) {
            title = pageTitle
        }

        if (mRootContainerBgColor != null) {
            val rootContainer = findViewById<View>(R.id.base_fragment_wrapper_root_container)
            rootContainer?.run {
                setBackgroundColor(this@BaseFragmentWrapperActivity.resources.getColor(mRootContainerBgColor!!))
            }
        }

        mTitleLayout?.setVisible(mShowTitleLayout)
        mSwipeLayout?.disabled = mDisableSwipe
        initDialog()
    }

    override fun firstLoad() {

    }
    private fun initDialog() {
        // When the guide was already shown, initialization runs synchronously here, before the
        // start-up requests.
        if (SharedPrefTipUtils.personalInfoProtectGuideHasShow) {
            startInitial()
            if (!isDestroyed && !isFinishing) {
                startCreate()
            }
        } else {
            // The queued task posts the stored recommendation privacy state, true if never stored;
            // any error is printed and swallowed.
            TCInitializeTrigger.instance.appendTask(InitialTask(
                serial = false,
                action = {
                    try {
                        val recommendPrivacyState = SharedPrefHelper.getInstance().getBoolean("local_recommend_privacy_state", true)
                        MainHttpAgent.postState(this, recommendPrivacyState, true)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }))
            mDialogFactory.showPersonalInfoProtectGuide(
                    this,
                    object : PersonalInfoProtectGuideDialogFragment.ProtectDialogAgreeListener {
                        override fun onAgree() {
                            startInitial()
                            findViewById<View>(android.R.id.content)?.run {
                                // The privacy-confirm click is logged five seconds after
                                // agreement, through the content view's message queue.
                                this.postDelayed({
                                    ButtonClickLogHelper.clickPrivacyConfirm(pageName)
                                }, 5000)
                            }
                            // The start-up requests are skipped if the activity was closed while
                            // the guide was showing.
                            if (!isDestroyed && !isFinishing) {
                                startCreate()
                            }
                        }
                    })
        }
    }

    /**
     * Requests the welcome resources, the app alert and the one-time device post, then clears
     * latestSplashPaused.
     */
    internal fun startCreate() {
        TCWelcomeResourceManager.instance.requestResource()
        AppSettingManager.instance().postAppAlert()
        DeviceHttpAgent.postDeviceJustOnce()
        TCPopupMessageManager.latestSplashPaused = false
    }

    internal fun startInitial() {
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the logged duration;
        // readings of 1200 and 1450 log 250ms.
        val startTime = SystemClock.elapsedRealtime()
        TCInitializeTrigger.instance.triggerInitial()
        val endTime = SystemClock.elapsedRealtime()
        LogcatUtils.d("SplashOptimize", "SDK 初始化耗时：" + (endTime - startTime) + "ms")
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)

        val titleTV = findViewByIdCompat(R.id.page_title) as TextView
        titleTV.text = title?.toString()
    }

    open fun backArrowEnabled(): Boolean {
        return true
    }

    /**
     * Hook for adding values to the argument bundle; it is called only for a newly created
     * fragment while mInsertExtraInFragment is true.
     */
    open fun addExtraArguments(bundle: Bundle) {
    }

    open fun getTitleBar(): View? {
        return findViewById(R.id.navigation_top_rl_root)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("BaseFragmentWrapperAct", "onActivityResult req:$requestCode result: $resultCode")
        super.onActivityResult(requestCode, resultCode, data)
        // Super runs first, then the held fragment gets the same result; nothing is forwarded when
        // no fragment is held.
        mFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun setStatusBar() {
        super.setStatusBar()
        // 如果要显示成 TC 的常见状态栏风格，则进行以下设置
        if (mTCStyleStatusBar && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            // Setting only LAYOUT_STABLE replaces any system UI flags set before this line.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            fillStatusBarColor(R.color.colorPrimaryDark, true)
        }
    }

    protected fun updateTitleContent(title: String) {
        mTitleLayout?.findViewById<TextView>(R.id.page_title)?.text = title
    }

    protected fun updateTitleLeft(content: String, @DrawableRes drawableRes: Int? = null) {
        val backButtonTitle = mTitleLayout?.findViewById<TextView>(R.id.left_btn)
        backButtonTitle?.text = content
        // The drawable is placed on the left only when drawableRes is given; the click listener is
        // reset to onBackPressed either way.
        drawableRes?.let { backButtonTitle?.setCompoundDrawablesWithIntrinsicBounds(getDrawable(it), null, null, null) }
        backButtonTitle?.setOnClickListener({
            onBackPressed()
        })
    }


}
