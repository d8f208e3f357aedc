/*
 * Shows a transparent full-screen dialog holding two layouts: an open layout with a spinning
 * light, an icon and an open button, and a red-packet layout with a name, an amount and a confirm
 * button. Tapping open shakes the icon and, after the shake finishes, stops the light and calls
 * onOpenClicked. showRedPacketLayout then hides the open layout and scales in the red-packet
 * layout with the given name and amount. Every dismissal, including the one from the confirm
 * button, reaches the listener's onDismiss.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R

import platform.android.extension.findViewByIdCompat
import platform.android.util.UiUtils

class OpenRedPacketDialogFragment : BaseDialogFragment() {

    /** 视图容器 */
    private lateinit var mRootView: View
    /** 拆开按钮视图容器 */
    private lateinit var openLayout: View
    /** 红包视图容器 */
    private lateinit var redPacketLayout: View

    /** 光圈动画 */
    private var lightAnim: ObjectAnimator? = null

    private var mListener: OpenRedPacketDialogListener? = null

    companion object {

        @JvmStatic
        fun newInstance(userId:String, userName: String): OpenRedPacketDialogFragment {
            val fragment = OpenRedPacketDialogFragment()
            val args = Bundle()
            args.putString("username", userName)
            args.putString("userId", userId)
            // The cancelable flag is written here as false under a literal key, next to the user
            // name and id.
            args.putBoolean("EXTRA_DIALOG_CANELABLE_KEY", false)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only an OpenRedPacketDialogListener is kept; the base implementation is not called.
     */
    override fun onReceiveDialogListener(listener: BaseDialogListener) {
        if (listener is OpenRedPacketDialogListener) {
            mListener = listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With attachToRoot true and a non-null container, inflate returns the container rather
        // than the inflated layout, and the lookups below search from whatever is returned.
        mRootView = inflater.inflate(R.layout.dialog_open_red_packet_layout, container, true)
        return mRootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both init methods find a button with the id ensure_btn, so each lookup is scoped to its
        // own layout to get the right one.
        initOpenLayout()
        initRedPacketLayout()
    }


    /**
     * 初始化开红包视图
     */
    private fun initOpenLayout() {

        openLayout = mRootView.findViewById(R.id.open_layout)

        openRcb = openLayout.findViewById(R.id.ensure_btn)
        openRcb.setOnClickListener {
            // The button stays unclickable for the length of the shake, so repeated taps cannot
            // start overlapping animations.
            openRcb.isClickable = false

            // The shake runs 50 ms per pass, and repeatCount 12 with REVERSE gives 13 passes,
            // about 650 ms, moving the icon between 0 and 10 px. mIconImg is assigned later in
            // this method, but before any click can run this code.
            val mCheckAnim = ObjectAnimator.ofFloat(mIconImg, "translationX", 0f, 10f)
            mCheckAnim.repeatMode = ValueAnimator.REVERSE
            mCheckAnim.repeatCount = 12
            mCheckAnim.duration = 50
            mCheckAnim.interpolator = DecelerateInterpolator()
            var repeatNum = 0
            mCheckAnim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    repeatNum++
                }

                override fun onAnimationEnd(animation: Animator?) {
                    openRcb.isClickable = true
                    // A complete run fires onAnimationRepeat 12 times, so reaching 12 means the
                    // shake ended normally. A cancelled run also ends here with a lower count and
                    // only re-enables the button.
                    if (repeatNum >= 12) {
                        mListener?.onOpenClicked()
                        lightAnim?.cancel()
                        // The listeners are removed before cancel so that this end handler cannot
                        // run again from the cancel.
                        mCheckAnim.removeAllListeners()
                        mCheckAnim.cancel()
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}

            })
            mCheckAnim.start()
        }

        mLightImg = openLayout.findViewByIdCompat(R.id.red_packet_light) as ImageView
        // The light rotates a full turn every 10 s at constant speed and restarts forever. It
        // stops only when the open shake completes or when the view is destroyed.
        lightAnim = ObjectAnimator.ofFloat(mLightImg, "rotation", 0f, 180f, 360f)
                .setDuration(10000)
        lightAnim?.repeatMode = ValueAnimator.RESTART
        lightAnim?.repeatCount = ObjectAnimator.INFINITE
        lightAnim?.interpolator = LinearInterpolator()
        lightAnim?.start()

        mIconImg = openLayout.findViewByIdCompat(R.id.red_packet_icon) as ImageView

    }


    /**
     * 初始化红包视图
     */
    private fun initRedPacketLayout() {
        redPacketLayout = mRootView.findViewById(R.id.red_packet_layout)

        usernameTxt = redPacketLayout.findViewByIdCompat(R.id.user_name_txt) as TextView
        moneyTxt = redPacketLayout.findViewByIdCompat(R.id.money_txt) as TextView
        // This uses the same id as the open button, but the lookup is scoped to redPacketLayout.
        confirmRb = redPacketLayout.findViewById(R.id.ensure_btn)
        confirmRb.setOnClickListener {
            // Confirm only dismisses the dialog; the listener then hears about it through
            // onDismiss.
            dismissAllowingStateLoss()
        }
    }

    /**
     * These fields are assigned during onViewCreated, so calling showRedPacketLayout before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var openRcb: Button
    private lateinit var mLightImg: ImageView
    private lateinit var mIconImg: ImageView
    private lateinit var usernameTxt: TextView
    private lateinit var moneyTxt: TextView
    private lateinit var confirmRb: Button

    /**
     * 显示领取红包界面
     */
    fun showRedPacketLayout(userName: String?, money: String?) {

        usernameTxt.text = userName
        moneyTxt.text = getString(R.string.red_packet_money, money)
        // The pivot is half the screen size, which is the layout's centre when it fills the
        // MATCH_PARENT window set up in onCreateDialog, so the scale grows from the middle.
        redPacketLayout.pivotX =  UiUtils.getScreenWidth(context) / 2.0f
        redPacketLayout.pivotY =  UiUtils.getScreenHeight(context) / 2.0f
        openLayout.animate().alpha(0f).setDuration(200).start()
        openLayout.visibility = View.GONE
        redPacketLayout.visibility = View.VISIBLE
        // This animates scale and alpha up to 1.0 over 600 ms from whatever values the layout
        // currently has.
        redPacketLayout.animate().setDuration(600).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).start()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onDestroyView() {
        // The infinite light animation is cancelled so it does not keep running against a
        // destroyed view.
        lightAnim?.cancel()
        super.onDestroyView()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        val window = dialog.window
        // requestFeature has to happen before content is set, which is why it is done here, before
        // the view is attached. The zero padding, transparent background and MATCH_PARENT size
        // leave only the layout's own visuals across the whole window.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val layoutParams = window?.attributes
        layoutParams?.windowAnimations = R.style.dialog_scale_anim
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes = layoutParams

        return dialog
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The listener is notified for every dismissal, whatever caused it.
        mListener?.onDismiss()
    }


    interface OpenRedPacketDialogListener : BaseDialogListener {
        // 用户点击拆红包按钮
        fun onOpenClicked()
        // 红包弹窗的消失
        fun onDismiss()
    }

}
