/*
 * Shows a dialog that celebrates newly earned points by animating a large coin, light effects and
 * a description panel, then counting the displayed number up from zero to the point total. The
 * total travels in the arguments Bundle that makeFragment fills, and newPoints reads it back on
 * each access. onViewCreated binds the views, wires both buttons, and then starts every animation
 * in the same pass. The count-up starts only when the description panel finishes scaling in. Both
 * buttons dismiss the dialog, and the look-coins button first opens the check-in page when a URL
 * is configured.
 */
package com.ss.android.evvidex.mine.home.pointStatus

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName

import kotlin.jvm.JvmStatic

import platform.android.extension.noDoubleClick

@PageName("point_status_dialog")
class PointStatusDialogFragment : BaseDialogFragment() {

    /**
     * requireArguments throws when no Bundle is set, so this is readable only on instances made
     * through makeFragment or given arguments some other way; a missing key yields 0.
     */
    val newPoints: Int
        get() = requireArguments().getInt(ARG_NEW_POINTS)

    private lateinit var mFlPointStatusContainer: FrameLayout
    private lateinit var mIvCoinIcon: ImageView
    private lateinit var mIvLittleCoin: ImageView
    private lateinit var mIvBackgroundLight: ImageView
    private lateinit var mIvForegroundLightLeft: ImageView
    private lateinit var mIvForegroundLightRight: ImageView
    private lateinit var mIvForegroundLightSpot: ImageView
    private lateinit var mFlPointDescView: FrameLayout
    private lateinit var mTvPointDesc: TextView
    private lateinit var mTvLookCoinsBtn: TextView
    private lateinit var mTvCloseBtn: TextView

    /**
     * The safe calls skip both settings when no dialog exists yet, and the transparent drawable
     * stops the window's default background from drawing behind the inflated layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_layout_point_status, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initListeners()
        startAnimation()
    }

    private fun initViews(rootView: View) {
        mFlPointStatusContainer = rootView.findViewById(R.id.fl_point_status_container)
        mIvCoinIcon = rootView.findViewById(R.id.iv_coin_icon)
        mIvLittleCoin = rootView.findViewById(R.id.iv_little_icon)
        mIvBackgroundLight = rootView.findViewById(R.id.iv_background_light)
        mIvForegroundLightLeft = rootView.findViewById(R.id.iv_foreground_light_left)
        mIvForegroundLightRight = rootView.findViewById(R.id.iv_foreground_light_right)
        mIvForegroundLightSpot = rootView.findViewById(R.id.iv_foreground_light_spot)
        mFlPointDescView = rootView.findViewById(R.id.fl_point_desc_container)
        mTvPointDesc = rootView.findViewById(R.id.tv_point_desc)
        mTvLookCoinsBtn = rootView.findViewById(R.id.tv_look_coins_btn)
        mTvCloseBtn = rootView.findViewById(R.id.tv_close_btn)
    }

    private fun initListeners() {
        // A null setting becomes an empty string and is skipped, so only a non-blank URL is parsed
        // and opened, and the dialog is dismissed in every case.
        mTvLookCoinsBtn.noDoubleClick {
            var checkInUrl = AppSettingManager.checkinUrl ?: ""
            if (checkInUrl.isNotEmpty() && !checkInUrl.isBlank()) {
                val urlEntity = BridgeUtil.parseWebViewUrl(checkInUrl)
                BridgeUtil.openPageFromType(context, null, urlEntity, "")
            }
            dismissAllowingStateLoss()
        }
        mTvCloseBtn.noDoubleClick {
            dismissAllowingStateLoss()
        }
    }

    private fun startAnimation() {
        // 大金币显示动画 + 自旋转
        val bigCoinAnimSet = AnimationSet(true)
        val bigCoinShowAnim = AnimationUtils.loadAnimation(activityContext, R.anim.point_status_coin_show_scale) as ScaleAnimation
        val bigCoinSpinAnim = CoinSpinAnim().apply {
            repeatCount = 2
        }
        bigCoinAnimSet.apply {
            addAnimation(bigCoinShowAnim)
            addAnimation(bigCoinSpinAnim)
        }
        // 小金币特效显示动画
        val littleCoinAlphaAnim = AlphaAnimation(0f, 1f).apply {
            // Starts 200 ms in and fades over 200 ms, so the little coin is fully opaque at 400
            // ms.
            startOffset = 200
            duration = 200
        }
        // 光晕出现动画
        val lightAlphaAnim = AlphaAnimation(0f, 1f).apply {
            // Fades in from 300 ms to 400 ms. This one instance is started on the background and
            // both foreground light views, so all three fade in together.
            startOffset = 300
            duration = 100
        }
        val lightSpotAnim = AnimationUtils.loadAnimation(activityContext, R.anim.point_status_light_spot_show_scale) as ScaleAnimation
        val pointDescAnim = AnimationUtils.loadAnimation(activityContext, R.anim.point_status_desc_show_scale) as ScaleAnimation
        // Tying the count-up to the end of this scale means the number changes only once the panel
        // is fully shown.
        pointDescAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // Animates from 0 to newPoints over 400 ms; for newPoints = 50 the text steps up
                // through intermediate values and ends at "50", and for 0 it stays "0".
                ValueAnimator.ofInt(0, newPoints).apply {
                    addUpdateListener {
                        // animatedValue is typed as Any, and the string round trip turns it back
                        // into an Int.
                        val value = it.animatedValue.toString().toInt()
                        mTvPointDesc.text = value.toString()
                    }
                    duration = 400
                }.start()
            }
        })
        // All views start in the same frame, and the staggered appearance comes only from the
        // start offsets above and in the loaded anim resources.
        mIvCoinIcon.startAnimation(bigCoinAnimSet)
        mIvLittleCoin.startAnimation(littleCoinAlphaAnim)
        mIvBackgroundLight.startAnimation(lightAlphaAnim)
        mIvForegroundLightLeft.startAnimation(lightAlphaAnim)
        mIvForegroundLightRight.startAnimation(lightAlphaAnim)
        mIvForegroundLightSpot.startAnimation(lightSpotAnim)
        mFlPointDescView.startAnimation(pointDescAnim)
    }

    companion object {
        private const val ARG_NEW_POINTS = "new_points"

        @JvmStatic
        fun makeFragment(newPoints: Int): PointStatusDialogFragment {
            // Keeping the count in arguments rather than a field lets it survive when the system
            // recreates the fragment from saved state.
            return PointStatusDialogFragment().apply {
                arguments = Bundle().apply { putInt(ARG_NEW_POINTS, newPoints) }
            }
        }

    }
}
