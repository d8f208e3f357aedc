/*
 * Supplies a base for dialogs whose layout a subclass names through getLayoutId. The dialog window
 * is made title-less, padding-free and transparent, with a scale window animation, and the
 * inflated root is kept in mRootView. Back presses and outside taps do not close it. onStart fades
 * the root in, and onDismiss starts the fade-out before handing dismissal to the parent class.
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
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.LogcatUtils

abstract class BaseConfirmDialogFragment : BaseDialogFragment() {

    var mRootView: View? = null

    abstract fun getLayoutId(): Int

    var mDialogGravity = Gravity.CENTER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off cancelling by the back key and by outside touch, so a subclass must call
        // dismiss itself.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        var window = dialog.window
        // Window features must be requested before any content is added, which is why this happens
        // while the dialog is created rather than in onCreateView.
        window?.requestFeature(Window.FEATURE_NO_TITLE)

        window?.decorView?.setPadding(0, 0, 0, 0)

        val params = window?.attributes
        params?.windowAnimations = R.style.dialog_scale_anim
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Reassigning the attributes object applies the changed windowAnimations to the window.
        window?.attributes = params

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept so that the show and hide animations can reach the root after inflation.
        mRootView = inflater.inflate(getLayoutId(), container, false)
        return mRootView
    }

    override fun onStart() {
        super.onStart()
        tryShowAnim(mRootView, true, null)
    }

    override fun tryShowAnim(rootView: View?, isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {
        // Alpha runs from 0.5 to 1.0 when showing and from 1.0 to 0.5 when hiding, over 400 ms
        // with a strong ease-out; it acts on mRootView and always returns true.
        var animationSet = AnimationSet(true)
        val alphaAnimation = AlphaAnimation(
                if (isShowAnim) 0.5f else 1.0f,
                if (isShowAnim) 1.0f else 0.5f
        )
        alphaAnimation.interpolator = DecelerateInterpolator(3.0f)
        alphaAnimation.duration = 400
        animationSet.addAnimation(alphaAnimation)
        mRootView?.startAnimation(animationSet)
        return true
    }

    override fun onDismiss(dialog: DialogInterface) {
        tryShowAnim(mRootView, false, null)
        // super.onDismiss runs right after the fade-out starts, and anything it throws is logged
        // instead of being passed on.
        try {
            super.onDismiss(dialog)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }

    }
}
