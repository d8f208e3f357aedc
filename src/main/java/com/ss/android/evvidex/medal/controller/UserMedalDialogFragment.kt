/*
 * Shows a full-screen medal popup built from a UserMedalPopupResultModel passed through fragment
 * arguments. newInstance packs the model and page refer into arguments, and parseArgs reads the
 * model back. initializeView places a UserMedalDialogView in the content frame and wires its
 * detail and close actions. onStart sizes the window to the screen and plays a scale-and-fade
 * entrance. Confirm and cancel outcomes go to a UserMedalDialogListener, which is kept only when
 * the listener handed over implements that interface.
 */
package com.ss.android.evvidex.medal.controller

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.TCBundleBuilder
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.medal.model.UserMedalPopupResultModel
import com.ss.android.evvidex.medal.view.UserMedalDialogView

import platform.android.extension.bind
import platform.android.extension.noDoubleClick

class UserMedalDialogFragment : BaseDialogFragment(), BaseDialogFragment.BaseDialogListener {
    companion object {
        /**
         * Argument key for the serialized popup model; parseArgs reads it back with the same key.
         */
        private const val DIALOG_MODEL = "dialog_model"

        @JvmStatic
        fun newInstance(refer: String, data: UserMedalPopupResultModel): UserMedalDialogFragment {
            val fragment = UserMedalDialogFragment()
            val bundle = TCBundleBuilder()
                .appendPageRefer(refer)
                .appendObject(DIALOG_MODEL, data)
                .build()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays null unless onReceiveDialogListener receives a UserMedalDialogListener, and every call
     * through it is null-safe.
     */
    private var listener: UserMedalDialogListener? = null

    private val closeIv: ImageView? by bind(R.id.dialog_close)
    private val containerFl: FrameLayout? by bind(R.id.dialog_content)

    private var contentView: UserMedalDialogView? = null

    private var data: UserMedalPopupResultModel? = null

    interface UserMedalDialogListener: BaseDialogListener {

        fun onConfirmClicked()

        fun onCancelClicked()
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        // Listeners of other BaseDialogListener types are ignored, so the previous value stays in
        // place.
        if (listener is UserMedalDialogListener) {
            this.listener = listener
        }
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        // A missing or wrongly typed entry becomes null through the safe cast, and the dialog then
        // dismisses itself instead of throwing.
        data = arguments?.getSerializable(DIALOG_MODEL) as? UserMedalPopupResultModel
        if (data == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // A transparent background and a screen-sized window remove the default dialog frame
            // and inset, so only the inflated layout draws.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layoutParams: WindowManager.LayoutParams = it.attributes
            layoutParams.width = ScreenUtil.getScreen_width()
            layoutParams.height = ScreenUtil.getScreen_Height()
            it.attributes = layoutParams
        }

        // Runs on every onStart, so the entrance animation replays each time the dialog becomes
        // visible again, such as after returning from background.
        showAnim()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the layout's root layout params are not applied
        // against any container.
        return LayoutInflater.from(context).inflate(R.layout.dialog_fragment_user_medal, null)
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        contentView = UserMedalDialogView(view.context)
        // The medal view gets a fixed 300dp width and its own content height; at density 3.0 that
        // width is 900px.
        containerFl?.addView(contentView, FrameLayout.LayoutParams((300.dp).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))

        contentView?.detailClickAction = platform.util.action.Action0 {
            // Navigation, the confirm callback and the dismiss happen only when the login check
            // reports true; otherwise the dialog stays open.
            TCLoginDelegate.checkLogin(this) {
                if (it) {
                    // If no page refer is available, the medal page is skipped, but the confirm
                    // callback and the dismiss still run.
                    toPageRefer()?.let { pageRefer ->
                        startActivity(UserMedalActivity.makeIntent(view.context, pageRefer, AccountManager.userId))
                    }
                    listener?.onConfirmClicked()
                    dismissAllowingStateLoss()
                }
            }
        }

        contentView?.update(this, data!!)

        // dismissAllowingStateLoss does not go through onCancel, so the close button reports
        // onCancelClicked once, here.
        closeIv?.noDoubleClick {
            dismissAllowingStateLoss()
            listener?.onCancelClicked()
        }
    }

    /**
     * Scales the whole fragment view from 0.5 to 1 and fades it from 0 to 1, both over 450 ms.
     */
    private fun showAnim() {
        val set = AnimatorSet()

        val animator1 = ValueAnimator.ofFloat(0.5f, 1f).setDuration(450).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The control point y of 1.3 makes the curve pass above 1 before settling, so the
                // scale briefly overshoots full size; before Lollipop the animator's default
                // accelerate-decelerate curve is used.
                interpolator = PathInterpolator(0.3f, 1.3f, 0.3f, 1f)
            }

            addUpdateListener {
                val number = it.animatedValue as Float
                view?.scaleX = number
                view?.scaleY = number
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // End and cancel both pin the final value to 1, so the view never stays partly
                // scaled if the animation is interrupted.
                override fun onAnimationEnd(animation: Animator?) {
                    view?.scaleX = 1f
                    view?.scaleY = 1f
                }

                override fun onAnimationCancel(animation: Animator?) {
                    view?.scaleX = 1f
                    view?.scaleY = 1f
                }

                override fun onAnimationStart(animation: Animator?) {
                    // Setting the start value here avoids a frame at full size before the first
                    // update arrives.
                    view?.scaleX = 0.5f
                    view?.scaleY = 0.5f
                }
            })

        }

