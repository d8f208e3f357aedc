/*
 * Shows a full-screen dialog with a user name and a money amount taken from its arguments,
 * dismissed by a confirm button. newInstance packs the arguments, onCreate picks a no-title
 * full-screen theme, onCreateDialog sizes and tints the window, and onViewCreated fills the texts.
 * The inflated view is kept in mRootView so that onStart can slide and fade it in and onDismiss
 * can slide it back out.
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
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R

import platform.android.extension.findViewByIdCompat
import platform.android.util.UiUtils

/**
 * 红包提示弹窗
 */
class RedPacketDialogFragment : BaseDialogFragment() {
    private lateinit var moneyTxt: TextView
    private lateinit var usernameTxt: TextView
    private lateinit var confirmRb: Button
    private var closeImg: ImageView? = null
    /**
     * Set in onCreateView and animated by tryShowAnim, so it must be assigned before onStart runs.
     */
    private lateinit var mRootView: View

    companion object {
        @JvmStatic
        fun newInstance(userName: String, money: String): RedPacketDialogFragment {
            val fragment = RedPacketDialogFragment()
            val args = Bundle()
            // The keys "username" and "money" must match the getString calls in onViewCreated, or
            // the texts stay empty.
            args.putString("username", userName)
            args.putString("money", money)
            args.putBoolean("EXTRA_DIALOG_CANELABLE_KEY", false)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Whatever inflate returns becomes mRootView, the view that the show and hide animations
        // act on.
        mRootView = inflater.inflate(R.layout.dialog_red_packet_layout, container, true)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        usernameTxt = view.findViewByIdCompat(R.id.user_name_txt) as TextView
        moneyTxt = view.findViewByIdCompat(R.id.money_txt) as TextView

        // If the arguments or the key are missing, the text is set to null and the view shows
        // nothing.
        usernameTxt.text = arguments?.getString("username") 
        moneyTxt.text = getString(R.string.red_packet_money,arguments?.getString("money"))

        confirmRb = view.findViewById<Button>(R.id.ensure_btn)
        confirmRb.setOnClickListener {
            // Dismissing with state loss allowed avoids an IllegalStateException when the click
            // arrives after the host has saved its state.
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //使用无标题全屏主题
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // requestFeature has to run before any content is set on the window, which is why it is
        // done here and not in onViewCreated.
        window?.requestFeature(Window.FEATURE_NO_TITLE) 
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT 
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.horizontalMargin = UiUtils.dip2Px(context, 32.0F).toFloat()
        // The alpha is 255 * 0.8 = 204, which gives black at 80% opacity behind the content.
        window?.setBackgroundDrawable(ColorDrawable(Color.argb((255 * 0.8f).toInt(), 0, 0, 0)))
        // Writing the attributes back is what applies the gravity and size changes made above.
        window?.attributes = lp
        return dialog
    }


    override fun onStart() {
        super.onStart()
        // onStart runs every time the fragment starts, so the entry animation replays each time,
        // for example after returning from the background.
        tryShowAnim(true)
    }


    /**
     * Showing moves the view from one own height above (Y delta -1) down to its place and fades it
     * from 0 to 1. Hiding moves it from 0 up to -1 while alpha stays at 1. Both parts last 400 ms,
     * and the method always returns true.
     */
    private fun tryShowAnim(isShowAnim: Boolean): Boolean {
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, if (isShowAnim) -1f else 0f,
                Animation.RELATIVE_TO_SELF, if (isShowAnim) 0f else -1f)
        translateAnimation.duration = 400

        translateAnimation.interpolator = DecelerateInterpolator()

        val animationSet = AnimationSet(true)
        animationSet.addAnimation(translateAnimation)

        val alphaAnimation = AlphaAnimation(if (isShowAnim) 0f else 1f, 1f)
        alphaAnimation.interpolator = DecelerateInterpolator(3f)
        alphaAnimation.duration = 400
        animationSet.addAnimation(alphaAnimation)
        mRootView.startAnimation(animationSet)
        return true
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The exit animation is started before super.onDismiss tears the dialog down.
        tryShowAnim(false)
        super.onDismiss(dialog)
    }

}
