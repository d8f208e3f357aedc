/*
 * Spawns small icon views in the bottom-right corner and moves each one up to the top edge along a
 * random curve, repeating on a timer while started. startMyAnimationSet posts a delayed message to
 * a main-looper handler. handleMsg answers it by spawning one icon through setHeart and re-posts
 * itself until stopMyAnimationSetSafe sets stopped and drops pending messages. Each icon plays a
 * fade and scale entry, then a path animation. When the animation ends, the icon is removed and
 * put into the optional RecycleBin, and setHeart takes it back for reuse.
 */
package com.ss.android.evvidex.photomovie.view

import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.nineoldandroids.animation.Animator
import com.nineoldandroids.animation.AnimatorListenerAdapter
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator
import com.nineoldandroids.animation.ValueAnimator
import com.ss.android.evvidex.R
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.ui.tools.RecycleBin
import java.util.Random

class BubbingLayout : RelativeLayout, WeakHandler.IHandler {
    /**
     * These defaults stay in use until a positive measured size replaces them; random.nextInt
     * needs them to be positive.
     */
    private var mWidth = 200
    private var mHeight = 200

    private val drawables = ArrayList<Drawable>(ITEM_SIZE)
    private val random = Random()
    private val line = LinearInterpolator()
    private var dHeight: Int = 0
    private var dWidth: Int = 0
    private var lp: LayoutParams? = null
    private var mRecycleBin: RecycleBin<View>? = null

    private val KEY_RECYCLE_IMAGE_VIEW = R.id.bubbing_reycle_id

    /**
     * Starts true so the first startMyAnimationSet call schedules; while false, further start
     * calls are ignored and cannot queue a second message chain.
     */
    private var stopped = true

    /**
     * Sets the gap between spawns and also each icon's lifetime, which handleMsg passes as three
     * times this value.
     */
    private var MUSIC_LABEL_REPEAT_INTERVAL = 1000L
    /**
     * A null argument is ignored, so any bin set earlier is kept.
     */
    fun setRecycleBin(recycleBin: RecycleBin<View>?) {
        if(recycleBin != null) {
            mRecycleBin = recycleBin
        }
    }

    /**
     * Delivers messages to handleMsg on the main thread, where views may be added and animated.
     */
    private val mWeakHandler = WeakHandler(Looper.getMainLooper(), this)

