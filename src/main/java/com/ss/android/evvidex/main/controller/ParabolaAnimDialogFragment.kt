/*
 * Shows a full-screen dialog holding one image loaded from a TCDialogModel passed in the
 * arguments, and reports the user's choice to a ParabolaAnimDialogListener. newInstance packs the
 * model into the arguments, onCreate reads it back, and initializeView binds the image and the two
 * click handlers. onStart sizes the window and plays the entrance animation on clRoot. Both clicks
 * start hideAnim, which shrinks clRoot and then either fades it or sends it along a curve toward
 * dismissPosition, and dismisses the dialog once the animation set ends.
 */
package com.ss.android.evvidex.main.controller

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.PathInterpolator
import android.content.DialogInterface
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.main.model.TCDialogModel
import kotlin.math.pow
import platform.android.util.ToastUtils

open class ParabolaAnimDialogFragment : BaseDialogFragment() {

    /**
     * Every animation writes to this view, and showAnim runs from onStart, so initializeView must
     * have assigned it before onStart.
     */
    protected lateinit var clRoot: View
    private lateinit var vContent: ImageView
    private lateinit var ivClose: ImageView
    /**
     * Stays null only when the arguments lack "dialog_model", and onCreate then dismisses at once.
     */
    private var data: TCDialogModel? = null
    private var listener: ParabolaAnimDialogListener? = null

    interface ParabolaAnimDialogListener : BaseDialogFragment.BaseDialogListener {
        fun onCancelClicked()
        fun onConfirmClicked()
    }

