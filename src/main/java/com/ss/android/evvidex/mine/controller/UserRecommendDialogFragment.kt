/*
 * Shows a dialog of recommended users for a site, drawn as a popup next to an anchor view, with a
 * triangle that points at it. Builder records the anchor's on-screen bounds and packs every
 * setting into the arguments Bundle. onCreate unpacks that Bundle, and onCreateView lays out the
 * popup, wires the view holder, and fetches the list unless a restored one already exists. Follow
 * toggles change the row first, then roll back on failure or post follow events. onEventMainThread
 * applies follow changes posted under other page names. EventBus registration in onCreateView is
 * paired with unregister in onDestroyView.
 */
package com.ss.android.evvidex.mine.controller

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.RelativeLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.model.bean.RecommendUsersResultModel
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.util.AllScreenUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.NotchUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.explore.HeaderUtils
import com.ss.android.evvidex.feed.model.BaseFeedListAdapter
import com.ss.android.evvidex.feed.view.RecommendGroupViewHolder
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import de.greenrobot.event.EventBus
import java.io.Serializable
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

class UserRecommendDialogFragment : BaseDialogFragment() {
    /**
     * Read from KEY_IS_FULL_SCREEN. In Bottom placement it decides whether the status bar height
     * is added to the bottom margin or subtracted from the top margin.
     */
    private var mIsFullScreen = false

    private var siteId: String = ""

    /**
     * Anchor bounds in screen pixels, captured when the Builder builds. Its horizontal center plus
     * horizontalDistance places the popup and its pointer.
     */
    private var targetRect: Rect = Rect()

    private var popupAt: ControlPoint = ControlPoint.Top

    private var horizontalDistance: Int = 0

    /**
     * Created in initViews, so it is null before the view exists. The save and event paths check
     * it for that reason.
     */
    private var mViewHolder: RecommendGroupViewHolder? = null

    private var verticalDistance: Int = 0

    private var myPageRefer: String = ""

    private var myPageName: String = ""

    /**
     * Last non-empty response. It survives recreation through the arguments Bundle, not through
     * outState.
     */
    private var siteRecommendModel: RecommendUsersResultModel? = null

    override val pageName: String get() {
        return myPageName
    }

