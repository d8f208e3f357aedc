/*
 * A bottom navigation bar with four tabs and a publish button. Init inflates the layout, fills the
 * tab models and wires every click listener. A click logs a bottom-tab event and hands a key
 * ("home", "find", "message", "mine" or "publish") to clickAction. selectTab restores the old
 * tab's icon and flips the new one to its selected drawable. The models and ivs arrays share
 * indexes 0 to 3. switchVisible posts a delayed handler message, and handleMsg turns it into a
 * slide-and-fade show or hide that blocks touches until it ends.
 */
package com.ss.android.evvidex.main.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.main.model.CheckNavigationEvent
import com.ss.android.evvidex.main.model.MainTabModel
import com.ss.android.evvidex.util.WeakHandler

import de.greenrobot.event.EventBus

import platform.android.extension.bind
import platform.android.extension.getVisible
import platform.android.extension.setVisible
import platform.util.action.Action1

/**
 * 主页四个tab导航栏自定义组合控件
 */
class MainTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), WeakHandler.IHandler {

    /**
     * Keyed by tab index 0 to 3, in the same order as ivs, so selectTab and the flip animation can
     * look up a tab's drawables by the same index.
     */
    val models = SparseArray<MainTabModel>()
    /**
     * The setter runs only on assignment, so the initial false leaves the red dot view as the
     * layout defines it.
     */
    var redDotHomeVisible = false
        set(value) {
            field = value
            vHomeState.setVisible(value)
        }

    var redDotMineVisible = false
        set(value) {
            field = value
            vMineState.setVisible(value)
        }


    /**
     * Clears first, so repeated calls still leave exactly the four entries at indexes 0 to 3.
     */
    fun initData() {
        models.clear()
        models.append(0, MainTabModel(R.drawable.ic_main_home_normal, R.drawable.ic_main_home_selected, R.string.main_tab_home))
        models.append(1, MainTabModel(R.drawable.ic_main_find_normal, R.drawable.ic_main_find_selected, R.string.main_tab_find))
        models.append(2, MainTabModel(R.drawable.ic_main_message_normal, R.drawable.ic_main_message_selected, R.string.main_tab_message))
        models.append(3, MainTabModel(R.drawable.ic_main_mine_normal, R.drawable.ic_main_mine_selected, R.string.main_tab_mine))
    }

    /**
     * Opposite directions cancel each other's pending message in switchVisible, so only the latest
     * request reaches handleMsg.
     */
    private val WHAT_MSG_SHOW_MAIN_TAB = 10001
    private val WHAT_MSG_HIDE_MAIN_TAB = 10002
    /**
     * Built on the main looper with this view as the IHandler, so handleMsg and the animations it
     * starts run on the UI thread.
     */
    protected val mHandler: Handler = WeakHandler(Looper.getMainLooper(), this)

    /**
     * These views are looked up by id through the bind delegate, so they are read only after init
     * has inflated the layout.
     */
    private val iv0 by bind<ImageView>(R.id.iv_home)
    private val vg0 by bind<View>(R.id.vg_home)
    private val vHomeState by bind<View>(R.id.v_home_state)
    private val vg1 by bind<RelativeLayout>(R.id.vg_find)
    private val iv1 by bind<ImageView>(R.id.iv_find)
    private val tv1 by bind<TextView>(R.id.tv_find_name)
    private val tvFindState by bind<TextView>(R.id.tv_find_state)
    private val vg2 by bind<ViewGroup>(R.id.vg_dynamic)
    private val iv2 by bind<LottieAnimationView>(R.id.iv_dynamic)
    private val tvMessageState by bind<TextView>(R.id.tv_dynamic_message_state)
    private val vg3 by bind<View>(R.id.vg_mine)
    private val iv3 by bind<ImageView>(R.id.iv_mine)
    private val tv3 by bind<TextView>(R.id.tv_mine_name)
    private val vMineState by bind<View>(R.id.v_mine_state)
    /**
     * Assigned in initViews; selectTab reads its size, so selectTab must not run before init
     * finishes.
     */
    private lateinit var ivs: Array<ImageView>

    private val vgPublish by bind<RelativeLayout>(R.id.vg_publish)
    private val ivPublish2 by bind<ImageView>(R.id.iv_publish_2)
    /**
     * -1 means no tab is selected yet; only selectTab changes it.
     */
    var cIndex: Int = -1
        private set
    var clickAction: Action1<String>? = null

