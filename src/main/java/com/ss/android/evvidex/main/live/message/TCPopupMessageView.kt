/*
 * A banner view that slides into place from above, shows a TCPopupMessage's avatar, title, body
 * and one of two buttons, and slides back out after a period, on a tap or on an upward swipe.
 * show() fills the views, starts the entry animation and posts a delayed hide; hide() runs the
 * exit animation, whose end or cancel calls dismiss(); dismiss() reports to onDismiss. The fields
 * mLastAnim, mHideAction, dismissed and mDismissStart are shared by these calls, so a new show()
 * replaces any entry, exit or pending hide still left from the message before.
 */
package com.ss.android.evvidex.main.live.message

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils

/**
 * 全局样式消息通知
 */
class TCPopupMessageView : FrameLayout {

    /**
     * Keeps dismiss() from reporting more than once for each shown message; show() sets it back to
     * false.
     */
    var dismissed = false
    /**
     * Gets true only when more than mMinShowGap (500 ms) passed since show(): shown at 1000 and
     * dismissed at 1700 gives 700 > 500, so true.
     */
    var onDismiss: ((Boolean) -> Unit)? = null

    /**
     * Each constructor inflates the same layout and attaches it to this view, so the bind lookups
     * below find their children.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_global_popup_message, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_global_popup_message, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_global_popup_message, this, true)
    }

    /**
     * 5000 ms, the auto-hide delay used when message.period is zero or negative.
     */
    internal val mMessagePeriod: Long = 1000 * 5
    internal val mAnimDuration: Long = 300

    /**
     * Added to measuredHeight to set how far above its resting place the banner starts and ends.
     */
    private val mMessageMarginTop: Int by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 56f).toInt()
    }

    private var mMinShowGap = 500L

    internal val mAvatarView: AvatarImageView by bind(R.id.global_popup_message_iv_avatar)
    internal val mTitleView: TextView by bind(R.id.global_popup_message_tv_title)
    internal val mDescView: TextView by bind(R.id.global_popup_message_tv_body)
    internal val mMoreRewardView: TextView by bind(R.id.global_popup_message_tv_more_reward)
    internal val mRightBtnView: TextView by bind(R.id.global_popup_message_tv_right_button)
    /**
     * The running entry or exit animation; each show or hide cancels it before replacing it.
     */
    internal var mLastAnim: Animator? = null
    private val mGestureDetector: GestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                // distanceY is the previous position minus the current one, so a positive value
                // means the finger moved up.
                if (distanceY > 0) {
                    //上滑时返回 true，触发隐藏
                    return true
                }
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
        })
    }

    /**
     * Set by hide() before the exit starts, so taps during the exit don't run onClick a second
     * time.
     */
    internal var mDismissStart = false
    private var mShowStartTime = 0L
    private var mHideAction: Runnable? = null

    /**
     * The flags and start time are set at once, while the view work is posted to run later on the
     * view's queue.
     */
    fun show(activity: Activity, message: TCPopupMessage) {
        mDismissStart = false
        mShowStartTime = System.currentTimeMillis()
        post {
            // For a destroyed activity nothing is shown and dismissal is reported straight away.
            if (!activity.isDestroyed) {
                // The avatar shows only when the activity is a BaseActivity and the icon has text.
                if (activity is BaseActivity && !message.icon.isNullOrBlank()) {
                    mAvatarView.setVisible(true)
                    mAvatarView.updateItem(activity, message.icon, 0, mutableListOf())
                } else {
                    mAvatarView.setVisible(false)
                }
                if (!message.title.isNullOrBlank()) {
                    mTitleView.setVisible(true)
                    mTitleView.text = message.title
                } else {
                    mTitleView.setVisible(false)
                }
                if (!message.content.isNullOrBlank()) {
                    mDescView.setVisible(true)
                    mDescView.text = message.content
                } else {
                    mDescView.setVisible(false)
                }
                if (!message.button.isNullOrBlank()) {
                    mMoreRewardView.visibility = View.VISIBLE
                    mMoreRewardView.text = message.button
                } else {
                    mMoreRewardView.visibility = View.GONE
                }
                // When button has text, mMoreRewardView shows and the right button stays hidden,
                // even if buttonText is also set.
                if (!message.buttonText.isNullOrBlank() && message.button.isNullOrBlank()) {
                    //buttonText与button是互斥的
                    mRightBtnView.setVisible(true)
                    mRightBtnView.text = message.buttonText
                    mRightBtnView.noDoubleClick {
                        if (mDismissStart) return@noDoubleClick
                        message.onClick?.invoke(activity)
                        hide(activity)
                    }
                } else {
                    mRightBtnView.setVisible(false)
                }
                dismissed = false
                // A hide still running belongs to the message before, and onDismiss is already this
                // message's, so its listeners go first: cancelling it neither reports this message
                // dismissed nor hides this view.
                mLastAnim?.removeAllListeners()
                mLastAnim?.cancel()
                setVisible(true)
                // For measuredHeight 120 px and a 168 px margin (56dp at density 3), translationY
                // runs from -288 to 0 over 300 ms.
                mLastAnim = ObjectAnimator.ofFloat(this, "translationY", -measuredHeight - mMessageMarginTop.toFloat(), 0f)
                val period = if (message.period > 0) message.period else mMessagePeriod
                mLastAnim?.apply {
                    interpolator = DecelerateInterpolator()
                    this.duration = mAnimDuration
                    start()
                }
                // The previous message's pending hide goes, so it can't cut this one short.
                removeCallbacks(mHideAction)
                mHideAction = Runnable {
                    hide(activity)
                }
                postDelayed(mHideAction, period)
                // A tap anywhere on the banner does what the right button does: it runs onClick
                // with the activity, then hides.
                this.noDoubleClick {
                    if (mDismissStart) return@noDoubleClick
                    message.onClick?.invoke(activity)
                    hide(activity)
                }
            } else {
                dismiss()
            }
        }
    }

    /**
     * Works out whether the message stayed longer than mMinShowGap.
     */
    internal fun dismiss() {
        if (!dismissed) {
            val currentTime = System.currentTimeMillis()
            dismissed = true
            onDismiss?.invoke(currentTime - mShowStartTime > mMinShowGap)
        }
    }

    /**
     * mDismissStart is set before the posted exit runs, so taps are ignored from this call on.
     */
    fun hide(activity: Activity) {
        mDismissStart = true
        if (!activity.isDestroyed) {
            post {
                mLastAnim?.cancel()
                // Exits over 1000 ms with acceleration, toward the same offset that show() entered
                // from.
                mLastAnim = ObjectAnimator.ofFloat(this, "translationY", 0f, -measuredHeight - mMessageMarginTop.toFloat())
                mLastAnim?.apply {
                    interpolator = AccelerateInterpolator()
                    duration = 1000
                    start()
                    // Both end and cancel report dismissal and hide the view, so an exit that is
                    // cut short still reports. show() strips these listeners before it cancels, so
                    // they don't fire for the next message.
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            dismiss()
                            setVisible(false)
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                            dismiss()
                            setVisible(false)
                        }

                        override fun onAnimationRepeat(animation: Animator?) {
                        }
                    })
                }
            }
        } else {
            dismiss()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // An upward swipe hides the banner only when the view's context is an Activity.
        // super.onTouchEvent still runs, so tap handling goes on as well.
        if (mGestureDetector.onTouchEvent(event)) {
            if (context is Activity) {
                hide(context as Activity)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * If the view is detached before any hide finishes, dismissal is still reported once.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dismiss()
    }
}
