/*
 * Shows one medal group from a user's medal list as a swipeable pager, one page per entry of that
 * group's medals, with text, unlock, wear and share controls. makeInstance packs the list, the
 * chosen group index and the self flag into arguments; parseArguments reads them back and picks
 * the starting page, and onViewCreated builds the pager, buttons and texts from that state. The
 * activity's shared-element enter transition resumes only once the starting page's image is about
 * to draw; after it ends, the pager fades out while animatedFl plays its animation, then the pager
 * fades back in. Wear and unwear go through MedalHttpAgent; on success they update userMedalData
 * in place and post a UserMedalAdornEvent on the default EventBus.
 */
package com.ss.android.evvidex.medal.controller

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.SharedElementCallback
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.ChangeTransform
import android.transition.Transition
import android.transition.TransitionSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.MedalLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.TCBundleBuilder
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.model.ShareDataDetail
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.share.sharecard.UserMedalShareCardHelper
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.cycleview.dotLayout.SlidingDotNavigationLayout
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.medal.agent.MedalHttpAgent
import com.ss.android.evvidex.medal.eventbus.UserMedalAdornEvent
import com.ss.android.evvidex.medal.model.MedalInfoModel
import com.ss.android.evvidex.medal.model.UserMedalDetailPagerAdapter
import com.ss.android.evvidex.medal.model.UserMedalModel
import com.ss.android.evvidex.medal.model.UserMedalResultModel
import com.ss.android.evvidex.medal.view.UserMedalImageContainer
import com.ss.android.evvidex.publish.model.AutoMediaScanner
import de.greenrobot.event.EventBus
import java.io.File
import kotlin.jvm.JvmStatic
import platform.android.extension.bind
import platform.android.extension.unsafeBind
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import rx.Observer

/**
 * Reports the selected medal's id as its content id through getPageId.
 */
class UserMedalDetailFragment : BaseFragment(), IHasContentId {
    private val backIv: ImageView by unsafeBind(R.id.medal_detail_back)
    /**
     * Holds one page per entry of the selected model's medals. Its currentItem is the 0-based
     * position used by getCurrentMedal, wear requests and share cards.
     */
    internal val contentVp: ViewPagerFixed by unsafeBind(R.id.medal_detail_content)
    /**
     * Overlay that plays the medal animation after the enter transition. Its baseAlpha is the
     * alpha the pager fades down to while the overlay is shown.
     */
    internal val animatedFl: UserMedalImageContainer by unsafeBind(R.id.medal_detail_animated_content)

    private val textTv: TextView by unsafeBind(R.id.medal_detail_text)
    private val conditionTv: TextView by unsafeBind(R.id.medal_detail_condition)
    private val achievementTv: TextView by unsafeBind(R.id.medal_detail_achievement)
    private val dotNavigationV: SlidingDotNavigationLayout by unsafeBind(R.id.medal_detail_dot_navigation)
    private val unlockTv: TextView by unsafeBind(R.id.medal_detail_unlock)
    private val adornTv: TextView by unsafeBind(R.id.medal_detail_adorn)
    private val shareTv: TextView by unsafeBind(R.id.medal_detail_share)
    private val obtainedTimeTv: TextView by unsafeBind(R.id.medal_detail_obtained_time)

    /**
     * Created in initViewPager. Its currentItemView is where the shared-element image is looked
     * up.
     */
    internal var adapter: UserMedalDetailPagerAdapter? = null
    /**
     * Read from the arguments, then changed in place by handleMedalAdorn after a wear or unwear
     * succeeds.
     */
    internal var userMedalData: UserMedalResultModel? = null
    /**
     * Index passed to tryGetUserMedalModel to pick the group shown. It is fixed for the fragment's
     * life.
     */
    internal var medalIndex = 0
    /**
     * 0-based pager position shown first. It is derived from the 1-based adornedIndex.
     */
    internal var defaultIndex: Int = 0
    /**
     * Wear and share are shown only when this is true; unlock also needs the medal to be locked.
     */
    private var isSelf = false

    /**
     * If the data or the model is null, the safe calls give null, and toString turns that into the
     * text "null".
     */
    override fun getPageId(): String = userMedalData?.tryGetUserMedalModel(medalIndex)?.medalId.toString()