    /**
     * Only listeners of the narrower type are stored; any other listener is ignored and the
     * previous value is kept.
     */
    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        if (listener is ParabolaAnimDialogListener) {
            this.listener = listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            data = it.getSerializable("dialog_model") as TCDialogModel?
        }
        if (data == null) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Runs on every onStart, so the entrance animation replays each time the fragment starts
     * again, not only on first show.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(0))
            val attributes = window.attributes
            attributes.width = ScreenUtil.getScreen_width()
            attributes.height = ScreenUtil.getScreen_Height()
            window.attributes = attributes
        }
        showAnim()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with a null parent, so the container passed in is not used.
        return LayoutInflater.from(context).inflate(R.layout.dialog_fragment_free_course, null)
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)

        clRoot = view.findViewById(R.id.cl_dialog_root)
        vContent = view.findViewById(R.id.v_dialog_content)
        // RoundedCorners takes its radius in pixels, so the corner size does not scale with screen
        // density.
        GlideApp.with(view.context)
                .load(data!!.imageFile)
                .transform(RoundedCorners(10))
                .listener(object : RequestListener<Drawable> {
                    // A failed image load is reported as a cancel and closes the dialog without
                    // animation; returning true tells Glide the failure is handled, so it does not
                    // apply an error drawable to the target.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        listener?.onCancelClicked()
                        dismissAllowingStateLoss()
                        return true
                    }

                    // Returning false lets Glide put the loaded drawable into vContent as usual.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        return false
                    }

                })
                .into(vContent)
        // The link is opened right after the hide animation starts, not after it ends, so the new
        // page may appear while the dialog is still animating out.
        vContent.setOnClickListener {

            // The safe call makes a null model or null text count as empty, so no toast is shown.
            if (!data?.toastWhenSuccess.isNullOrEmpty()) {
                ToastUtils.show(data!!.toastWhenSuccess)
            }
            listener?.onConfirmClicked()
            hideAnim {

            }
            // A link that does not parse to a bridge model is skipped, and the click still reports
            // confirm and hides the dialog.
            val bridgeModel = BridgeUtil.parseWebViewUrl(data!!.link)
            if (bridgeModel != null) {
                BridgeUtil.openPageFromType(activity, this@ParabolaAnimDialogFragment, bridgeModel, pageName)
            }
            LogFacade.mainConfigDialogPopupAction(pageRefer, "click_into", data?.title ?: "")
        }

        ivClose = view.findViewById(R.id.iv_dialog_close)
        // Reports cancel and animates out; this path does not pass through onCancel, so the
        // listener hears one cancel from here.
        ivClose.setOnClickListener {
            listener?.onCancelClicked()
            hideAnim {

            }
            LogFacade.mainConfigDialogPopupAction(pageRefer, "cancel", data?.title ?: "")
        }

        // Logged on every view initialization, so a recreated view logs "show" again.
        LogFacade.mainConfigDialogPopupAction(pageRefer, "show", data?.title ?: "")
    }


    /**
     * Scale 0.5 to 1 and alpha 0 to 1 run together for 450 ms. The PathInterpolator's first
     * control point has y = 1.3, so the scale briefly passes 1 before it settles. Below Lollipop
     * the animators keep their default interpolator.
     */
    private fun showAnim() {
        val setAnimation = AnimatorSet()

        val animScale = ValueAnimator.ofFloat(0.5f, 1f)
        animScale.duration = 450L
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animScale.interpolator = PathInterpolator(0.3f,1.3f, 0.3f, 1f)
        }
        animScale.addUpdateListener {
            val value = it.animatedValue as Float
            clRoot.scaleX = value
            clRoot.scaleY = value
        }
        animScale.addListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // End and cancel both snap the view to full size, so an interrupted animation never
            // leaves it half scaled.
            override fun onAnimationEnd(animation: Animator?) {
                clRoot.scaleX = 1f
                clRoot.scaleY = 1f
            }

            override fun onAnimationCancel(animation: Animator?) {
                clRoot.scaleX = 1f
                clRoot.scaleY = 1f
            }

            override fun onAnimationStart(animation: Animator?) {
                clRoot.scaleX = 0.5f
                clRoot.scaleY = 0.5f
            }
        })

        val animAlpha = ValueAnimator.ofFloat(0f, 1f)
        animAlpha.duration = 450L
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animAlpha.interpolator = PathInterpolator(0.3f,1.3f, 0.3f, 1f)
        }
        animAlpha.addUpdateListener {
            val value = it.animatedValue as Float
            clRoot.alpha = value
        }
        animAlpha.addListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                clRoot.alpha = 1f
            }

            override fun onAnimationCancel(animation: Animator?) {
                clRoot.alpha = 1f
            }

            override fun onAnimationStart(animation: Animator?) {
                clRoot.alpha = 0f
            }
        })

        setAnimation.playTogether(animScale, animAlpha)
        setAnimation.start()
    }



    /**
     * Scale goes from 1 to 0.1 over 300 ms, paired with either a curved exit or a plain fade. Only
     * the set's end listener dismisses and then calls callback, so the callback runs after the
     * dismiss request. The set's length is its longest child: 600 ms with the curve, 300 ms with
     * the fade.
     */
    fun hideAnim(callback: () -> Unit) {
        val setAnimation = AnimatorSet()

        val animScale = ValueAnimator.ofFloat(1f, .1f)
        animScale.duration = 300L
        animScale.interpolator = AccelerateDecelerateInterpolator()
        animScale.addUpdateListener {
            val value = it.animatedValue as Float
            clRoot.scaleX = value
            clRoot.scaleY = value
        }
        animScale.addListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                clRoot.scaleX = .1f
                clRoot.scaleY = .1f
            }

            override fun onAnimationCancel(animation: Animator?) {
                clRoot.scaleX = .1f
                clRoot.scaleY = .1f
            }

            override fun onAnimationStart(animation: Animator?) {
                clRoot.scaleX = 1f
                clRoot.scaleY = 1f
            }
        })
        setAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                dismissAllowingStateLoss()
                callback()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        // The halved screen size is used as the start point, and dismissPosition as the end point.
        // For example, a size of 1080 by 2340 gives a start of 540, 1170.
        if (data?.dismissPosition != null) {
            val ret = ScreenUtil.getScreenSize(context)
            ret[0] /= 2
            ret[1] /= 2
            val animParabola = createParabola(ret, data!!.dismissPosition!!)
            setAnimation.playTogether(animScale, animParabola)
        } else {
            // Without a target position the dialog just fades out while it shrinks, over the same
            // 300 ms.
            val animAlpha = ValueAnimator.ofFloat(1f, 0f)
            animAlpha.duration = 300L
            animAlpha.interpolator = AccelerateDecelerateInterpolator()
            animAlpha.addUpdateListener {
                val value = it.animatedValue as Float
                this@ParabolaAnimDialogFragment.clRoot.alpha = value
            }
            animAlpha.addListener(object: Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    clRoot.alpha = 0f
                }

                override fun onAnimationCancel(animation: Animator?) {
                    clRoot.alpha = 0f
                }

                override fun onAnimationStart(animation: Animator?) {
                    clRoot.alpha = 1f
                }
            })
            setAnimation.playTogether(animScale, animAlpha)
        }

        setAnimation.start()
    }

    /**
     * Moves clRoot by the offset from startLocation to endLocation while fading it from 1 to 0
     * over 600 ms. X grows linearly with the fraction, while Y follows a quarter circle, sqrt(1 -
     * (f - 1)^2), which covers most of its distance early. Together they bend the path into a
     * curve.
     */
    private fun createParabola(startLocation: IntArray, endLocation: IntArray): Animator {
        LogcatUtils.e("MainDialogManager createParabola - startLocation(${startLocation.contentToString()}), " +
                "endLocation(${endLocation.contentToString()})")

        val animator = ValueAnimator.ofFloat(0f, 1f)
        // With a start of 540, 1170 and an end of 900, 200, x = 360 and y = -970. At fraction 0.5
        // the view sits at translationX 180 and translationY -840 (because sqrt(0.75) is about
        // 0.866), with alpha 0.5.
        val x = endLocation[0] - startLocation[0]
        val y = endLocation[1] - startLocation[1]
        animator.duration = 600L
        animator.addUpdateListener { ani ->
            val fraction = ani.animatedValue as Float
            clRoot.translationX = x * fraction
            // sqrt(1 - pow(fraction - 1, 2))
            clRoot.translationY = y * Math.pow((1f - (fraction - 1).pow(2)).toDouble(), .5).toFloat()
            clRoot.alpha = (1 - fraction)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                clRoot.translationX = x.toFloat()
                clRoot.translationY = y.toFloat()
                clRoot.alpha = 0f
            }

            // On cancel the view is only made invisible, so its translation stays wherever the
            // curve stopped.
            override fun onAnimationCancel(animation: Animator?) {
                clRoot.alpha = 0f
            }

            override fun onAnimationStart(animation: Animator?) {
                clRoot.translationX = 0f
                clRoot.translationY = 0f
                clRoot.alpha = 1f
            }
        })
        return animator
    }

    /**
     * Called when the dialog itself is cancelled, for example by the back key or a touch outside
     * when the dialog is cancelable. It maps that to the same listener callback as the close
     * button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelClicked()
    }

    /**
     * Skips the dismiss when the fragment has no fragment manager, so the early dismiss in
     * onCreate and the late animation end do nothing once the fragment is detached.
     */
    override fun dismissAllowingStateLoss() {
        if (fragmentManager != null) {
            super.dismissAllowingStateLoss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(refer: String, data: TCDialogModel, cancelable: Boolean): ParabolaAnimDialogFragment {
            val fragment = ParabolaAnimDialogFragment()
            val bundle = Bundle()
            BaseDialogFragment.putCancelableParam(bundle, cancelable)
            bundle.putString("referer", refer)
            bundle.putSerializable("dialog_model", data)
            fragment.arguments = bundle
            return fragment
        }
    }
}
