/*
 * Shows one camera medal card in one of three looks, chosen by cameraStatus: progress with an
 * unlock link, progress with a claim button, or the claimed state. setData fills the texts and
 * both icons and wires the action button. A locked medal opens its unlock page; an unclaimed one
 * sends an obtain request through MedalHttpAgent. On success it posts an ObtainMedalEvent and
 * playAnim grows the medal, fades in the active icon, sweeps a shimmer over it and cross-fades the
 * texts into the claimed look. The click handler and the request callbacks share the animHasShow
 * and isRequiring flags.
 */
package com.ss.android.evvidex.medal.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.animation.PathInterpolatorCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.MedalLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.view.ShimmerFrameLayout
import com.ss.android.evvidex.medal.agent.MedalHttpAgent
import com.ss.android.evvidex.medal.model.CameraMedalModel
import com.ss.android.evvidex.medal.model.ObtainMedalEvent
import com.ss.android.evvidex.medal.model.UserCameraMedalModel

import de.greenrobot.event.EventBus

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.IResult

import rx.functions.Action0

class WearingMedalView : ConstraintLayout {

    /**
     * Set to true when the obtain request succeeds. After that, the claim button never sends
     * another request from this view.
     */
    private var animHasShow = false

    /**
     * Each assignment rebinds the dismiss icon's click to the new value. The lambda captures
     * value, so assigning null leaves a click that does nothing. The locked-medal flow also calls
     * this after trying to open the unlock page.
     */
    var cancelAction: Action0? = null
        set(value) {
            field = value
            cancelIv.noDoubleClick {
                value?.call()
            }
        }

    /**
     * True while an obtain request is in flight, so repeated taps do not start overlapping
     * requests.
     */
    private var isRequiring = false

    private var mModel: UserCameraMedalModel? = null

    private val medalDrawableLayout by bind<MedalShimmerFrameLayout>(R.id.sfl_medal)
    private val medalContentIv by bind<ViewGroup>(R.id.ll_wearing_medal_content)
    private val medalUnwearIv by bind<ImageView>(R.id.iv_medal_unwear)
    private val medalWearingIv by bind<ImageView>(R.id.iv_medal_wear)
    private val cancelIv by bind<ImageView>(R.id.iv_dismiss_wearing_medal)
    private val wearMedalTv by bind<TextView>(R.id.tv_wearing_medal)
    private val wearingMedalTipTv by bind<TextView>(R.id.tv_medal_wearing_tip)
    private val wearingMedalReasonTv by bind<TextView>(R.id.tv_medal_wearing_reason)
    private val medalDescriptionTv by bind<TextView>(R.id.tv_medal_description)
    private val medalNameTv by bind<TextView>(R.id.tv_medal_name)
    /**
     * playAnim animates its scaleX from 0 to 1 and reads each frame's value as the shimmer
     * progress.
     */
    private val fakeAnimView by bind<View>(R.id.fakeAnimView)