    override val pageName: String = "page_medal_details"

    /**
     * Reads the keys written by makeInstance.
     */
    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            userMedalData = it.getSerializable("user_medal") as? UserMedalResultModel
            medalIndex = it.getInt("index", 0)
            isSelf = it.getBoolean("is_self", false)
        }
        // When the data or the selected model is missing, the activity is asked to finish, but
        // parsing goes on. onViewCreated then skips setup under the same condition.
        if (userMedalData == null || userMedalData!!.tryGetUserMedalModel(medalIndex) == null) {
            activity?.finishAfterTransition();
        }
        userMedalData?.tryGetUserMedalModel(medalIndex)?.let {
            // For example, adornedIndex 2 gives defaultIndex 1. An adorned model with a null
            // adornedIndex falls back to 1, which gives page 0.
            defaultIndex = if (it.isAdorned()) {
                (it.adornedIndex ?: 1) - 1
            } else {
                0
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_user_medal_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back handler is wired before the data check, so back still works when setup is
        // skipped.
        backIv?.noDoubleClick {
            onBackPressed()
        }

        if (userMedalData?.tryGetUserMedalModel(medalIndex) == null) {
            return
        }

        // initViewPager must run first: initOtherViews reads getCurrentMedal, which depends on
        // contentVp already sitting at defaultIndex. The page listener is added after
        // setCurrentItem, so the starting page's texts are filled by the explicit updateMedalInfo
        // call below.
        initViewPager()
        initOtherViews()
        userMedalData?.let {
            it.tryGetUserMedalModel(medalIndex)?.let {
                userMedalModel ->
                updateMedalInfo(userMedalModel, defaultIndex)
            }
        }

        setSharedElementCallback()
    }

    override fun needStayPage(): Boolean {
        return true
    }

    override fun firstLoad() {
    }

    /**
     * If the user swiped away from the starting page, the return transition is remapped to the
     * visible page's image. Otherwise the default mapping is kept. Child 0 of the current page
     * view is taken as the image.
     */
    fun setSharedElementCallback() {
        activity?.setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
                super.onMapSharedElements(names, sharedElements)

                val viewPager = contentVp
                if (viewPager == null || viewPager.currentItem == defaultIndex) {
                    return
                }

                // Clears every mapped name and view and leaves the single medal_image entry.
                adapter?.currentItemView?.let {
                    it.getChildAt(0)?.let {
                        it.transitionName = "medal_image"
                        names?.clear()
                        names?.add(it.transitionName)
                        sharedElements?.clear()
                        sharedElements?.put(it.transitionName, it)

                        // The exit transition targets a view instance rather than a name, so it
                        // has to be rebuilt for the newly mapped view.
                        setExitTransitionOptions(it)
                    }
                }
            }
        })
    }

    /**
     * Cancels the overlay animation first, then delays finishAfterTransition by 200 ms, the same
     * length as the fades and transitions here.
     */
    fun onBackPressed() {
        animatedFl?.cancelAnim()
        animatedFl?.postDelayed({
            activity?.finishAfterTransition()
        }, 200)
    }


    /**
     * Relies on the null check in onViewCreated: the !! calls throw if the selected model is
     * missing.
     */
    protected fun initViewPager() {
        animatedFl?.update(
                userMedalData!!.tryGetUserMedalModel(medalIndex)!!,
                defaultIndex)

        adapter = UserMedalDetailPagerAdapter(this, userMedalData!!.tryGetUserMedalModel(medalIndex)!!)

        contentVp?.adapter = adapter
        contentVp?.setCurrentItem(defaultIndex, false)

        // Called right after the adapter is set. The posted work runs after the pager has created
        // its pages.
        startPostponedUserMedalEnterTransition()

        contentVp?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Refreshes the texts for the new position and moves the dot indicator to match.
                updateMedalInfo(userMedalData!!.tryGetUserMedalModel(medalIndex)!!, position)
                dotNavigationV?.selectDot(position)
            }
        })

        dotNavigationV?.let {
            it.initData(adapter!!.count)
            // With one page or none, the dots are hidden but still take up their space.
            it.visibility = if (adapter!!.count > 1) View.VISIBLE else View.INVISIBLE

            // Posted so the starting dot is selected after initData, on a later main-thread turn.
            it.post {
                it.selectDot(defaultIndex)
            }
        }
    }

    /**
     * Resumes the activity's postponed enter transition only when the current page's image is
     * about to draw, so the transition has real bounds to animate from. The name medal_image
     * matches the one used in the shared-element callback.
     */
    private fun startPostponedUserMedalEnterTransition() {
        contentVp?.post {
            adapter?.currentItemView?.let {
                val childAt = it.getChildAt(0)
                childAt.transitionName = "medal_image"
                childAt.viewTreeObserver.addOnPreDrawListener(
                        object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                setEnterTransitionOptions(childAt)
                                setExitTransitionOptions(childAt)

                                activity?.startPostponedEnterTransition()

                                // Removing the listener makes this run once. Returning true lets
                                // that frame draw.
                                childAt.viewTreeObserver.removeOnPreDrawListener(this)

                                return true
                            }
                        })
            }

        }
    }

    /**
     * Animates bounds and transform for 200 ms on the view with this transition name. When it
     * ends, the pager fades out, animatedFl plays, and once that ends or is cancelled the pager
     * fades back in and the overlay is removed (GONE).
     */
    protected fun setEnterTransitionOptions(imageView: View) {
        val transitionSet = TransitionSet()
        transitionSet.addTransition(ChangeBounds())
        transitionSet.addTransition(ChangeTransform())

        transitionSet.addTarget(imageView.transitionName)
        transitionSet.duration = 200
        transitionSet.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition?) {
                hideRealContent {
                    animatedFl?.playAnim(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {
                            contentVp?.visibility = View.INVISIBLE
                            animatedFl?.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            showRealContent {}
                            animatedFl?.recycleAnimator()
                            animatedFl?.visibility = View.GONE
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                            showRealContent {}
                            animatedFl?.recycleAnimator()
                            animatedFl?.visibility = View.GONE
                        }

                        override fun onAnimationRepeat(animation: Animator?) {}
                    })
                }
            }

            override fun onTransitionResume(transition: Transition?) {
            }

            override fun onTransitionPause(transition: Transition?) {
            }

            override fun onTransitionCancel(transition: Transition?) {
            }

            override fun onTransitionStart(transition: Transition?) {
            }
        })
        activity?.window?.sharedElementEnterTransition = transitionSet

        // With overlap off, this window's enter transition waits for the calling activity's exit
        // transition to finish.
        activity?.window?.setAllowEnterTransitionOverlap(false)
    }

    /**
     * Fades the pager alpha from 1 to the overlay's baseAlpha over 200 ms, then makes the pager
     * INVISIBLE and runs the callback. If cancelled, the callback is skipped and showRealContent
     * fades the pager back in.
     */
    protected fun hideRealContent(callback: () -> Unit) {
        animatedFl?.let {
            val valueAnimator = ValueAnimator.ofFloat(1f, it.baseAlpha)
            valueAnimator.duration = 200
            valueAnimator.addUpdateListener {
                val alpha = valueAnimator.animatedValue as Float
                contentVp!!.alpha = alpha
            }
            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    contentVp!!.alpha = 1F
                    contentVp!!.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    contentVp!!.visibility = View.INVISIBLE
                    callback()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    contentVp!!.alpha = animatedFl.baseAlpha
                    contentVp!!.visibility = View.INVISIBLE
                    showRealContent {}
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

            })

            valueAnimator.start()
        }
    }

    /**
     * Reverses hideRealContent: the pager becomes VISIBLE at baseAlpha and fades up to 1 over 200
     * ms. If cancelled, alpha jumps straight to 1; the callback runs whether the fade ends or is
     * cancelled.
     */
    protected fun showRealContent(callback: () -> Unit) {
        animatedFl?.let {
            val valueAnimator = ValueAnimator.ofFloat(it.baseAlpha, 1f)
            valueAnimator.duration = 200
            valueAnimator.addUpdateListener {
                val alpha = valueAnimator.animatedValue as Float
                contentVp!!.alpha = alpha
            }
            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    contentVp!!.alpha = animatedFl.baseAlpha
                    contentVp!!.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    callback()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    contentVp!!.alpha = 1F
                    callback()
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

            })

            valueAnimator.start()
        }
    }

    /**
     * Targets the given view object, so when the callback remaps to another page's image, this
     * must be called again for that view.
     */
    protected fun setExitTransitionOptions(imageView: View) {
        val transitionSet = TransitionSet()
        transitionSet.addTransition(ChangeBounds())
        transitionSet.addTransition(ChangeTransform())

        transitionSet.addTarget(imageView)
        transitionSet.duration = 200
        activity?.window?.sharedElementExitTransition = transitionSet
    }

    /**
     * Sets up the buttons once, from the starting page. When pages change later, only the wear
     * button text is refreshed, through updateAdornViewStatus.
     */
    private fun initOtherViews() {
        val userMedalModel = userMedalData?.tryGetUserMedalModel(medalIndex) ?: return
        val medal = getCurrentMedal() ?: return
        updateUnlockBtn(userMedalModel, medal)
        updateAdornBtn(userMedalModel, medal)
        updateShareBtn(userMedalModel, medal)
    }

    /**
     * The unlock button shows only on the user's own page, for a locked model, and when the
     * current medal has unlock text.
     */
    private fun updateUnlockBtn(userMedalModel: UserMedalModel, medalInfo: MedalInfoModel) {
        if (userMedalModel.isUnlocked() || !isSelf || medalInfo.toUnlockText.isNullOrEmpty()) {
            unlockTv?.visibility = View.INVISIBLE
            return
        }

        unlockTv?.visibility = View.VISIBLE
        unlockTv?.text = medalInfo.toUnlockText
        unlockTv?.noDoubleClick {
            onUnlockViewClicked()
        }
    }

    /**
     * The starting text compares the 1-based adornedIndex with defaultIndex + 1. On click, true
     * means send a wear request for the current page. For example, with adornedIndex 2, clicking
     * on page 0 gives 2 != 1, so the value is true and page 0 is worn; clicking on page 1 gives
     * false, so it is unworn.
     */
    private fun updateAdornBtn(userMedalModel: UserMedalModel, medalInfo: MedalInfoModel) {
        adornTv?.text = if (defaultIndex + 1 == userMedalModel.adornedIndex) {
            medalInfo.adornedText
        } else {
            medalInfo.unlockedText
        }
        adornTv?.noDoubleClick {
            val isAdorned = !userMedalModel.isAdorned() && (userMedalModel.adornedIndex ?: 0) < 1
                    || userMedalModel.isAdorned() && userMedalModel.adornedIndex != contentVp!!.currentItem + 1
            onAdornViewClicked(isAdorned)
        }
        // Wear is offered only on the user's own page, for an unlocked model.
        adornTv?.visibility = if (isSelf && userMedalModel.isUnlocked()) View.VISIBLE else View.INVISIBLE
    }

    private fun updateShareBtn(userMedalModel: UserMedalModel, medalInfo: MedalInfoModel) {
        shareTv?.text = medalInfo.shareText
        shareTv?.noDoubleClick {
            onShareViewClicked()
        }
        shareTv?.visibility = if (isSelf && userMedalModel.isUnlocked()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Fills every per-page field for the given 0-based position. The wear text counts as worn only
     * when adornedIndex equals position + 1.
     */
    private fun updateMedalInfo(userMedalModel: UserMedalModel, position: Int) {
        updateText(userMedalModel, position)
        updateCondition(userMedalModel, position)
        updateAchievementRatio(userMedalModel, position)
        updateAdornViewStatus(userMedalModel.adornedIndex != null && position + 1== userMedalModel.adornedIndex)
        updateObtainedTime(userMedalModel, position)
    }

    /**
     * If the medals list or the entry at position is null, the view keeps the text from the
     * previous page. The two methods below follow the same rule.
     */
    private fun updateText(userMedalModel: UserMedalModel, position: Int) {
        userMedalModel.medals?.let {
            it[position]?.let {
                textTv?.text = it.medalName
            }
        }

    }
    private fun updateCondition(userMedalModel: UserMedalModel, position: Int) {
        userMedalModel.medals?.let {
            it[position]?.let {
                conditionTv?.text = it.lockedText
            }
        }
    }
    private fun updateAchievementRatio(userMedalModel: UserMedalModel, position: Int) {
        userMedalModel.medals?.let {
            it[position]?.let {
                achievementTv?.text = it.lockedTextObtainRatio
            }
        }
    }


    /**
     * Visibility follows the whole model's unlock state, not the single medal at position.
     */
    private fun updateObtainedTime(userMedalModel: UserMedalModel, position: Int) {
        userMedalModel.medals?.let {
            it[position]?.let {
                obtainedTimeTv?.text = it.obtainedDate
                obtainedTimeTv?.visibility = if (userMedalModel.isUnlocked()) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Reads the medal at contentVp's current item, not a passed position, and picks its worn or
     * unlocked text.
     */
    protected fun updateAdornViewStatus(isAdorned: Boolean) {
        getCurrentMedal()?.let {
            adornTv?.text = if (isAdorned) {
                it.adornedText
            } else {
                it.unlockedText
            }
        }
    }

    /**
     * A missing unlock URL becomes an empty string before it is parsed. The log line uses the
     * medal id from medalList at medalIndex.
     */
    private fun onUnlockViewClicked() {
        val webViewEntity = BridgeUtil.parseWebViewUrl(getCurrentMedal()?.toUnlockUrl ?: "")
        BridgeUtil.openPageFromType(activity, this, webViewEntity, pageName)

        userMedalData?.medalList?.get(medalIndex)?.medalId?.let {
            MedalLogHelper.medalOperation(it, pageRefer, "go_unlock")
        }
    }

    /**
     * Opens the share dialog for the selected group and logs "share" when the dialog opens, not
     * when an item is clicked. Every button other than download goes to ShareUtils with the
     * current page.
     */
    private fun onShareViewClicked() {
        if (userMedalData != null) {
            var shareDataDetail = ShareDataDetail()
            shareDataDetail.userMedalResultModel = userMedalData
            shareDataDetail.userMedalIndex = medalIndex
            mDialogFactory.showShareUserMedalDialog(
                    object : ShareDialogFragment.ShareDialogListener {
                        override fun onShareItemClick(shareDataInfo: ShareDataInfo?) {
                            var shouldContinue = true
                            when (shareDataInfo?.shareBtnType) {
                                "btn_download" -> {
                                    // Clearing this flag keeps the download button from also
                                    // reaching ShareUtils.shareUserMedal below.
                                    shouldContinue = false
                                    permissionDelegate.doubleRequestPermission(this@UserMedalDetailFragment,
                                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), "", {
                                        isGranted ->
                                        if (isGranted) {
                                            // Builds the share card for the currently visible page
                                            // once write permission is granted. Errors and
                                            // completion are ignored; only the emitted file path
                                            // is acted on.
                                            UserMedalShareCardHelper(activityContext!!,
                                                    userMedalData!!,
                                                    null,
                                                    medalIndex,
                                                    contentVp!!.currentItem
                                            )
                                                    .makeShareCard(object : Observer<String> {
                                                        override fun onCompleted() {
                                                        }

                                                        override fun onError(e: Throwable?) {
                                                        }

                                                        override fun onNext(path: String?) {
                                                            ToastUtils.showCenter(R.string.user_medal_share_card_save_successfully_toast)
                                                            // Shows a success toast and passes the saved file to
                                                            // AutoMediaScanner.
                                                            AutoMediaScanner(context!!, arrayListOf(File(path)))
                                                        }

                                                    })
                                        }
                                    }, null, null)
                                }
                            }

                            if (shouldContinue) {
                                userMedalData?.let {
                                    ShareUtils.shareUserMedal(this@UserMedalDetailFragment,
                                            shareDataInfo?.shareBtnType ?: "",
                                            it,
                                            medalIndex,
                                            contentVp!!.currentItem
                                    )
                                }
                            }
                        }
                    }, shareDataDetail)

            userMedalData?.medalList?.get(medalIndex)?.medalId?.let {
                MedalLogHelper.medalOperation(it, pageRefer, "share")
            }
        }
    }

    /**
     * The position sent to the server is 1-based, currentItem + 1. The operation is logged as soon
     * as the request is made, before any response arrives. On success the shared data and the
     * button text are updated.
     */
    private fun onAdornViewClicked(isAdorned: Boolean) {
        val currentMedal = getCurrentMedal() ?: return

        if (isAdorned) {
            val medalId = currentMedal.id.toString()
            MedalHttpAgent.adornMedal(medalId, contentVp!!.currentItem + 1, object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle {
                    return this@UserMedalDetailFragment
                }

                override fun success() {
                    handleMedalAdorn(isAdorned, contentVp!!.currentItem)
                    adornTv?.text = currentMedal.adornedText
                }
            })

            userMedalData?.medalList?.get(medalIndex)?.medalId?.let {
                MedalLogHelper.medalOperation(it, pageRefer, "wear")
            }
        } else {
            val medalId = currentMedal.id.toString()
            MedalHttpAgent.unadornMedal(medalId, contentVp!!.currentItem + 1, object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle {
                    return this@UserMedalDetailFragment
                }

                override fun success() {
                    handleMedalAdorn(isAdorned, contentVp!!.currentItem)
                    adornTv?.text = currentMedal.unlockedText
                }
            })

            userMedalData?.medalList?.get(medalIndex)?.medalId?.let {
                MedalLogHelper.medalOperation(it, pageRefer, "cancel_wearing")
            }
        }
    }

    /**
     * Status 3 means worn and 1 means unlocked, as the inline comments note. Wearing marks the
     * selected model as worn, with adornedIndex set to groupIndex + 1, and resets every other worn
     * model to unlocked with adornedIndex 0, so at most one model stays at status 3.
     */
    private fun handleMedalAdorn(isAdorned: Boolean, groupIndex: Int) {
        if (userMedalData?.medalList.isNullOrEmpty()) {
            return
        }

        if (isAdorned) {
            // For example, with three models, medalIndex 1 and groupIndex 2: model 1 gets status 3
            // and adornedIndex 3, and models 0 and 2 are reset if they were worn.
            for (i in 0..userMedalData!!.medalList!!.size - 1) {
                if (i == medalIndex) {
                    userMedalData?.tryGetUserMedalModel(i)?.let { userMedalModel ->
                        // 3: adorned
                        userMedalModel.medalStatus = 3
                        userMedalModel.medals?.let {
                            it[groupIndex]?.let { medalInfoModel ->
                                userMedalModel.adornedIndex = groupIndex + 1
                                // The event is posted only when the medal at groupIndex exists. If
                                // it is null, the status still becomes 3 but adornedIndex is left
                                // unchanged.
                                EventBus.getDefault().post(UserMedalAdornEvent(medalInfoModel, groupIndex))
                            }
                        }
                    }
                } else {
                    userMedalData?.tryGetUserMedalModel(i)?.let {
                        if (it.medalStatus == 3) {
                            // 1: unlocked
                            it.medalStatus = 1
                            it.adornedIndex = 0
                        }
                    }
                }
            }
        } else {
            userMedalData?.tryGetUserMedalModel(medalIndex)?.let {
                it.medalStatus = 1
                it.adornedIndex = 0
            }

            // Unwearing resets only the selected model and posts an event with no medal and index
            // -1.
            EventBus.getDefault().post(UserMedalAdornEvent(null, -1))
        }

    }

    /**
     * Returns null when the data, the selected model or its medals list is null. Otherwise it
     * returns the entry at the pager's current item, which may itself be null.
     */
    private fun getCurrentMedal(): MedalInfoModel? {
        userMedalData?.tryGetUserMedalModel(medalIndex)?.let {
            it.medals?.let {
                return it[contentVp!!.currentItem]
            }
        }

        return null
    }

    companion object {

        /**
         * The keys written here are exactly the ones parseArguments reads. The page referrer goes
         * through appendPageRefer.
         */
        @JvmStatic
        fun makeInstance(
                pageRefer: String,
                userMedalData: UserMedalResultModel,
                medalIndex: Int,
                isSelf: Boolean): UserMedalDetailFragment {
            val fragment = UserMedalDetailFragment()
            val bundle = TCBundleBuilder()
                    .appendPageRefer(pageRefer)
                    .appendObject("user_medal", userMedalData)
                    .append("index", medalIndex)
                    .append("is_self", isSelf)
                    .build()
            fragment.arguments = bundle
            return fragment
        }
    }
}