    companion object {
        private const val ITEM_SIZE = 3
        private const val MSG_SET_HEART = 1001
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     *　接收消息
     */
    override fun handleMsg(msg: Message?) {
        msg?.let {
            when (it.what) {
                MSG_SET_HEART -> {
                    // With the default 1000 ms interval, duration is 3000, which getAnimator
                    // splits into 1000 ms of entry and 2400 ms of path. Lifetimes therefore
                    // overlap and several icons are on screen at once.
                    setHeart((MUSIC_LABEL_REPEAT_INTERVAL *3).toInt())
                    // The stop flag is checked after spawning, so a message already being handled
                    // still adds one icon.
                    if(!stopped)
                        mWeakHandler.sendEmptyMessageDelayed(MSG_SET_HEART, MUSIC_LABEL_REPEAT_INTERVAL)
                }

                else -> {

                }
            }
        }
    }

    private fun init(context: Context) {
        drawables.clear()
        val resources = context.resources
        drawables.add(resources.getDrawable(R.drawable.ic_music_label_1))
        drawables.add(resources.getDrawable(R.drawable.ic_music_label_2))
        drawables.add(resources.getDrawable(R.drawable.ic_music_label_3))
        // Only the first drawable's size is read, and the shared layout params draw all three at
        // that size.
        dHeight = drawables[0].intrinsicHeight
        dWidth = drawables[0].intrinsicWidth

        // A single LayoutParams instance is shared by every spawned view and anchors it to the
        // bottom-right corner.
        lp=LayoutParams(dWidth, dHeight)
        lp?.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        lp?.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = measuredWidth
        val measuredHeight = measuredHeight

        if (measuredWidth > 0) {
            mWidth = measuredWidth
        }
        if (measuredHeight > 0) {
            mHeight = measuredHeight
        }
    }

    fun setHeart(duration: Int) {

        val imageView = (mRecycleBin?.get(KEY_RECYCLE_IMAGE_VIEW)) ?: null
        // A recycled view is reused only if it is an ImageView with no parent, since addView
        // throws for a child that is already attached; otherwise a new ImageView is created.
        var imageView1 = if(imageView is ImageView && imageView.parent == null) {
            imageView
        }else {
            ImageView(context)
        }

        // nextInt(3) gives an index from 0 to 2, one for each of the three loaded drawables.
        imageView1.setImageDrawable(drawables[random.nextInt(3)])
        imageView1.layoutParams = lp
        addView(imageView1)
        val animator = getAnimator(imageView1, duration)
        animator.addListener(AnimEndListener(imageView1))
        animator.start()
    }

    fun startMyAnimationSet(firstDelay: Long, interval: Long = 1000) {
        if(stopped) {
            MUSIC_LABEL_REPEAT_INTERVAL = interval
            mWeakHandler.sendEmptyMessageDelayed(MSG_SET_HEART, firstDelay)
            stopped = false
        }
    }

    fun stopMyAnimationSetSafe() {
        stopped = true
        mWeakHandler.removeMessages(MSG_SET_HEART)
    }

    private fun getAnimator(target: View, liveSize: Int): Animator {
        // Integer division sets the parts; for liveSize 3000 the entry takes 1000 ms and the path
        // 2400 ms, played one after the other for 3400 ms in total.
        val alphaAnim = getEnterAnimator(target, liveSize / 3)
        val bezierAnim = getBezierValueAnimator(target, liveSize * 4 / 5)

        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(alphaAnim, bezierAnim)
        animatorSet.setInterpolator(line)
        animatorSet.setTarget(target)

        return animatorSet
    }

    /**
     * alpha scale 动画
     */
    private fun getEnterAnimator(target: View, liveSize: Int): AnimatorSet {
        //透明度动画
        val alpha = ObjectAnimator.ofFloat(target, View.ALPHA.name, 0.2f, 1f)
        val scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X.name, 0.5f, 1f)
        val scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y.name, 0.5f, 1f)
        val enter = AnimatorSet()
        enter.duration = liveSize.toLong()
        enter.setInterpolator(line)
        enter.playTogether(alpha, scaleX, scaleY)
        enter.setTarget(target)
        return enter
    }

    /**
     * 路径 动画
     */
    private fun getBezierValueAnimator(target: View, liveSize: Int): ValueAnimator {
        //初始化一个贝塞尔计算器- - 传入
        val firstPoint = PointF()
        // The first point lies in the left third and top half of the layout. The second is shifted
        // further by up to a third of each dimension; with mWidth 300, first x is below 100 and
        // second x below first x plus 100.
        firstPoint.x = (random.nextInt(mWidth) / 3).toFloat()
        firstPoint.y = (random.nextInt(mHeight) / 2).toFloat()

        val secondPoint = PointF()
        secondPoint.x = firstPoint.x + random.nextInt(mWidth) / 3
        secondPoint.y = firstPoint.y + random.nextInt(mHeight) / 3

        val evaluator = HeartBezierEvaluator(firstPoint, secondPoint)
        //这里最好画图理解下 传入的起始点和结束点的位置
        val startValue = PointF((mWidth-dWidth).toFloat(), (mHeight-dHeight).toFloat())
        val endValue = PointF((mWidth - random.nextInt(mWidth / 3)).toFloat(), 0f)

        val objectAnimator = ValueAnimator.ofObject(evaluator, startValue, endValue)
        objectAnimator.addUpdateListener(BezierListener(target))
        objectAnimator.setTarget(target)
        objectAnimator.duration = liveSize.toLong()

        return objectAnimator
    }

    inner class BezierListener(private val target: View) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            //这里获取到贝塞尔曲线计算出来的的x y值 赋值给view
            val point = animation.animatedValue as PointF
            target.x = point.x
            target.y = point.y
            //这里顺便处理一下透明度的动画
            val fraction = animation.animatedFraction
            // Alpha falls from 1 to 0 as sqrt(1 - fraction), for example 0.5 at fraction 0.75;
            // this replaces the alpha of 1 left by the entry animation.
            target.alpha = Math.sqrt((1 - fraction).toDouble()).toFloat()
            // Scale goes from 1.0 at the start to 1.5 at the midpoint and back to 1.0, so it joins
            // smoothly with the entry's final scale of 1.
            val scale = 1.5f - Math.abs(0.5f - fraction)
            target.scaleX = scale
            target.scaleY = scale
        }
    }

    inner class AnimEndListener(private val target: ImageView) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            // Transforms are reset before recycling so a reused view starts from neutral values;
            // removeView clears its parent so setHeart's reuse check accepts it.
            target.scaleX = 1f
            target.scaleY = 1f
            target.alpha = 1f
            target.x = mWidth.toFloat()
            target.y = mHeight.toFloat()
            removeView(target)
            mRecycleBin?.put(KEY_RECYCLE_IMAGE_VIEW, target)
        }
    }
}
