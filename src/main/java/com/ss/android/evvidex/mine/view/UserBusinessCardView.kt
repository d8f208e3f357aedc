/*
 * Shows a shadowed card that fades in while its bottom margin grows, hides itself a few seconds
 * later and can be dragged downward to dismiss. init fills the base header views from the feed
 * card's site model. show and hide animate alpha together with the bottom margin. One Runnable,
 * posted three seconds after show ends or after a touch is released, runs the animated hide. A
 * touch cancels that pending hide and drags the view down with translationY; on release the card
 * snaps back, and past a threshold it hides at once. onDraw paints the shadow into the padding
 * that updateRoot reserves.
 */
package com.ss.android.evvidex.mine.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.video.videoController.ViewAnimator
import com.ss.android.evvidex.main.view.viewholder.BaseHeaderView

import platform.http.PageLifecycle

class UserBusinessCardView : BaseHeaderView {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Shadow blur radius in pixels; it also serves as the padding on every side, so the shadow
     * drawn in onDraw has room inside the view's bounds.
     */
    private val blurRadius = 6.getDp()

    constructor(context: Context) : super(context) {
        // A software layer is used so the paint's shadow layer in onDraw renders on shapes, and
        // setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setWillNotDraw(false)
        setClipChildren(false)

        paint!!.style = Paint.Style.FILL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setWillNotDraw(false)
        setClipChildren(false)

        paint!!.style = Paint.Style.FILL
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        setWillNotDraw(false)
        setClipChildren(false)

        paint!!.style = Paint.Style.FILL
    }

    /**
     * Stores the lifecycle and card first, since show() later reads pageLifecycle for logging; if
     * siteModel is null nothing else is updated.
     */
    override fun init(pageLifecycle: PageLifecycle, feedCard: FeedCard) {
        this.pageLifecycle = pageLifecycle
        this.feedCard = feedCard
        feedCard.siteModel?.also {
            updateRoot()
            val icon = it.icon
            val verifications = it.verifications
            val verificationList = it.verificationList
            updateAvatar(icon, verifications, verificationList)
            // Clears the medal, keeps the follow control visible and hides the close control for
            // this card style.
            updateMedal(null)
            updateName(it.name)
            updatePermissionState(it.hasPermission)
            updateTitle(it.verificationList)
            updateFollowVisibility(true)
            updateFollow(it.isFollowing)
            updateCloseVisibility(false)
        }
    }

    override fun updateRoot() {
        getRootView().setBackgroundResource(R.drawable.bg_white_corner_4dp)
        // 9dp vertical padding on the inner root, while the outer blurRadius padding leaves a 6dp
        // ring for the shadow.
        rootView.setPadding(0, 9.getDp().toInt(), 0, 9.getDp().toInt())
        setPadding(blurRadius.toInt(), blurRadius.toInt(), blurRadius.toInt(), blurRadius.toInt())
    }

    override fun updateName(name:String) {
        super.updateName(name)
        // Applied after the base class sets the name, so it replaces whatever typeface that call
        // applied.
        nameView.typeface = Typeface.DEFAULT
    }

