/*
 * Shows a draggable floating red-packet icon with a sliding money-text label, a one-time
 * permission tip and a close button, and opens the red-packet page when tapped. Drags are taken
 * from child views in onInterceptTouchEvent and applied in onTouchEvent by changing the bottom
 * margin within limits. collapseIcon slides the view partly off the right edge by animating its
 * right margin. The icon image is fetched by IconDownloadTask, sized, and loaded into the open
 * button. closeRedPacketView hides the label first if it is showing, then shrinks and drops the
 * icon onto a target view. After each drag and each icon load, checkPivotLocation records the
 * icon's screen point.
 */
package com.ss.android.evvidex.main.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.util.AnimUtil
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.main.model.MainHttpAgent

import java.io.File
import java.util.concurrent.TimeUnit

import platform.android.extension.noDoubleClick
import platform.android.extension.visible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Margin-driven floating widget: position, collapse and drag all work by rewriting
 * MarginLayoutParams, so the parent must give it margin layout params or those steps do nothing.
 */
class MainRedPacketView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * True while the icon is collapsed to the right; set as soon as the collapse animation starts,
     * not when it ends.
     */
    var collapseState = false
    /**
     * Running collapse or expand animator, cancelled before a new one starts so two animators
     * never write rightMargin at once.
     */
    private var mCollapseAnim: Animator? = null
    /**
     * Called only when a logged-in user taps the icon or text and a jump URL is set.
     */
    var redPacketClickAction: Action0? = null
    /**
     * Called after a logged-in user taps the close button and the label has been told to hide.
     */
    var redPacketViewCloseClick: Action0? = null
    private var ivClose: ImageView
    private var ivOpen: ImageView
    private var vMoneyText: TextView
    private var rlRedPacketView: LinearLayout
    private lateinit var flRedPacketPermissionTips: View
    private lateinit var ivRedPacketPermissionTipsCloseBtn: View

    /**
     * Kotlin runs this block before the property initializers declared below it (touch state,
     * URLs, showTextAnimEndAction), so init and initViews must only bind views and set listeners,
     * not read those properties.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_main_redpacket_view, this)
        rlRedPacketView = findViewById(R.id.rl_red_packet_tip)
        ivClose = findViewById(R.id.iv_red_packet_close)
        ivOpen = findViewById(R.id.iv_red_packet_open)
        vMoneyText = findViewById(R.id.main_money_text)
        flRedPacketPermissionTips = findViewById(R.id.fl_redpacket_permission_tips)
        ivRedPacketPermissionTipsCloseBtn = findViewById(R.id.iv_redpacket_permission_tips_close_btn)
        initViews()
    }

    /**
     * Slop in raw pixels; a move counts as a drag only when both the X and the Y distance exceed
     * it.
     */
    private val mTouchSlop = 10
    /**
     * Sentinel meaning "no gesture in progress"; the start fields hold it between ACTION_UP/CANCEL
     * and the next ACTION_DOWN.
     */
    private val mEmptyValue = Float.MIN_VALUE
    private var mStartX = mEmptyValue
    private var mStartY = mEmptyValue
    private var mStartMarginBottom = mEmptyValue
    // 距离底部的最大值
    private var mMaxBottomMargin = mEmptyValue
    /**
     * Looked up lazily in the parent on first use, so the view must be attached by then; the cast
     * fails if parent is null.
     */
    private val mBodyContainer: View by lazy { (parent as View).findViewById<View>(R.id.home_viewpager) }
    private val mTipContainer: View by lazy { (parent as View).findViewById<View>(R.id.rl_red_packet_tip) }
    /**
     * Height of the bottom tab area, 75dp in pixels, kept free so the icon cannot be dragged over
     * the tabs.
     */
    private val mTabHeight: Int by lazy { UiUtils.dip2Px(EvviDexApplication.instance(), 75f).toInt() }
    /**
     * Screen point near the icon's center, written by checkPivotLocation; this array is reused and
     * not copied.
     */
    var location = IntArray(2)

    /**
     * Records the gesture start on DOWN and takes over the stream once a MOVE passes the slop on
     * both axes, so child click listeners stop getting the events. For example dx=15, dy=4 is not
     * taken, but dx=15, dy=12 is.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    mStartX = ev.rawX
                    mStartY = ev.rawY
                    // If the params have no margins, the start margin keeps its old value and
                    // dragging later works from that.
                    mStartMarginBottom = if (layoutParams is ViewGroup.MarginLayoutParams) {
                        (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin.toFloat()
                    } else {
                        return@let
                    }

                }
                MotionEvent.ACTION_MOVE -> {
                    val tmpDisX = ev.rawX - mStartX
                    val tmpDisY = ev.rawY - mStartY
                    if (mStartX != mEmptyValue
                        && mStartY != mEmptyValue
                        && Math.abs(tmpDisX) > mTouchSlop
                        && Math.abs(tmpDisY) > mTouchSlop
                    ) {
                        return true
                    } else {
                        return super.onInterceptTouchEvent(ev)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mStartX = mEmptyValue
                    mStartY = mEmptyValue
                    mStartMarginBottom = mEmptyValue
                }
                else -> {
                    return super.onInterceptTouchEvent(ev)
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Collapsing sets the target right margin to minus two thirds of the tip container width. For
     * example a width of 300 gives -200, so the margin goes from 0 to -200 over 300ms, and
     * expanding runs back from -200 to 0.
     */
    fun collapseIcon(collapse: Boolean) {
        // Any open permission tip is hidden even if the state does not change.
        if(flRedPacketPermissionTips.visible){
            flRedPacketPermissionTips.visible = false
        }
        if (collapseState == collapse) {
            return
        }
        // Cancelling the old animator fires its cancel and end callbacks, which snap the margin to
        // that animator's end before the new one starts.
        mCollapseAnim?.cancel()
        collapseState = collapse
        val expandWidth = mTipContainer.measuredWidth.toFloat() / -3 * 2
        val start = if (collapse) 0F else expandWidth
        val end = if (collapse) expandWidth else 0F
        val anim = ValueAnimator.ofFloat(start, end)
        mCollapseAnim = anim
        anim.duration = 300
        anim.addUpdateListener {
            layoutParams.apply {
                if (this is ViewGroup.MarginLayoutParams) {
                    rightMargin = (it.animatedValue as Float).toInt()
                    layoutParams = this
                }
            }
        }
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                layoutParams.apply {
                    if (this is ViewGroup.MarginLayoutParams) {
                        rightMargin = end.toInt()
                        layoutParams = this
                    }
                }
            }

            // The margin jumps to the final value so a cancelled slide never leaves the icon
            // halfway.
            override fun onAnimationCancel(animation: Animator?) {
                layoutParams.apply {
                    if (this is ViewGroup.MarginLayoutParams) {
                        rightMargin = end.toInt()
                        layoutParams = this
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
        anim.start()
    }

    /**
     * Drag handling works only after onInterceptTouchEvent has recorded the start point and
     * margin; with canRedPacketMove false, events go straight to the default handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            if (!canRedPacketMove) {
                return super.onTouchEvent(event)
            }
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (flRedPacketPermissionTips.visible) {
                        flRedPacketPermissionTips.visible = false
                    }
                    val tmpDisX = event.rawX - mStartX
                    val tmpDisY = event.rawY - mStartY
                    if (Math.abs(tmpDisX) > mTouchSlop && Math.abs(tmpDisY) > mTouchSlop) {
                        // Moving the finger up gives a negative dy and so a larger bottom margin.
                        // With start 300 and dy -120 the target is 420, then held between 0 and
                        // mMaxBottomMargin.
                        var targetBottomMargin = mStartMarginBottom - tmpDisY
                        if(mMaxBottomMargin == mEmptyValue && parent is ViewGroup) {
                            // Free height above the tabs, for example body 1600 minus tip 200
                            // minus tab 225 gives 1175.
                            mMaxBottomMargin = ((mBodyContainer.measuredHeight-mTipContainer.measuredHeight).toFloat() - mTabHeight)
                        }
                        if (targetBottomMargin > mMaxBottomMargin) {
                            targetBottomMargin = mMaxBottomMargin
                        }
                        if (targetBottomMargin < 0) {
                            targetBottomMargin = 0f
                        }
                        layoutParams.apply {
                            if (this is ViewGroup.MarginLayoutParams) {

                                bottomMargin = targetBottomMargin.toInt()

                                layoutParams = this
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mStartX = mEmptyValue
                    mStartY = mEmptyValue
                    mStartMarginBottom = mEmptyValue
                    // Only a real release records the new pivot; a cancelled gesture leaves the
                    // old location in place.
                    if(event.actionMasked == MotionEvent.ACTION_UP) {
                        checkPivotLocation()
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    private fun initViews() {
        // Logged-out users are sent to login instead of closing; the close callback never runs for
        // them.
        ivClose.noDoubleClick(Action1<Void> {
            if (AccountManager.isLogin) {
                showTextView(false)
                redPacketViewCloseClick?.action()
            } else {
                IntentUtils.startLoginStartActivity(context, "page_home")
            }
        })

        // The icon and the money text share one handler, so both open the same page.
        val openRedPacketPageClick = Action1<Void> { openRedPacketPage() }
        ivOpen.noDoubleClick(openRedPacketPageClick)
        vMoneyText.noDoubleClick(openRedPacketPageClick)
        ivRedPacketPermissionTipsCloseBtn.noDoubleClick(Action1<Void> {
            flRedPacketPermissionTips.visibility = View.GONE
        })
    }

    /**
     * With an empty redPacketUrl a logged-in tap does nothing, not even the click callback.
     */
    private fun openRedPacketPage() {
        if (!AccountManager.isLogin) {
            IntentUtils.startLoginStartActivity(context, "page_home")
        } else {
            if (redPacketUrl.isEmpty()) {
                return
            }
            redPacketClickAction?.action()
            val entity = BridgeUtil.parseWebViewUrl(redPacketUrl)
            BridgeUtil.openPageFromType(context, null, entity, "")
            LogFacade.clickFloatingIcon(redPacketUrl)
            showTextView(false)
        }
    }

    private var redPacketUrl: String = ""
    /**
     * Read once when the view is built; setImageUrlAndJumpUrl must run before loadIcon to replace
     * it.
     */
    private var ivOpenImgUrl: String? = AppSettingConsts.hbUrl
    private var redPacketIsPermission: Boolean =
            AppSettingConsts.hbIsPermission

    /**
     * With no image URL the whole widget is hidden rather than shown blank.
     */
    fun loadIcon(lifecycle: PageLifecycle?){
        if (!ivOpenImgUrl.isNullOrEmpty()) {
            IconDownloadTask(lifecycle, ivOpenImgUrl!!).execute()
        } else {
            visible = false
        }
    }

    private var canRedPacketMove = true

    /**
     * An empty text hides the label but still stores the jump URL.
     */
    fun setRedPacketData(text: String, url: String) {
        redPacketUrl = url
        if (text.isEmpty()) {
            showTextView(false)
        } else {
            vMoneyText.text = text
            showTextView(true)
        }
    }

    fun setImageUrlAndJumpUrl(imageUrl: String, jumpUrl: String) {
        setRedPacketData("", jumpUrl)
        ivOpenImgUrl = imageUrl
    }

    fun setCanRedPacketMove(canMove: Boolean) {
        canRedPacketMove = canMove
    }

    fun hideCloseImg() {
        ivClose.visible = false
    }

    /**
     * Does nothing while the widget is hidden. In permission mode the label always stays gone and
     * the tip shows only the first time, because the stored flag starts false and is set to true
     * on that first call. Otherwise the label slides in or out, and a shown label hides itself
     * after 2000ms through a second call with false.
     */
    fun showTextView(isVisible: Boolean) {
        if (!visible) {
            return
        }
        if (redPacketIsPermission) {
            val isFirst = SharedPrefHelper.getInstance()
                .getBoolean("show_red_packet_permission_tips", false)
            SharedPrefHelper.getInstance().editor.putBoolean("show_red_packet_permission_tips", true)
                .apply()
            flRedPacketPermissionTips.visible = !isFirst
            vMoneyText.visibility = View.GONE
            return
        }
        flRedPacketPermissionTips.visibility = View.GONE
        AnimUtil.animateViewHorizontal(isVisible, vMoneyText, 300, showTextAnimEndAction)
        if (isVisible) {
            Observable.timer(2000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        showTextView(false)
                    }) { e -> e.printStackTrace() }
        }
    }

    /**
     * Reports the packet as read only after a show animation, not after a hide.
     */
    private val showTextAnimEndAction = object : Action1<Boolean?> {
        override fun call(isShow: Boolean?) {
            if (isShow == true) {
                // 显示动画结束后通知红包已读
                MainHttpAgent.postRedPacketReadedMsg()
            }
        }

    }


    /**
     * A null target does nothing. Otherwise the close is reported, visibility is turned off in the
     * app settings, and the icon is animated away toward the target.
     */
    fun closeRedPacketView(targetView: View?) {
        if (targetView != null) {
            MainHttpAgent.getClosetRedPacketView()
            AppSettingManager.instance().modify("red_packet_visible", false)
            //提示文字可见时先收起再执行关闭动画
            if (vMoneyText.visible) {
                AnimUtil.animateViewHorizontal(false, vMoneyText, 300, object : Action1<Boolean?> {
                    override fun call(isShow: Boolean?) {
                        MainHttpAgent.postRedPacketReadedMsg() //通知服务端红包已读
                        redPacketCloseAnimation(targetView)
                    }
                })
            } else {
                redPacketCloseAnimation(targetView)
            }
        }
    }

    /**
     * 检测红包记录位置
     */
    fun checkPivotLocation() {
        // Posted so the reading happens after pending layout, giving the position after a drag or
        // a resize.
        post {
            mTipContainer.getLocationOnScreen(location)
            // Adds half the icon size to the container's top-left corner, giving the icon's center
            // only when the icon sits at that corner.
            location[0] += ivOpen.width / 2
            location[1] += ivOpen.height / 2
        }
    }

    /**
     * 关闭红包动画
     */
    private fun redPacketCloseAnimation(targetView: View) {
        // Locations come from the window, so the drop distance is correct as long as both views
        // are in the same window.
        Log.e("lws", "clooooooooooooose")
        //红包初始位置
        val rlLocation = IntArray(2)
        rlRedPacketView.getLocationInWindow(rlLocation)
        //目标视图位置
        val targetLocation = IntArray(2)
        targetView.getLocationInWindow(targetLocation)
        //红包缩放动画
        val animation1 = ScaleAnimation(1f, 0.3f, 1f, 0.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation1.duration = 300
        animation1.interpolator = AccelerateInterpolator()
        //红包位移动画
        val animation2 = TranslateAnimation(0f, 0f, 0f,
                (targetLocation[1] + rlRedPacketView.height / 2f - rlLocation[1]))
        animation2.interpolator = AccelerateInterpolator()
        animation2.duration = 500
        animation2.repeatCount = 0
        val set = AnimationSet(false)
        set.addAnimation(animation1)
        // fillAfter is false, so the icon would snap back, and the end listener hides the whole
        // widget to cover this.
        set.fillAfter = false
        set.addAnimation(animation2)
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                clearAnimation()
                visible = false
                // The target's appear animation starts only after the icon has vanished, so the
                // icon looks as if it moved into it.
                val animation = AnimationUtils.loadAnimation(context, R.anim.home_red_packet_appear)
                targetView.startAnimation(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        rlRedPacketView.startAnimation(set)
    }


    /**
     * Inner class that holds a reference to the view, so onPostExecute can resize ivOpen on the
     * main thread.
     */
    @SuppressLint("StaticFieldLeak")
    inner class IconDownloadTask(private val mLifecycle: PageLifecycle?, private val mUrl: String) :
        AsyncTask<Void, Void, File?>() {
        /**
         * Blocks on Glide's download-only request off the main thread; any error returns null, and
         * onPostExecute then does nothing.
         */
        override fun doInBackground(vararg voids: Void): File? {
            return try {
                GlideApp
                    .with(EvviDexApplication.instance())
                    .downloadOnly()
                    .load(mUrl)
                    .submit()
                    .get()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(file: File?) {
            file?.let {
                // A null lifecycle also skips the update, so loading needs a live page.
                if (mLifecycle != null && !mLifecycle.isDestroyed()) {
                    var sizes: IntArray? = ImageUtils.getImageSize(file.absolutePath, false)
                    sizes?.let {
                        val width = sizes[0]
                        val height = sizes[1]
                        // Largest edge is one fifth of the screen width, for example 216px on a
                        // 1080px screen.
                        val edgeSize = context.resources.displayMetrics.widthPixels / 5
                        if (width > 0 && height > 0) {
                            var w = width
                            var h = height
                            // 按宽高比缩放到屏幕宽度的五分之一以内
                            val ratio = w.toFloat() / h
                            // A wide image is limited by width, e.g. 400x200 becomes 216x108; a
                            // tall or square one is limited by height, e.g. 100x300 becomes
                            // 72x216. Images already within the limit keep their size.
                            if (ratio > 1) {
                                if (w > edgeSize) {
                                    w = edgeSize
                                    h = (edgeSize / ratio).toInt()
                                }
                            } else {
                                if (h > edgeSize) {
                                    h = edgeSize
                                    w = (edgeSize * ratio).toInt()
                                }
                            }
                            val imageLP = ivOpen.layoutParams
                            imageLP.width = w
                            imageLP.height = h
                            ivOpen.layoutParams = imageLP
                            // Loads from the URL again instead of the downloaded file; the
                            // placeholder and fallback are transparent so no box shows while it
                            // loads.
                            GlideApp
                                .with(context)
                                .load(mUrl)
                                .placeholder(ColorDrawable(Color.TRANSPARENT))
                                .fallback(ColorDrawable(Color.TRANSPARENT))
                                .into(ivOpen)
                        }
                        // Runs whenever the size was read, even when the width or height was zero
                        // and the image was not set.
                        checkPivotLocation()
                    }
                }
            }
        }
    }
}