    override val pageRefer: String get() {
        return myPageRefer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, every field keeps its default: empty site id, empty Rect, Top
        // placement, zero offsets.
        arguments?.apply {
            siteId = getString("siteId") ?: ""
            targetRect = getParcelable<Rect>("targetRect") ?: Rect()
            popupAt = ControlPoint.fromInt(getInt("popupAt"))
            horizontalDistance = getInt("horizontalDistance")
            verticalDistance = getInt("verticalDistance")
            myPageRefer = getString("pageRefer") ?: ""
            myPageName = getString("pageName") ?: ""
            // onSaveInstanceState writes the model into arguments, so it is read back from there.
            // It is only read when the fragment is being recreated.
            if (savedInstanceState != null) {
                siteRecommendModel = getSerializable("siteRecommendModel") as RecommendUsersResultModel?
            }
            mIsFullScreen = getBoolean(KEY_IS_FULL_SCREEN)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Replaces the model's list with the adapter's current items, so follow flags changed in
        // the rows are kept. If there are no items, it returns and leaves any earlier saved entry
        // in place.
        arguments?.let {
            if (siteRecommendModel != null && mViewHolder != null && mViewHolder!!.mAdapter != null) {
                val items = mViewHolder!!.mAdapter?.getItems() ?: return
                if (items.isEmpty()) return
                siteRecommendModel?.recommendUserModelList = ArrayList(items)
                it.putSerializable("siteRecommendModel", siteRecommendModel)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_user_recommend, container, false)
        adjustInflatedView(view)
        initViews(view)
        // A restored non-empty list has already been bound by initViews, so the network is hit
        // only when nothing was restored.
        if (siteRecommendModel?.recommendUserModelList.isNullOrEmpty()) {
            getSiteRecommend()
        }
        // Registered once per view lifetime and unregistered in onDestroyView.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            // Sizes the window to the display's real size, so the root that dismisses on touch
            // covers the whole screen. The transparent background removes the default dialog
            // frame, leaving only the content and the triangle visible.
            val wm = EvviDexApplication.instance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            wm.defaultDisplay.getRealSize(point)
            window.setLayout(point.x, point.y)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Skips events whose pageName equals this page's name, which includes the ones
     * followClickAction posts here. For other events it updates the first card whose site_id
     * matches and refreshes only that row. The position adds headerViewCount, so with 1 header and
     * a match at index 2 the call is notifyItemChanged(3).
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        if (mViewHolder == null || mViewHolder!!.mAdapter == null) return
        val adapter = mViewHolder?.mAdapter ?: return
        if (event.pageName == pageName) return
        var model: IndexedValue<SiteCard>? = null
        for (it in adapter.getItems().withIndex()) {
            if (it.value?.site_id == event.UserId) {
                it.value?.apply {
                    is_following = event.followState
                }
                model = it
                break
            }
        }
        if (model != null) {
            adapter.notifyItemChanged(adapter.headerViewCount + model!!.index)
        }
    }

    /**
     * Requests page 1 while the loading view shows. A success with an empty list switches to the
     * no-content state, and a failure switches to the no-connect state. The activity check drops
     * responses that arrive after the fragment has detached.
     */
    private fun getSiteRecommend() {
        showLoading()
        MineHttpAgent.getSiteRecommend(siteId, 1, object : JsonResponseHandler<RecommendUsersResultModel>() {
            override fun lifecycle(): PageLifecycle? = this@UserRecommendDialogFragment

            override fun success(data: RecommendUsersResultModel) {
                if (activity == null) return
                if (data.recommendUserModelList.isNotEmpty()) {
                    loadingFinished()
                    siteRecommendModel = data
                    mViewHolder?.mAdapter?.setItems(data.recommendUserModelList)
                    mViewHolder?.mAdapter?.notifyDataSetChanged()
                } else {
                    showNoContent()
                }
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                showNoConnect()
            }
        })
    }

    /**
     * The no-title feature has to be requested before the dialog gets its content, so it is set
     * right after creation.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    /**
     * A 6dp offset. It shifts the popup start left of the anchor center and lets the triangle
     * stick out past the content edge.
     */
    val kPointAtMargin = 6f
    private fun adjustInflatedView(view: View) {
        // The root layout must be a RelativeLayout, or the cast throws. A touch anywhere on the
        // root dismisses the dialog.
        view as RelativeLayout
        view.setOnTouchListener { _, _ ->
            dismissAllowingStateLoss()
            true
        }

        // The anchor's horizontal center; for left 100 and right 200 it is 150.
        val centerX = (targetRect.left + targetRect.right) / 2

        val wm =
            EvviDexApplication.instance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getRealSize(point)
        val windowWidth = point.x
        val windowHeight = point.y

        val contentView: View = view.findViewById(R.id.user_recommend_content_view) ?: return
        // The empty click listener makes the content clickable, so it consumes touches and they do
        // not reach the root's dismiss listener.
        contentView.setOnClickListener {}

        val triangleView: View = view.findViewById(R.id.v_trigon) ?: return
        // In Top placement only the content's start margin changes and the triangle keeps its
        // layout position. With centerX 150, horizontalDistance 0 and a density of 3 (6dp = 18px),
        // marginStart is 132.
        when (popupAt) {
            ControlPoint.Top -> {
                val contentLayoutParams = contentView.layoutParams as RelativeLayout.LayoutParams
                contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                contentLayoutParams.marginStart = (centerX + horizontalDistance -
                    UiUtils.dip2Px(context, kPointAtMargin)).toInt()
                contentView.layoutParams = contentLayoutParams
            }
            ControlPoint.Bottom -> {
                val contentLayoutParams = contentView.layoutParams as RelativeLayout.LayoutParams
                val triangleLayoutParams =
                    triangleView.layoutParams as RelativeLayout.LayoutParams
                // An anchor whose bottom edge is in the lower half of the screen gets the popup
                // above it, with the triangle flipped at the content's bottom. Otherwise the popup
                // goes below the anchor with the triangle at the top.
                if (targetRect.bottom > windowHeight / 2) {
                    contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    // Puts the content's bottom edge 6dp plus verticalDistance above the anchor
                    // top. With height 2000, top 1500, distance 0 and 18px, the margin is 518.
                    val bottomMargin =
                        windowHeight - (targetRect.top - verticalDistance -
                            UiUtils.dip2Px(context, kPointAtMargin))
                    contentLayoutParams.bottomMargin = if (mIsFullScreen) {
                        bottomMargin.toFloat()
                    } else {
                        bottomMargin + ScreenUtil.getStatusBarHeight(contentView.context).toFloat()
                    }.toInt()
                    triangleLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.user_recommend_content_view)
                    // The negative margin pushes the triangle 6dp below the content edge, so it
                    // reaches toward the anchor.
                    triangleLayoutParams.bottomMargin = -HeaderUtils.dp2px(context, kPointAtMargin)
                    triangleView.rotation = 180f
                } else {
                    contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    // Puts the content 6dp plus verticalDistance below the anchor. With bottom
                    // 400, 18px and a 72px status bar, the non-fullscreen margin is 346.
                    // Fullscreen subtracts the bar only on all-screen notched devices.
                    val topMargin = targetRect.bottom + verticalDistance +
                        UiUtils.dip2Px(context, kPointAtMargin)
                    contentLayoutParams.topMargin = if (mIsFullScreen) {
                        if (AllScreenUtils.isAllScreenDevice(EvviDexApplication.instance()) &&
                            NotchUtils.hasNotch(EvviDexApplication.instance())
                        ) {
                            topMargin - ScreenUtil.getStatusBarHeight(contentView.context).toFloat()
                        } else {
                            topMargin.toFloat()
                        }
                    } else {
                        topMargin - ScreenUtil.getStatusBarHeight(contentView.context).toFloat()
                    }.toInt()
                    triangleLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.user_recommend_content_view)
                    triangleLayoutParams.topMargin = -HeaderUtils.dp2px(context, kPointAtMargin)
                }
                // The triangle uses the same center-minus-6dp formula that the Top case uses for
                // the content start.
                triangleLayoutParams.marginStart = centerX + horizontalDistance -
                    HeaderUtils.dp2px(context, kPointAtMargin)
                triangleView.layoutParams = triangleLayoutParams
                contentView.layoutParams = contentLayoutParams
            }
        }
    }