        val animator2 = ValueAnimator.ofFloat(0f, 1f).setDuration(450).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                interpolator = PathInterpolator(0.3f, 1.3f, 0.3f, 1f)
            }

            addUpdateListener {
                val number = it.animatedValue as Float
                view?.alpha = number
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    view?.alpha = 1f
                }

                override fun onAnimationCancel(animation: Animator?) {
                    view?.alpha = 1f
                }

                override fun onAnimationStart(animation: Animator?) {
                    view?.alpha = 0f
                }
            })

        }

        set.playTogether(animator1, animator2)

        set.start()
    }

    /**
     * Shrinks the view from 1 to 0.1 and fades the content frame out over 300 ms, then dismisses
     * and invokes callback.
     */
    private fun hideAnim(callback: () -> Unit) {
        val set = AnimatorSet()

        val animator1 = ValueAnimator.ofFloat(1f, 0.1f).setDuration(300).apply {
            interpolator = AccelerateDecelerateInterpolator()

            addUpdateListener {
                val number = it.animatedValue as Float
                view?.scaleX = number
                view?.scaleY = number
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    view?.scaleX = 0.1f
                    view?.scaleY = 0.1f
                }

                override fun onAnimationCancel(animation: Animator?) {
                    view?.scaleX = 0.1f
                    view?.scaleY = 0.1f
                }

                override fun onAnimationStart(animation: Animator?) {
                    view?.scaleX = 1f
                    view?.scaleY = 1f
                }
            })

        }

        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Only a completed run dismisses and calls callback; a cancelled set leaves the dialog
            // showing.
            override fun onAnimationEnd(animation: Animator?) {
                dismissAllowingStateLoss()
                callback()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })

        val animator2 = ValueAnimator.ofFloat(1f, 0f).setDuration(300).apply {
            interpolator = AccelerateDecelerateInterpolator()

            addUpdateListener {
                val number = it.animatedValue as Float
                containerFl?.alpha = number
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    view?.alpha = 0f
                }

                override fun onAnimationCancel(animation: Animator?) {
                    view?.alpha = 0f
                }

                override fun onAnimationStart(animation: Animator?) {
                    view?.alpha = 1f
                }
            })

        }

        set.playTogether(animator1, animator2)

        set.start()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A back press or a touch outside cancels the dialog, and that is reported the same way as
        // the close button.
        listener?.onCancelClicked()
    }


}
