/*
 * Shows a confirm dialog anchored to the screen bottom whose confirm button label can be set by
 * the caller. makeFragment stores the label under "confirm_text", and onCreate copies it into
 * mConfirmText, which onViewCreated applies to the button. onStart sets the window layout and
 * plays a slide-up entrance every time the dialog starts. Confirm dismisses and then calls the
 * listener; cancel only dismisses. onDismiss plays a slide-down before handing off to the
 * superclass.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.content.DialogInterface
import android.widget.Button

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogcatUtils

import platform.android.extension.findViewByIdCompat

@PageName("dialog_confirm")
class ConfirmBottomDialogFragment : BaseDialogFragment() {
    /**
     * Set only when onReceiveDialogListener gets a ConfirmBottomDialogListener; otherwise confirm
     * just dismisses.
     */
    var mListener: ConfirmBottomDialogListener? = null

    var mRootView: View? = null
    /**
     * When null or empty, the button keeps the label from the layout.
     */
    var mConfirmText: String? = null

    companion object {
        fun makeFragment(confirmText: String): ConfirmBottomDialogFragment {
            var confirmBottomDialog = ConfirmBottomDialogFragment()
            var argument = Bundle()
            argument.putString("confirm_text", confirmText)
            confirmBottomDialog.arguments = argument
            return confirmBottomDialog
        }
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener) {
        super.onReceiveDialogListener(listener)
        if (listener is ConfirmBottomDialogListener) {
            this.mListener = listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // args!! throws NullPointerException when the fragment has no arguments; a missing key
        // yields null here.
        val confirmString = args!!.getString("confirm_text")
        mConfirmText = confirmString
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.dialog_confirm_bottom_layout, container, false);
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView?.apply {
            findViewByIdCompat(R.id.cancel_btn)?.setOnClickListener {
                dismiss()
            }
        }
        // The nullable cast turns a missing view into null instead of a crash, and then both the
        // click handler and the label are skipped.
        val mConfirmBtn = mRootView?.findViewById(R.id.btn_confirm) as Button?
        mConfirmBtn?.setOnClickListener {
            // dismiss is requested before the callback runs, so the listener sees the dialog
            // already dismissing.
            dismiss()
            mListener?.onConfirmClick()
        }
        // Example: makeFragment("") keeps the layout label, and makeFragment("Delete") shows
        // "Delete".
        if (mConfirmText != null && mConfirmText != "" && mConfirmBtn != null) {
            mConfirmBtn.text = mConfirmText
        }
    }

    /**
     * This runs on each start, including a return from the background, so the bottom full-width
     * layout, transparent background and entrance animation are applied again each time.
     */
    override fun onStart() {
        super.onStart()
        val dialog = getDialog()
        val window = dialog!!.window
        val wlp = window?.attributes
        wlp?.gravity = Gravity.BOTTOM //让对话框显示到屏幕底部
        wlp?.width = WindowManager.LayoutParams.MATCH_PARENT//这句设置我要写的对话框的大小
        window?.setBackgroundDrawable(ColorDrawable(0x00000000));
        window?.attributes = wlp
        tryShowAnim(true, null)
    }

    /**
     * Showing slides from one own height below (Y 1.0) up to 0 while fading from 0 to 1; hiding
     * slides from 0 down to 1.0 with alpha held at 1, both over 400 ms; mRootView!! throws if the
     * view is missing.
     */
    private fun tryShowAnim(isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {
        val set = AnimationSet(true)

        var translateAnimation: Animation
        var alphaAnimation: Animation
        if (isShowAnim) {
            translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f)
            alphaAnimation = AlphaAnimation(0F, 1F)
        } else {//消影动画
            translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f)
            alphaAnimation = AlphaAnimation(1F, 1F)
        }
        translateAnimation.setDuration(400);
        translateAnimation.interpolator = DecelerateInterpolator();
        alphaAnimation.setInterpolator(DecelerateInterpolator(3F))
        alphaAnimation.setDuration(400)
        set!!.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation)
        mRootView!!.startAnimation(set)
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The slide-down starts first; a Throwable from super.onDismiss is logged and swallowed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        tryShowAnim(false, null)
        try {
            super.onDismiss(dialog)
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    /**
     * onConfirmClick fires only from the confirm button, never from cancel.
     */
    interface ConfirmBottomDialogListener : BaseDialogListener {
        fun onConfirmClick()
    }
}