    /**
     * Runs the request again after the base class's reload.
     */
    override fun reload() {
        super.reload()
        getSiteRecommend()
    }

    companion object {
        /**
         * Key shared by Builder.build and onCreate.
         */
        const val KEY_IS_FULL_SCREEN = "is_full_screen"
    }

    /**
     * The target must already be measured, because measuredWidth and measuredHeight are zero
     * before layout and would give an empty rectangle.
     */
    class Builder(
        val siteId: String,
        val target: View,
        val popupAt: ControlPoint = ControlPoint.Top,
        val horizontalDistance: Int = 0,
        val verticalDistance: Int = 0,
        val pageRefer: String,
        val pageName: String,
        val isFullScreen: Boolean
    ) {
        fun build(): UserRecommendDialogFragment {
            val location = IntArray(2)
            target.getLocationOnScreen(location)
            val targetRect = Rect(
                location[0],
                location[1],
                location[0] + target.measuredWidth,
                location[1] + target.measuredHeight
            )
            val fragment = UserRecommendDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_FULL_SCREEN, isFullScreen)
            bundle.putString("siteId", siteId)
            bundle.putParcelable("targetRect", targetRect)
            // Stores the ord value, not the enum's ordinal; ControlPoint.fromInt maps it back.
            bundle.putInt("popupAt", popupAt.ord)
            bundle.putInt("horizontalDistance", horizontalDistance)
            bundle.putInt("verticalDistance", verticalDistance)
            bundle.putString("pageRefer", pageRefer)
            bundle.putString("pageName", pageName)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * fromInt maps any value other than 1 or 2 to Top, including the 0 that getInt returns for a
     * missing key.
     */
    enum class ControlPoint(val ord: Int) : Serializable {
        Top(1), Bottom(2);

        companion object {
            @JvmStatic
            fun fromInt(ord: Int): ControlPoint = when (ord) {
                1 -> Top
                2 -> Bottom
                else -> Top
            }
        }
    }

    /**
     * Hands the loading view to the base class, which uses it for the loading, no-content and
     * no-connect states. It then wires the view-more, user-click and follow-click actions. At the
     * end it binds a restored list straight away, without any request.
     */
    private fun initViews(view: View) {
        setLoadView(view.findViewById(R.id.loading_view))
        this.mViewHolder = RecommendGroupViewHolder(view, this)
        this.mViewHolder?.apply {
            mAdapter?.pageLifecycle = this@UserRecommendDialogFragment
            mReasonTextView?.text =
                view.context.resources.getString(com.ss.android.evvidex.R.string.possible_interest_persons)
            setViewMoreAction(object : Action0 {
                override fun action() {
                    activity?.let {
                        IntentUtils.startRecommendUsersActivity(
                            it,
                            pageName,
                            RecommendPhotographersFragment.TYPE_RECOMMEND_SITE,
                            siteId
                        )
                    }
                }
            })
            mAdapter?.mUserGroupUserClickAction = object : Action1<SiteCard> {
                override fun action(it: SiteCard) {
                    val hostActivity: Activity? = activity
                    BaseFeedListAdapter.userClickAction(
                        hostActivity,
                        this@UserRecommendDialogFragment,
                        it.site_id,
                        it.isGroup()
                    )
                }
            }
            setFollowGroupUserClickAction(object : Action2<SiteEntity, CheckBox> {
                override fun action(siteEntity: SiteEntity, checkBox: CheckBox) {
                    followClickAction(siteEntity, checkBox)
                }
            })
        }

        siteRecommendModel?.let {
            if (it.recommendUserModelList.isNotEmpty()) {
                mViewHolder?.mAdapter?.setItems(it.recommendUserModelList)
                mViewHolder?.mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * A user who is not logged in is sent to login, and the checkbox is reset to the stored state.
     * For a logged-in user the site flag and checkbox text change first. A null result from the
     * request rolls them back; a non-null result shows a toast and posts both events.
     */
    private fun followClickAction(site: SiteEntity, cb: CheckBox) {
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(activity, pageName)
            activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            cb.isChecked = site.is_following
        } else {
            site.is_following = cb.isChecked
            val selected = cb.isChecked
            cb.text = Utils.getFollowText(site.is_following, site.is_follower)
            UserHttpAgent.updateUserFollowState(
                this@UserRecommendDialogFragment, selected, site.site_id,
                pageName, pageRefer,
                { model ->
                    if (model == null) {
                        // request failed: roll back the optimistic state
                        site.is_following = !selected
                        cb.isChecked = !selected
                        cb.text = Utils.getFollowText(site.is_following, site.is_follower)
                    } else {
                        ToastUtils.showCenter(model.isShowPoint())

                        EventBus.getDefault().post(UserSiteUpdateEvent())
                        EventBus.getDefault().post(
                            UserFollowStateEvent(
                                selected,
                                site.site_id,
                                pageName
                            )
                        )
                    }
                }
            )
            // Logged right after the request starts, using the state the click just set, so the
            // entry is written even if the request later fails.
            LogFacade.follow(
                site.site_id, if (site.is_following) "Y" else "N", "popup_rem",
                pageName, pageRefer
            )
        }
    }

    /**
     * Unregisters from EventBus and cancels the view holder's pending more-user request before the
     * base class tears down the view.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        this.mViewHolder?.cancelRequestMoreUser()
        super.onDestroyView()
    }
}