    fun initViews() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The order must match the models indexes; iv2 is a Lottie view but still takes part in
        // the flip.
        ivs = arrayOf(iv0, iv1, iv2, iv3)
        vg0.setOnClickListener {
            // A logged-out user is logged with an empty string; the same uid fills both id
            // arguments.
            var uid = if (AccountManager.instance().isLogin) AccountManager.instance().userId else ""
            LogFacade.bottomTabClick(resources.getString(R.string.main_tab_home), uid.toString(), uid.toString())
            clickAction?.action("home")
        }
        initVg2()
        showPublishIcon()
        vgPublish.setOnClickListener {
            clickAction?.action("publish")
        }

        iv1.setImageResource(R.drawable.ic_main_find_normal)
        tv1.setText(R.string.main_tab_find)
        vg1.setOnClickListener {
            var uid = if (AccountManager.instance().isLogin) AccountManager.instance().userId else ""
            LogFacade.bottomTabClick(resources.getString(R.string.main_tab_find), uid.toString(), uid.toString())
            clickAction?.action("find")
            // Tapping find (and mine below) also asks for the bar to be shown, going through the
            // 50 ms debounce.
            switchVisible(true)
            tvFindState.setVisible(false)
        }
        // The listener removes itself, so CheckNavigationEvent is posted once, on vg1's first
        // pre-draw, and the draw goes ahead because it returns true.
        vg1.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                EventBus.getDefault().post(CheckNavigationEvent(false, true, "MainTabView"))
                vg1.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
        vg3.setOnClickListener {
            var uid = if (AccountManager.instance().isLogin) AccountManager.instance().userId else ""
            LogFacade.bottomTabClick(resources.getString(R.string.main_tab_mine), uid.toString(), uid.toString())
            clickAction?.action("mine")
            switchVisible(true)
        }
    }
    /**
     * Also called from the publish2Url setter, so the icon follows every new url; an empty url
     * hides it.
     */
    fun showPublishIcon() {
        if (publish2Url.isEmpty()) {
            ivPublish2.visibility = View.GONE
        } else {
            ivPublish2.visibility = View.VISIBLE
            GlideApp.with(context).load(publish2Url).into(ivPublish2)
        }
    }

    /**
     * Requires index 0 to 3 and a RelativeLayout container with at least two children. The rect
     * spans 12 dp left to 42 dp right of the first child's screen x, and runs down from the
     * container's top by twice 27 dp. If dip2px returns 36, 126 and 81 px for 12, 42 and 27 dp, an
     * icon at x=100 with its container at y=1800 gives left 64, right 226, top 1800 and bottom
     * 1962.
     */
    fun getTabRectF(index: Int): RectF {
        var vgs = arrayOf<View>(vg0, vg1, vg2, vg3)
        var v1 = (vgs[index] as RelativeLayout).getChildAt(0)
        var v2 = (vgs[index] as RelativeLayout).getChildAt(1)

        val location1 = intArrayOf(0,0)
        val location2 = intArrayOf(0,0)
        val location3 = intArrayOf(0,0)

        (vgs[index] as RelativeLayout).getLocationOnScreen(location1)
        v1.getLocationOnScreen(location2)
        v2.getLocationOnScreen(location3)

        var iconwidth = DataTools.dip2px(context, 27f)
        var rectF = RectF()
        rectF.left = location2[0].toFloat() - DataTools.dip2px(context, 12f)
        rectF.right = location2[0].toFloat() + DataTools.dip2px(context, 42f)
        rectF.top =  location1[1].toFloat()
        rectF.bottom = location1[1].toFloat() + iconwidth*2
        return rectF
    }

    /**
     * Loads the message animation once, without looping; updateMessageState replays it on each
     * positive count.
     */
    private fun initVg2() {
        iv2.setAnimation("lottie/dynamic_message.zip")
        iv2.loop(false)
        iv2.setSpeed(1f)
        vg2.setOnClickListener {
            var uid = if (AccountManager.instance().isLogin) AccountManager.instance().userId else ""
            LogFacade.bottomTabClick(context.resources.getString(R.string.tc_message), uid.toString(), uid.toString())
            clickAction?.action("message")
        }
    }

    /**
     * Zero or negative hides the badge, 1 to 99 show the number and 100 or more show "99+". Every
     * positive update replays the animation, even when the count is unchanged.
     */
    fun updateMessageState(messageCount: Int) {
        if (messageCount <= 0) {
            tvMessageState.setVisible(false)
        } else {
            tvMessageState.setVisible(true)
            tvMessageState.setText(if (messageCount<=99) "$messageCount" else "99+")
            iv2.playAnimation()
        }
    }

    var isMinePageRefreshable = false
    /**
     * The initializer does not call the setter, so init's own showPublishIcon call covers the
     * first state.
     */
    var publish2Url: String = ""
        set(value) {
            field = value
            showPublishIcon()
        }

    /**
     * Ignores out-of-range indexes, empty models and reselection. With cIndex 0, selectTab(2)
     * resets iv0 to the home normal drawable, flips iv2 and sets cIndex to 2.
     */
    fun selectTab(index: Int) {
        if (index < 0 || index >= ivs.size)
            return

        if (models.size() == 0)
            return

        if (cIndex == index)
            return

        if (cIndex >= 0 && cIndex < ivs.size) {
            ivs[cIndex].setImageResource(models.get(cIndex).normalResId)
        }
        setFlipAnimator(ivs[index], index)
        // Assigned right after the flip starts. A flip still running for a tab that is no longer
        // current therefore ends without applying its selected drawable.
        cIndex = index
    }

    /**
     * Turns the icon edge-on over 200 ms, then swaps the drawable while it is invisible, then
     * turns it back from -90 degrees over another 200 ms, 400 ms in all.
     */
    fun setFlipAnimator(iv: ImageView, index: Int) {
        val animator = ObjectAnimator.ofFloat(iv, "rotationY", 0f, 90f)
        animator.setDuration(200)
        val animator2 = ObjectAnimator.ofFloat(iv, "rotationY", -90f, 0f)
        animator2.setDuration(200)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Guards against a newer selectTab call made during the first half, which would
                // leave two icons showing as selected.
                if (index == cIndex) {
                    iv.setImageResource(models.get(index).selectedResId)
                }
                animator2.start()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?, isReverse: Boolean) {

            }
        })
        animator.start()
    }


    /**
     * False while a show or hide animation runs. onInterceptTouchEvent then takes every touch, so
     * the children receive no clicks.
     */
    var enableClick = true

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below publish2Url and
     * mHandler; moved above them, initViews would read publish2Url before it is set.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_main_tab_view, this)
        initData()
        initViews()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (enableClick) {
            super.onInterceptTouchEvent(ev)
        } else true
    }

    /**
     * Debounces for 50 ms, and the last direction requested wins. Calling true then false within
     * 50 ms cancels the show, and only the hide runs.
     */
    fun switchVisible(isVisible: Boolean) {
        if (isVisible) {
            mHandler.removeMessages(WHAT_MSG_HIDE_MAIN_TAB)
            mHandler.sendEmptyMessageDelayed(WHAT_MSG_SHOW_MAIN_TAB, 50)
        } else {
            mHandler.removeMessages(WHAT_MSG_SHOW_MAIN_TAB)
            mHandler.sendEmptyMessageDelayed(WHAT_MSG_HIDE_MAIN_TAB, 50)
        }
    }

    /**
     * Visibility is applied at once, and the animation runs only when the state actually changes,
     * so repeated requests in the same direction do nothing more.
     */
    private fun setVisible(isVisible: Boolean) {
        val lastVisible = getVisible()
        visibility = if (isVisible) VISIBLE else GONE
        if (lastVisible == isVisible) return
        tryShowAnim(isVisible, object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                clearAnimation()
                enableClick = true
            }

            override fun onAnimationStart(animation: Animation?) {
                enableClick = false
            }
        })
    }

    private fun tryShowAnim(isShowAnim: Boolean, listener: Animation.AnimationListener): Boolean {
        val set = AnimationSet(true)
        // Measured in the bar's own height: showing slides up from one full height below, and
        // hiding slides from rest down by one height.
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, if (isShowAnim) 1.0f else 0f, Animation.RELATIVE_TO_SELF, if (isShowAnim) 0f else 1.0f)
        translateAnimation.duration = 400
        translateAnimation.interpolator = DecelerateInterpolator()
        set.addAnimation(translateAnimation)

        // Showing fades in from 0, while hiding goes from 1 to 1, so a hide only slides.
        val alphaAnimationShow = AlphaAnimation(if (isShowAnim) 0f else 1.0f, 1.0f)
        alphaAnimationShow.interpolator = DecelerateInterpolator(3f)
        alphaAnimationShow.duration = 400
        set.addAnimation(alphaAnimationShow)

        set.setAnimationListener(listener)
        startAnimation(set)
        return true
    }

    /**
     * Called on the main looper; any other message code is ignored.
     */
    override fun handleMsg(msg: Message) {
        if (msg.what == WHAT_MSG_SHOW_MAIN_TAB) {
            setVisible(true)
        } else if (msg.what == WHAT_MSG_HIDE_MAIN_TAB) {
            setVisible(false)
        }
    }
}