    private var downX = 0.0f
    private var downY = 0.0f

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.also {
            val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
            // Drag distance at which the card is dismissed: bottom margin plus half the height,
            // e.g. margin 84px and height 200px gives 84 + 100 = 184px.
            val maxTranslation = layoutParams.bottomMargin + layoutParams.height / 2
            LogcatUtils.e("UserBusinessView - maxTranslation(${layoutParams.bottomMargin} ${layoutParams.height})")
            when(it.actionMasked){
                MotionEvent.ACTION_DOWN -> {
                    downX = it.rawX
                    downY = it.rawY

                    //down时，移除自动收起 Runnable
                    removeCallbacks(hideAction)
                }
                MotionEvent.ACTION_UP -> {
                    // A release short of the threshold animates the card back to its resting
                    // position.
                    if(translationY < maxTranslation){
                        ViewAnimator.putOn(this).translationY(0f)
                    }

                    // up时，自动收起设为3s后
                    postDelayed(hideAction, 3000)
                }
                MotionEvent.ACTION_MOVE -> {
                    val offsetY = it.rawY - downY
                    // Only downward drags move the card; moving up past the start point leaves the
                    // last translation in place.
                    if(offsetY >= 0){
                        ViewAnimator.putOn(this).translationY((it.rawY - downY))
                    }

                    // Once the drag reaches the threshold, the card is hidden immediately without
                    // animation.
                    if(translationY >= maxTranslation){
                        hide(false)
                    }
                }
            }
            // Every non-null event is consumed, so the card keeps the whole gesture and the parent
            // never gets it.
            return true
        }
        return super.onTouchEvent(event)
    }

    // a single Runnable instance, so removeCallbacks can cancel the posted auto-hide
    private val hideAction = Runnable { hide(true) }

    fun show(){
        // Clears any leftover drag offset from an earlier dismissal before fading in.
        translationY = 0f
        ValueAnimator.ofFloat(0f, 1f).also { animator ->
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    val animatedValue = animator.animatedValue as Float
                    alpha = animatedValue
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    // Side margins are 9dp minus blurRadius, i.e. 9 - 6 = 3dp, so with the 6dp
                    // padding the visible card edge sits 9dp from the parent; the bottom margin
                    // grows from 0 to 28dp with the animation.
                    layoutParams.setMargins((9.getDp() - blurRadius).toInt(), 0, (9.getDp() - blurRadius).toInt(), (28.getDp() * animatedValue).toInt())
                    setLayoutParams(layoutParams)
                }
            })
            animator.addListener(object : Animator.AnimatorListener{
                override fun onAnimationEnd(animator: Animator?) {
                    //播放完，重新定义自动收起任务
                    postDelayed(hideAction, 3000L)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    visibility = View.VISIBLE
                }
            })
            animator.duration = 600
            animator.start()

            // Page name and refer fall back to empty strings when there is no lifecycle.
            LogFacade.popupAction(pageLifecycle?.toPageRefer()?.pageName ?: "",
                    pageLifecycle?.toPageRefer()?.pageRefer ?: "", "show", "follow")
        }
    }

    fun hide(isAnimated: Boolean){
        if(isAnimated){
            // Mirror of show(): alpha goes from 1 to 0 and the bottom margin shrinks from 28dp to
            // 0 over 600ms.
            ValueAnimator.ofFloat(1f, 0f).also { animator ->
                animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
                    override fun onAnimationUpdate(animator: ValueAnimator) {
                        val animatedValue = animator.animatedValue as Float
                        alpha = animatedValue

                        val layoutParams = layoutParams as RelativeLayout.LayoutParams
                        layoutParams.setMargins((9.getDp() - blurRadius).toInt(), 0, (9.getDp() - blurRadius).toInt(), (28.getDp() * animatedValue).toInt())
                        setLayoutParams(layoutParams)
                    }
                })
                animator.addListener(object : Animator.AnimatorListener{
                    override fun onAnimationEnd(animator: Animator?) {

                        // Becomes GONE only after the fade ends, so the view stays visible during
                        // the animation.
                        visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })
                animator.duration = 600
                animator.start()
            }
        }else {
            visibility = View.GONE
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The fill color is transparent, so only the translucent black shadow around the rounded
        // rectangle shows. The rectangle is offset by blurRadius to sit inside the padding, has
        // the inner root's size and uses 4dp corners.
        paint!!.setShadowLayer(blurRadius, 0f, 0f, Color.parseColor("#1F000000"))
        paint!!.color = Color.TRANSPARENT
        canvas?.drawRoundRect(blurRadius,
                blurRadius,//起点
                blurRadius + rootView.width,//终点
                blurRadius + rootView.height, 4.getDp(), 4.getDp(), paint);
        // Clears the shadow so later uses of this paint do not inherit it.
        paint!!.clearShadowLayer()
    }
}
