/*
 * Shows a centred, borderless dialog that prompts the user to turn on push notifications, with an
 * image, an optional hint text, a close icon and an open-settings button. makeFragment packs the
 * page name and hint into the arguments, onCreate reads the hint back, onCreateView inflates and
 * binds the views, and onViewCreated wires the two buttons and fades the content in. Both buttons
 * stamp the current time into the shared AppTipInfo setting before dismissing. mDismissWithOpen
 * records which button was used so that onDismiss can log it.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.AppTipInfo
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils

import platform.android.extension.noDoubleClick

class PushHitDialogFragment : BaseDialogFragment() {
    /**
     * Only the open-settings button sets this true and only the close icon sets it false; any
     * other dismissal keeps the previous value, which starts as false.
     */
    private var mDismissWithOpen: Boolean = false

    /**
     * A null or empty value leaves whatever text the layout gives tvHint.
     */
    private var mHintText: String? = ""

    private fun assignViews() {
        ivClose = mRootView.findViewById(R.id.iv_push_hit_close)
        ivPushImage = mRootView.findViewById(R.id.iv_push_image)
        btnOpenSet = mRootView.findViewById(R.id.btn_open_push_set)
        tvHint = mRootView.findViewById(R.id.tv_hint)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives null when the fragment has no arguments or no hint key, and the hint check below
        // then skips it.
        mHintText = arguments?.getString(KEY_HINT_TEXT)
        LogFacade.showPushHintEvent(pageRefer)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature only works before the dialog content is set, so it has to run here, ahead
        // of the view being attached.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.decorView?.setPadding(0, 0, 0, 0)
        var attr: WindowManager.LayoutParams? = dialog.window?.attributes
        attr?.gravity = Gravity.CENTER
        attr?.width = WindowManager.LayoutParams.WRAP_CONTENT
        attr?.height = WindowManager.LayoutParams.WRAP_CONTENT
        //设置透明背景
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The edited attributes are assigned back so the centre gravity and wrap-content size take
        // effect together.
        dialog.window?.attributes = attr

        return dialog
    }
    lateinit var ivClose:ImageView
    lateinit var ivPushImage:ImageView
    lateinit var btnOpenSet:TextView
    lateinit var tvHint:TextView
    /**
     * Assigned only in onCreateView, so assignViews and tryShowAnim must not run before it or the
     * lateinit access throws.
     */
    lateinit var mRootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_push_hit_layout, container, false)
        assignViews()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImageLoaderUtils.displayImage(this,
                "https://s1.cdn.example/content-image/201801/64febf92c81e793e1d8cc48dd2718db0.gif",
                ivPushImage)
        ivClose.noDoubleClick {
            val appTipInfo: AppTipInfo = AppSettingManager.instance().appTipInfo
            // The same timestamp field is written by both buttons, so either choice counts as the
            // prompt having been shown now.
            appTipInfo.showPushSwitchHit=System.currentTimeMillis()
            AppSettingManager.instance().modifyAppTip(appTipInfo)
            mDismissWithOpen = false
            dismissAllowingStateLoss()
        }

        btnOpenSet.noDoubleClick {
            // Settings are opened first, then the tip is saved and the dialog is dismissed with
            // the flag set true.
            AppUtil.openAppNotificationSetting(activity)
            val appTipInfo: AppTipInfo = AppSettingManager.instance().appTipInfo
            appTipInfo.showPushSwitchHit=System.currentTimeMillis()
            AppSettingManager.instance().modifyAppTip(appTipInfo)
            mDismissWithOpen = true
            dismissAllowingStateLoss()
        }
        if(!mHintText.isNullOrEmpty()) {
            tvHint.text = mHintText
        }
        // Fades the freshly bound content in each time the view is created.
        tryShowAnim(true, null)
    }

    /**
     * True builds an alpha 0 to 1 fade; false builds one that stays at 0. Both last 400 ms with a
     * deceleration factor of 3. The listener argument is not used, and the result is true on every
     * path.
     */
    private fun tryShowAnim(isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {
        val animationSet = AnimationSet(true)
        var alphaAnim: AlphaAnimation? = null
        alphaAnim = if (isShowAnim) {
            AlphaAnimation(0f, 1f)
        } else {
            AlphaAnimation(0f, 0f)
        }
        alphaAnim.interpolator = DecelerateInterpolator(3f)
        alphaAnim.duration = 400L
        animationSet.addAnimation(alphaAnim)
        mRootView.startAnimation(animationSet)
        return true
    }

    /**
     * Fades the root to fully transparent, then logs whether the dismissal came from the
     * open-settings button. Exceptions from logging or super.onDismiss are logged here, not
     * rethrown.
     */
    override fun onDismiss(dialog: DialogInterface) {
        tryShowAnim(false, null)
        try {
            // Logging runs before super.onDismiss so the flag is reported even if the base
            // dismissal throws.
            LogFacade.pushHintAction(mDismissWithOpen, pageRefer)
            super.onDismiss(dialog)
        } catch (throwable: Throwable) {
            LogcatUtils.logException(throwable)
        }

    }

    companion object {
        private val KEY_PAGE_REFER = "referer"
        private val KEY_HINT_TEXT = "hint_text"

        fun makeFragment(pageName: String, hintText : String): PushHitDialogFragment {
            val fragment = PushHitDialogFragment()
            val bundle = Bundle()
            // The dialog is created cancelable. The page name is stored under KEY_PAGE_REFER and
            // the hint under KEY_HINT_TEXT, which onCreate reads back.
            BaseDialogFragment.putCancelableParam(bundle, true)
            bundle.putString(KEY_PAGE_REFER, pageName)
            bundle.putString(KEY_HINT_TEXT, hintText)
            fragment.arguments = bundle
            return fragment
        }
    }
}