    private val showAnimationAlways = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        // Inflates into this view with attachToRoot set to true before initView runs, because
        // every bound view lookup needs these children to exist.
        LayoutInflater.from(context).inflate(R.layout.widget_wearing_model, this, true)
        initView()
    }

    /**
     * Hides the active icon and the two claimed texts, so the starting look is the unclaimed one.
     * Gives the medal and content area empty click handlers so taps on them do nothing.
     */
    private fun initView() {
        medalWearingIv.alpha = 0f
        wearingMedalReasonTv.alpha = 0f
        wearingMedalTipTv.alpha = 0f
        medalDrawableLayout.noDoubleClick {}
        medalContentIv.noDoubleClick { }
    }

    /**
     * If cameraMedalModel is null, nothing visible changes. pageLifecycle scopes the image loads
     * and the obtain request. The fragment supplies the activity used to open the unlock page, and
     * enterFrom is passed to every log call.
     */
    fun setData(
        pageLifecycle: PageLifecycle,
        fragment: BaseDialogFragment,
        pageName: String,
        enterFrom: String,
        medalModel: UserCameraMedalModel
    ) {
        mModel = medalModel
        medalModel.cameraMedalModel?.also {
            medalNameTv.text = it.cameraName
            // One transparent drawable is shared by both image loads.
            val transColor = ColorDrawable(medalUnwearIv.context.resources.getColor(R.color.transparent))
            ImageLoaderUtils.displayImage(pageLifecycle, it.iconActiveUrl, medalWearingIv, transColor)
            ImageLoaderUtils.displayImage(pageLifecycle, it.iconInactiveUrl, medalUnwearIv, transColor)
            if (showAnimationAlways) {
                medalModel.cameraStatus = 1
            }
            // Statuses 0 and 1 both show the progress text and differ only in the button's action.
            // Statuses 2 and 3 show the claimed look directly. Any other value leaves the views as
            // initView set them.
            when (medalModel.cameraStatus) {
                0 -> {
                    medalWearingIv.alpha = 0f
                    wearingMedalReasonTv.alpha = 0f
                    wearingMedalTipTv.alpha = 0f
                    medalDescriptionTv.text = genProgressString(medalModel, it)
                    wearMedalTv.text = it.toLockText
                    wearMedalTv.noDoubleClick { v ->
                        MedalLogHelper.medalOperation(it.id, enterFrom, "go_unlock")

                        // If the URL does not parse or the fragment has no activity, the tap does
                        // nothing. Otherwise the card is dismissed through cancelAction whether or
                        // not the page opened, and the event carrying true is posted only when it
                        // did.
                        BridgeUtil.parseWebViewUrl(it.toLockUrl)?.let { entity ->
                            fragment.activity?.let { it1 ->
                                val isOpen = BridgeUtil.openPageFromType(it1, fragment, entity, pageName)
                                cancelAction?.call()
                                if (isOpen) {
                                    EventBus.getDefault().post(ObtainMedalEvent(medalModel.cameraId,true))
                                }
                            }
                        }
                    }
                }
                1 -> {
                    medalWearingIv.alpha = 0f
                    wearingMedalReasonTv.alpha = 0f
                    wearingMedalTipTv.alpha = 0f
                    medalDescriptionTv.text = genProgressString(medalModel, it)
                    // The reason and tip texts are filled now but stay invisible until playAnim
                    // fades them in.
                    wearingMedalReasonTv.text = it.unlockedText
                    wearingMedalTipTv.setText(it.obtainedText)
                    wearMedalTv.text = "领取"
                    wearMedalTv.noDoubleClick { v ->
                        if (showAnimationAlways) {
                            playAnim()
                        }
                        // Both guards must be false: animHasShow blocks a second claim after
                        // success, and isRequiring blocks a request while one is pending.
                        if (!animHasShow && !isRequiring) {
                            isRequiring = true
                            MedalLogHelper.medalOperation(it.id, enterFrom, "go_receive")
                            //解锁一枚未领取的勋章
                            MedalHttpAgent.obtainMedal(
                                medalModel.cameraId,
                                object : SimpleJsonResponseHandler() {
                                    override fun lifecycle(): PageLifecycle? {
                                        return pageLifecycle
                                    }

                                    // Posts the event first, then marks the medal claimed and
                                    // plays the transition once.
                                    override fun success() {
                                        EventBus.getDefault().post(ObtainMedalEvent(medalModel.cameraId))
                                        animHasShow = true
                                        playAnim()
                                    }

                                    // Calls the base end first, then releases the in-flight guard.
                                    // If success already ran, animHasShow still blocks further
                                    // taps.
                                    override fun end(iResult: IResult) {
                                        super.end(iResult)
                                        isRequiring = false
                                    }
                                })

                        }
                    }
                }
                // Shows the final frame of playAnim without animating: active icon, reason and tip
                // visible, description and button hidden.
                2, 3 -> {
                    medalWearingIv.alpha = 1f
                    wearingMedalReasonTv.alpha = 1f
                    wearingMedalTipTv.alpha = 1f
                    medalDescriptionTv.alpha = 0f
                    wearMedalTv.alpha = 0f
                    wearingMedalReasonTv.text = it.unlockedText
                    wearingMedalTipTv.text = it.obtainedText
                }
            }
        }
    }

    /**
     * Builds lockedText, a newline and a fixed label, then progress and threshold joined by a
     * slash.
     */
    private fun genProgressString(medalModel: UserCameraMedalModel, it: CameraMedalModel): SpannableStringBuilder {
        var text = it.lockedText + "\n当前进度："
        // the progress numbers after the label are shown in bold
        val boldStart = text.length
        // boldStart is taken before progress is appended, so the span covers exactly the
        // "progress/threshold" part.
        text += medalModel.progress
        text += "/" + it.threshold
        // Example: lockedText "Shoot 5", progress 2 and threshold 5 give a text ending in "2/5".
        // The span runs from the index of "2" to the end.
        val spannableStringBuilder = SpannableStringBuilder(text)
        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start bold and text appended
        // after its end plain.
        spannableStringBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            boldStart,
            text.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * Timeline from start: scale up 0–500 ms, active icon fade 200–600, shimmer sweep 200–600,
     * scale down 750–950, text cross-fade 800–900.
     */
    fun playAnim() {
        AnimatorSet().apply {
            // Resets the transforms so a replay starts from the resting medal rather than wherever
            // the last run stopped.
            medalDrawableLayout.scaleX = 1f
            medalDrawableLayout.scaleY = 1f
            medalDrawableLayout.translationY = 0f
            medalDrawableLayout.translationX = 0f
            var biOut = PathInterpolatorCompat.create(0.14f, 1f, 0.34f, 1f);
            var scaleX = medalDrawableLayout.scale(
                "scaleX",
                1f,
                1.5f,
                500, 0,
                interpolator = biOut
            ).apply {
                // rate maps scale 1→1.5 onto 0→1. For example, scale 1.25 gives rate 0.5 and
                // translationY -15, and scale 1.5 gives -30.
                addUpdateListener {
                    val scale = it.animatedValue
                    if (scale is Float) {
                        val rate = (scale - 1f) / (1.5f - 1f)
                        medalDrawableLayout.translationY = -30 * rate
                        // The animator drives only scaleX by itself, so this listener copies the
                        // value to scaleY to keep the medal uniform.
                        medalDrawableLayout.scaleX = scale
                        medalDrawableLayout.scaleY = scale
                    }
                }
            }
            // Pivoting at the bottom centre makes the medal grow upward from its bottom edge while
            // translationY lifts it further.
            medalDrawableLayout.pivotX = (medalDrawableLayout.width / 2).toFloat()
            medalDrawableLayout.pivotY = medalDrawableLayout.height.toFloat()
            // The listener sets alpha from each frame's value, so the active icon reaches full
            // opacity 600 ms after start.
            var showWearedAlpha = medalWearingIv.alpha(0f, 1f, 400, 200)
            showWearedAlpha.addUpdateListener {
                val scale = it.animatedValue
                if (scale is Float) {
                    medalWearingIv.alpha = scale
                }
            }

            medalDrawableLayout.apply {
                baseAlpha = 1f
                duration = 400
                dropoff = 0f
                intensity =  0.2f
                tilt = -45f
                // With auto-start off, the shimmer runs only when the progress listener below
                // starts it.
                isAutoStart = false
                angle = ShimmerFrameLayout.MaskAngle.CW_90
                repeatMode = Animation.RESTART
                maskShape = ShimmerFrameLayout.MaskShape.LINEAR
            }
            var biOut2 = PathInterpolatorCompat.create(0.45f, 0.05f, 0.55f, 0.95f);
            // Each frame of this 0→1 animation starts the shimmer and uses the frame's value as
            // the shimmer percent, so the sweep crosses the medal between 200 and 600 ms.
            var startShimmer = fakeAnimView.scale("scaleX", 0f, 1f, 400, 200, interpolator = biOut2).apply {
                addUpdateListener {
                    val scale = it.animatedValue
                    if (scale is Float) {
                        medalDrawableLayout.startShimmerAnimation()
                        medalDrawableLayout.percent = scale.toFloat()
                    }
                }
            }
            var biOut3 = PathInterpolatorCompat.create(0.45f, 0.05f, 0.55f, 0.95f);
            // Starts at 750 ms, while the medal is still held at 1.5 from the first scale. It ends
            // at 1 by 950 ms, and the same rate mapping brings translationY back to 0.
            val scaleX2 = medalDrawableLayout.scale(
                "scaleX",
                1.5f,
                1f,
                200, 750,
                interpolator = biOut3
            ).apply {
                addUpdateListener {
                    val scale = it.animatedValue
                    if (scale is Float) {
                        val rate = (scale - 1f) / (1.5f - 1f)
                        medalDrawableLayout.translationY = -30 * rate
                        medalDrawableLayout.scaleX = scale
                        medalDrawableLayout.scaleY = scale
                    }
                }
            }

            // Over 800–900 ms, each frame value v sets the description and button to 1 - v and the
            // reason and tip to v. For example, v = 0.3 gives 0.7 and 0.3.
            val fullAnim = wearingMedalReasonTv.alpha(0f, 1f, 100, 800).apply {
                addUpdateListener {
                    val scale = it.animatedValue
                    if (scale is Float) {
                        medalDescriptionTv.setAlpha(1 - scale)
                        wearMedalTv.setAlpha(1 - scale)
                        wearingMedalReasonTv.setAlpha(scale)
                        wearingMedalTipTv.setAlpha(scale)
                    }
                }
            }
            // All animators are started together, and each one's startDelay sets its place in the
            // timeline.
            playTogether(scaleX, showWearedAlpha, startShimmer, scaleX2, fullAnim)
            start()
        }


    }

    /**
     * Builds an ObjectAnimator for the named float property with the given duration, delay and
     * interpolator (linear by default). The caller must start it.
     */
    private fun View.scale(
        propertyName: String,
        from: Float,
        to: Float,
        time: Long,
        delayTime: Long,
        interpolator: Interpolator = LinearInterpolator()
    ): ObjectAnimator {
        val translation = ObjectAnimator.ofFloat(this, propertyName, from, to)
        translation.interpolator = interpolator
        translation.startDelay = delayTime
        translation.duration = time
        return translation
    }

    /**
     * Same as scale, but always for the "alpha" property.
     */
    private fun View.alpha(
        from: Float,
        to: Float,
        time: Long,
        delayTime: Long,
        interpolator: Interpolator = LinearInterpolator()
    ): ObjectAnimator {
        val translation = ObjectAnimator.ofFloat(this, "alpha", from, to)
        translation.interpolator = interpolator
        translation.startDelay = delayTime
        translation.duration = time
        return translation
    }

}
