/*
 * Builds the signed-in user's home tab from two server replies: the user's site data, then a
 * layout template. From these it draws the profile header, level and medal, statistics, banners, a
 * grid of common functions, task cards, recent works and a course list. Loading starts in
 * loadUserInfo, whose site request chains into loadUserTemplate. The template reply then runs the
 * section renderers and a news-total request, whose red-dot data reaches updateBubbles through the
 * LiveData observer. mUserResult and mTemplateResult are the shared state the renderers read, and
 * most taps go through jumpByUrl, which opens a page for a route string.
 */
package com.ss.android.evvidex.mine.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.reflect.TypeToken
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.app.AccountHelper
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AccountRedDotInfo
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.bubble.TCSimpleBubbleWrapper
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.http.patch.UploadImageAgent
import com.ss.android.evvidex.common.model.BannerModel
import com.ss.android.evvidex.common.base.adapter.CyclePagerAdapter
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.NumberUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.common.view.cycleview.TCBannerView
import com.ss.android.evvidex.detail.controller.BlogDetailActivity
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.dynamic.model.DynamicHttpAgent
import com.ss.android.evvidex.dynamic.model.NewsTotalResponseHandler
import com.ss.android.evvidex.dynamic.model.NewsTotalResultModel
import com.ss.android.evvidex.equity.TCCheckInDelegate
import com.ss.android.evvidex.lorriren.agent.BindLorriRenInfo
import com.ss.android.evvidex.lorriren.agent.TCLorrirenAgent
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.main.controller.IMainActivityFragment
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.medal.controller.UserMedalActivity
import com.ss.android.evvidex.mine.controller.MainUserSPHelper
import com.ss.android.evvidex.mine.controller.UserWorksBaseFragment
import com.ss.android.evvidex.mine.home.pointStatus.PointStatusResponseHandler
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel
import com.ss.android.evvidex.mine.home.template.UserTemplateClickItem
import com.ss.android.evvidex.mine.home.template.UserTemplateResponseHandler
import com.ss.android.evvidex.mine.home.template.UserTemplateResult
import com.ss.android.evvidex.mine.model.AvatarResultModel
import com.ss.android.evvidex.mine.model.MineHttpAgent
import com.ss.android.evvidex.mine.model.MultipleUserWorksItem
import com.ss.android.evvidex.mine.model.SiteResultModel
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.mine.model.UserTemplateNewUserTasks
import com.ss.android.evvidex.mine.model.UserTemplatePointTasks
import com.ss.android.evvidex.mine.model.UserWorksListAdapter
import com.ss.android.evvidex.mine.view.HeaderRefreshLayout
import com.ss.android.evvidex.mine.view.NewUserTaskFinishedView
import com.ss.android.evvidex.mine.view.NewUserTaskView
import com.ss.android.evvidex.mine.view.PointTaskView
import com.ss.android.evvidex.paidCourse.PaidCourseListAdapter
import com.ss.android.evvidex.photomovie.controller.MusicAlbumEventListActivity
import com.ss.android.evvidex.photomovie.controller.UserWorkFilmListFragment
import com.ss.android.evvidex.photomovie.controller.UserWorkFilmPagerActivity
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.publish.beat.flow.BeatVideoPager
import com.ss.android.evvidex.setting.controller.SettingActivity
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import com.ss.android.evvidex.setting.model.UpdateAvatarSuccessEvent
import de.greenrobot.event.EventBus
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import platform.android.extension.bind
import platform.android.extension.toFloatSafely
import platform.android.extension.toIntSafely
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.extension.getVisible
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1

/**
 * Registered with EventBus from onCreate to onDestroy, so the onEventMainThread handlers get work
 * deletions, picture-post creation and avatar updates. The fragment also listens to AccountHelper
 * for avatar uploads and to the main activity for resume and pause.
 */
@PageName("page_me_new")
class MainUserFragment : BaseHomeFragment(), AccountHelper.AccountHelperListener, IMainActivityFragment {

    companion object {

        const val FEED_COURSE_STUDY_STATUS_NOT_LEARN = "not_learn" // 没学习
        const val FEED_COURSE_STUDY_STATUS_LEARNING = "learning" // 学习中
        const val FEED_COURSE_STUDY_STATUS_DONE = "done" // 已完成
    }

    /**
     * Set in the site request's begin and cleared in its end. While it is true, loadUserInfo
     * returns at once, so resume, visibility and refresh triggers cannot stack site requests.
     */
    private var mLoadingUserInfo: Boolean = false
    private var mAccountHelper: AccountHelper? = null
    /**
     * Last site reply, holding profile, counts, level, medal and check-in. It stays null after a
     * failed first load, and updateBasicInfo then falls back to the AccountManager values.
     */
    private var mUserResult: SiteResultModel? = null
    /**
     * Last template reply, which decides which sections show and with what content. The
     * template-driven renderers read it and draw nothing template-based while it is null.
     */
    private var mTemplateResult: UserTemplateResult? = null

    /**
     * Read once on first use, so the fragment keeps the id of the account that was signed in at
     * that moment.
     */
    private val mUserId: String by lazy { AccountManager.instance().userId }
    private val mAccountHelperType = "avatar"
    /**
     * Start time for stay-page logging; reset on each resume of this fragment and of the main
     * activity.
     */
    private var resumeTimestamp = System.currentTimeMillis()

    override fun getLayoutResId() = R.layout.fragment_user

    private val mLlSignInBtn: View? by bind(R.id.ll_user_home_sign_in_btn)
    private val mIvSignInIcon: ImageView? by bind(R.id.iv_user_home_sign_in_state_icon)
    private val mTvSignInText: TextView? by bind(R.id.tv_user_home_sign_in_text)
    internal val mFlSignInBubble: View? by bind(R.id.fl_user_home_sign_in_bubble)
    private val mIvSignInBubbleCloseBtn: View? by bind(R.id.iv_user_home_sign_in_bubble_close_btn)
    private val mFlNewUserNameBubble: View? by bind(R.id.fl_user_home_new_user_name_bubble)
    private val mIvNewUserNameBubbleCloseBtn: View?
            by bind(R.id.iv_user_home_new_user_name_bubble_close_btn)
    private val mSettingView: View? by bind(R.id.user_home_iv_setting)
    private val mAvatarView: ImageView? by bind(R.id.user_home_iv_avatar_view)
    private val mNameView: TextView? by bind(R.id.user_home_tv_nickname)
    private val mLevelText: TextView?     by bind(R.id.user_home_tv_level_text)
    private val mLevelLayout: View?          by bind(R.id.user_home_layout_level_text)
    private val mMedalLayout: View? by bind(R.id.user_medal_entry_layout)
    private val mMedalView: TextView? by bind(R.id.user_medal_entry_count)
    private val mUserEntry : View?            by bind(R.id.user_home_tv_user_entry)
    private val mCountOuterContainer : View? by bind(R.id.user_home_fl_count_container)
    /**
     * Four slots, indexed 0 to 3, that line up with mCountText and mCountLabel; updateInfo fills
     * slot i from the template's i-th statistics item. Because lazy caches its first value, these
     * arrays must first be read after the view exists, or every entry stays null.
     */
    private val mCountContainers: Array<View?> by lazy {
        arrayOf(view?.findViewById(R.id.user_home_ll_follow_container),
                view?.findViewById(R.id.user_home_ll_fans_container),
                view?.findViewById(R.id.user_home_ll_like_container),
                view?.findViewById(R.id.user_home_ll_recent_visitor_container))
    }
    private val mCountText: Array<TextView?> by lazy {
        arrayOf(view?.findViewById(R.id.user_home_tv_follow_count),
                view?.findViewById(R.id.user_home_tv_fans_count),
                view?.findViewById(R.id.user_home_tv_like_count),
                view?.findViewById(R.id.user_home_tv_recent_visitor_count))
    }
    private val mCountLabel: Array<TextView?> by lazy {
        arrayOf(view?.findViewById(R.id.user_home_tv_count_second_text),
                view?.findViewById(R.id.user_home_tv_count_third_text),
                view?.findViewById(R.id.user_home_tv_count_fourth_text),
                view?.findViewById(R.id.user_home_tv_count_fifth_text))
    }
    private val mBannerView: TCBannerView?
            by bind(R.id.user_home_vp_cycle_banner)
    private val mBottomBanner: TCBannerView?
            by bind(R.id.user_home_bottom_banner)
    private val mNewUserTaskView : NewUserTaskView?
            by bind(R.id.user_home_v_new_user_task)
    private val mNewUserTaskFinishedView : NewUserTaskFinishedView?
            by bind(R.id.user_home_v_new_user_task_finished)
    private val mPointTaskView : PointTaskView?
            by bind(R.id.user_home_v_point_task)
    private val mCommonFuncListView : RecyclerView?
            by bind(R.id.user_home_rlv_common_funcs)
    private val mCommonFuncBubbleContainer : FrameLayout?
            by bind(R.id.user_home_fl_common_funcs_bubble_container)
    /**
     * One adapter is reused across template updates; updateCommonFunc swaps its data with
     * setNewData.
     */
    private val mCommonFuncListAdapter: UserTemplateCommonFuncAdapter by lazy {
        UserTemplateCommonFuncAdapter(this)
    }
    private lateinit var mLoadingView: View

    /**
     * Maps a function item's name to its current bubble view. A redraw or the lorriren removal
     * uses it to detach the old bubble before a new one is added.
     */
    private val mCommonFuncBubbleMap: HashMap<String, View?> by lazy {
        HashMap<String, View?>()
    }

    /**
     * Bubble icons keyed by item name. They are written from a pool thread in
     * tryDownloadToastIcons and read on the main thread in updateCommonFuncBubbles, which is why
     * the map is concurrent.
     */
    internal val mCommonFuncBubbleIconMap: ConcurrentHashMap<String, Bitmap> by lazy {
        ConcurrentHashMap<String, Bitmap>()
    }

    private val mRefreshLayout: HeaderRefreshLayout? by bind(R.id.user_home_srl_pull_refresh)
    private val mRootLayout: ViewGroup? by bind(R.id.user_home_rl_root_layout)

    private val mSettingBubbleView : View? by bind(R.id.user_home_iv_setting_dot)
    private val mMedalBubbleView : View? by bind(R.id.user_home_iv_medal_dot)

    /**
     * True only when the sign-in guide was shown during this instance. showNewUserNameGuide then
     * stays silent, so the two bubbles never appear together.
     */
    private var mShowedSigninGuide: Boolean = false

    /**
     * Returns false, so the back press is not consumed here.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * Shows the one-time sign-in guide, then loads with the loading state visible. If a site
     * request is already running, the load call returns early.
     */
    override fun firstLoad() {
        showSignInGuide()
        loadUserInfo()
    }

    /**
     * Both arguments are ignored; a reload is a full user-info load.
     */
    override fun reLoad(topPostId: String, position: String) {
        loadUserInfo()
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        // Points the base class's load-state handling at the included load-state view.
        // mLoadStateView is declared further down and bound through the same delegate.
        setLoadView(mLoadStateView)
        initCommonClickAction()
        loadUserInfo()
        // The works adapter is attached here before it has any data; getNewWorks replaces its
        // contents later.
        mNewWorksRv?.adapter = mAdapter
        mRefreshLayout?.apply {
            this.setColorSchemeResources(R.color.theme_1)
            this.setOnRefreshListener {
                // Pull-to-refresh reloads without the loading overlay; the spinner is stopped in
                // the site request's end callback.
                loadUserInfo(true)
            }
        }

        activity?.let {
            // Pads the root by the status bar height so the content starts below the bar.
            val height = ScreenUtil.getStatusBarHeight(it)
            mRootLayout?.setPadding(0, height, 0, 0)
        }

        // Tapping sign-in hides the guide bubble, checks in and updates the button.
        mLlSignInBtn?.setOnClickListener(CheckInClickListener(this))
    }

    //刷新作品集
    fun onEventMainThread(event: BlogDeleteEvent) {
        // Deleting a work changes both the list and the counts. getNewWorks redraws at once from
        // the template already held, and the silent reload then fetches fresh data.
        getNewWorks()
        loadUserInfo(true)
    }

    fun onEventMainThread(event: CreatePicBlogEvent) {
        getNewWorks()
        loadUserInfo(true)
    }


    private fun initCommonClickAction() {
        mSettingView?.noDoubleClick {
            // Request code 21 is matched in onActivityResult, which redraws the info when settings
            // returns RESULT_OK.
            startActivityForResult(SettingActivity.makeIntent(pageName), 21)
        }
        mMedalLayout?.noDoubleClick {
            ClickButtonMeLogHelper.clickBtnMe(pageName, pageRefer, "medal")
            startActivity(UserMedalActivity.makeIntent(context!!, this, mUserId))
        }
        mUserEntry?.noDoubleClick {
            ClickButtonMeLogHelper.clickBtnMe(pageName, pageRefer, "personal_homepage")
            startActivity(UserPagerActivity.makeIntent(EvviDexApplication.instance(), mUserId, pageName, "", "", true))
        }
        mAvatarView?.noDoubleClick {
            ClickButtonMeLogHelper.clickBtnMe(pageName, pageRefer, "head_photo")
            activity?.let {
                // A new AccountHelper is made for each tap and kept in mAccountHelper, so
                // onActivityResult can hand it the picker result. This fragment is also its
                // listener and receives onUploadImage.
                mAccountHelper = AccountHelper(it, this, mAccountHelperType, null, this)
                mAccountHelper!!.onClickAvatarImage("请选择用户头像：")
            }
        }
    }


    /**
     * Always draws the profile header first. Only when both the site and the template replies are
     * present does it go on to draw the level line, medal count, statistics, top banner, bottom
     * banner and common functions. Sections the template leaves null or empty are hidden rather
     * than left with old content.
     */
    private fun updateInfo() {
        updateBasicInfo()
        if (mUserResult != null && mTemplateResult != null) {
            mLevelText?.apply {
                val level: Int
                val points: Int
                // Missing influence data counts as level 0 with 0 points.
                level = mUserResult?.site?.influenceDetail?.level ?: 0
                points = mUserResult?.site?.influenceDetail?.points ?: 0
                // The level row shows only when the template sets influenceLevelDisplay to exactly
                // true; false or null hides it.
                if (mTemplateResult?.userInfo?.influenceLevelDisplay != true) {
                    mLevelLayout?.setVisible(false)
                    return@apply
                }
                mLevelLayout?.setVisible(true)
                setVisible(true)
                // A '+' follows the points once they pass 10000. For example, 10001 points gives
                // NumberUtils' form of the number followed by '+', while exactly 10000 gets no
                // '+'.
                val endFix = if (points > 10000) "+" else ""
                val point = "${NumberUtils.parseToString(points)}$endFix"
                val text = "LV$level ${mUserResult?.site?.influenceDetail?.text}  $point "
                // The span covers the 'LV' prefix plus the level's digits. Level 12 gives len 4,
                // so 'LV12' gets the normal style and purple colour while the rest keeps the
                // view's own style.
                val len = "$level".length + 2
                val spannable = SpannableStringBuilder(text)
                spannable.setSpan(StyleSpan(Typeface.NORMAL), 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.purple_42)), 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                this.text = spannable


                // 跳转 h5 页面
                val link = "evvidex://?type=link&link_url=" +
                        Urls.TC_APP_POINT
                // The server's linkUrl wins; the built-in point-page route is used only when
                // linkUrl is null.
                val route = mUserResult?.site?.influenceDetail?.linkUrl ?: link
                this.noDoubleClick {
                    jumpByUrl(route)
                }
            }

            mMedalView?.apply {
                this.setVisible(true)
            }
            mMedalView?.apply {
                // A count of 0 shows the bare label. Otherwise the number is prefixed and set
                // bold; for example 3 gives '3勋章' with only the '3' bold.
                val obtainNum = mUserResult?.site?.userMedalModel?.obtainedMedalCount ?: 0
                if (obtainNum == 0) {
                    text = "勋章"
                } else {
                    val text = "${obtainNum}勋章"
                    val spannable = SpannableStringBuilder(text)
                    spannable.setSpan(StyleSpan(Typeface.BOLD), 0, "$obtainNum".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    mMedalView?.text = spannable
                }
            }

            // The homepage entry shows only when the template says so; null hides it.
            mUserEntry?.setVisible(mTemplateResult?.userInfo?.homepageLinkDisplay ?: false)

            if (mTemplateResult?.statistics?.content != null &&
                    mTemplateResult?.statistics?.content?.size ?: 0 > 0) {
                val userStaticsContents = mTemplateResult?.statistics?.content!!
                // All four slots are hidden first, then one slot is shown per template item. Items
                // beyond the fourth are dropped, and unused slots stay hidden.
                mCountOuterContainer?.setVisible(true)
                mCountContainers.forEach { it?.setVisible(false) }
                userStaticsContents.forEachIndexed { index, item ->
                    if (index < mCountContainers.size) {
                        mCountContainers[index]?.setVisible(true)
                        mCountLabel[index]?.text = item.title ?: ""
                        // Each known name takes its number from the site reply. For follower,
                        // visitor and favorite it also records the count view as the anchor for
                        // the '+N' bubble in updateBubbles. An unknown name keeps the slot visible
                        // with its title but leaves the number and click handler as they were.
                        when (item.name) {
                            "work" -> {
                                mCountText[index]?.text = wrapCountToText(mUserResult?.statics?.works ?: 0)
                                mCountContainers[index]?.noDoubleClick {
                                    ClickButtonMeLogHelper.clickBtnMe(pageName, pageRefer, item.name)
                                    jumpByUrl(item.url)
                                }
                            }
                            "follower" -> {
                                mCountText[index]?.text = wrapCountToText(mUserResult?.site?.followers ?: 0)
                                mFollowerTargetView = mCountText[index]
                                mCountContainers[index]?.noDoubleClick {
                                    ClickButtonMeLogHelper.clickBtnMe(pageName, pageRefer, item.name)
                                    jumpByUrl(item.url)
                                }
                            }
                            "visitor" -> {
                                mCountText[index]?.text = wrapCountToText(mUserResult?.statics?.visitors ?: 0)
                                mRecentVisitorTargetView = mCountText[index]
                                mCountContainers[index]?.noDoubleClick {
                                    ClickButtonMeLogHelper.clickBtnMe(pageName, pageRefer, item.name)
                                    jumpByUrl(item.url)
                                }
                            }
                            "following" -> {
                                mCountText[index]?.text = wrapCountToText(mUserResult?.site?.following ?: 0)
                                mCountContainers[index]?.noDoubleClick {
                                    ClickButtonMeLogHelper.clickBtnMe(pageName, pageRefer, item.name)
                                    jumpByUrl(item.url)
                                }
                            }
                            "favorite" -> {
                                mCountText[index]?.text = wrapCountToText(mUserResult?.site?.favorites ?: 0)
                                mLikeTargetView = mCountText[index]
                                mCountContainers[index]?.noDoubleClick {
                                    ClickButtonMeLogHelper.clickBtnMe(pageName, pageRefer, item.name)
                                    jumpByUrl(item.url)
                                }
                            }
                            else -> {
                                // unknown type
                            }
                        }
                    }
                }
            } else {
                mCountOuterContainer?.setVisible(false)
            }

            if (mTemplateResult?.banners?.content != null &&
                    mTemplateResult?.banners?.content?.size ?: 0 > 0) {
                // Banner models are mapped one-to-one from the template items, so the pager's
                // click index picks the url of the matching raw item.
                val banner =  mTemplateResult?.banners?.content!!
                mBannerView?.let { pager ->
                    pager.setVisible(true)
                    val datas: List<BannerModel>
                        = banner.map {
                            BannerModel.from(it)
                        }
                    pager.setOnPagerClickListener(object : CyclePagerAdapter.OnPagerClickListener {
                        override fun onPagerClick(index: Int, model: BannerModel) = jumpByUrl(banner[index].url)
                    })
                    pager.updateView(this, datas)
                }
            } else {
                mBannerView?.setVisible(false)
            }

            updateBottomBanner()

            updateCommonFunc()
        }
    }

    private fun updateBottomBanner(){
        // The bottom banner follows the same rules as the top one: one page per template item,
        // hidden when the list is null or empty.
        if (mTemplateResult == null) {
            return
        }
        if (mTemplateResult?.bottomBanners?.content != null &&
                mTemplateResult?.bottomBanners?.content?.size ?: 0 > 0) {
            val banner =  mTemplateResult?.bottomBanners?.content!!
            mBottomBanner?.let { pager ->
                pager.setVisible(true)
                val datas: List<BannerModel>
                        = banner.map {
                    BannerModel.from(it)
                }
                pager.setOnPagerClickListener(object : CyclePagerAdapter.OnPagerClickListener {
                    override fun onPagerClick(index: Int, model: BannerModel) = jumpByUrl(banner[index].url)
                })
                pager.updateView(this, datas)
            }
        } else {
            mBottomBanner?.setVisible(false)
        }
    }

    private fun updateBasicInfo() {
        val accountManager = AccountManager.instance()
        mAvatarView?.apply {
            // A blank icon in the site reply falls back to the account's stored icon;
            // R.drawable.all_head88 is the placeholder in both cases.
            val iconUrl = mUserResult?.site?.iconUrl ?: ""

            if (iconUrl.isNullOrBlank()) {
                ImageLoaderUtils.displayImage(this@MainUserFragment, accountManager.icon, this, R.drawable.all_head88)
            } else {
                ImageLoaderUtils.displayImage(this@MainUserFragment, iconUrl, this, R.drawable.all_head88)
            }
        }
        mNameView?.apply {
            var name = mUserResult?.site?.name
            // The name falls back the same way: null or empty uses the account's user name.
            if (name == null || name.isEmpty()) {
                text = accountManager.userName
            } else {
                text = mUserResult?.site?.name
            }
        }
    }

    /**
     * Rebuilds the common-function grid from the template. It drops a fixed set of item names and
     * removes the lorriren item unless the feature is on and bind info has arrived. The rest goes
     * to the adapter in a 4-column grid. It runs when the template arrives, on every resume and
     * when the bind check returns, so the grid can change after it is first shown.
     */
    private fun updateCommonFunc(){
        if (mTemplateResult == null) {
            return
        }
        if(mTemplateResult?.commonFunctions != null
                && mTemplateResult?.commonFunctions?.content != null
                && !mTemplateResult?.commonFunctions?.content.isNullOrEmpty()){
            val commonFuncList = mTemplateResult?.commonFunctions?.content!!

            // These five names are never shown in this grid, whatever the template sends.
            val filterFuncList = commonFuncList.filter {
                it.name != "all_course"
                        && it.name != "equip"
                        && it.name != "wallpaper"
                        && it.name != "review"
                        && it.name != "crowd"
            }.toMutableList()

            mCommonFuncListView?.apply {
                setVisible(true)
                adapter = mCommonFuncListAdapter

                // A new 4-column layout manager is set on each call.
                val gridLayoutManager = GridLayoutManager(EvviDexApplication.instance(), 4)
                layoutManager = gridLayoutManager

                // 判断是否绑定了水印相册，没有绑定，就移除水印相册
                if (!AppSettingManager.displayLorriren || mBindEverInfo == null) {
                    // Linear search for the first 'lorriren' item. Only that first match is
                    // removed, together with any bubble already attached for it.
                    var index = -1
                    var i = 0
                    for (item in filterFuncList) {
                        if ("lorriren" == item.name) {
                            index = i
                            break
                        }
                        i++
                    }
                    if (index >= 0) {
                        val funcModel = filterFuncList[index]
                        if (!funcModel.name.isNullOrBlank()) {
                            removeSelfFromParent(mCommonFuncBubbleMap[funcModel.name!!])
                        }
                        filterFuncList.removeAt(index)
                    }
                }
                mCommonFuncListAdapter.setNewData(filterFuncList)
                // Taps are routed to onCommonFuncClick, which receives the tapped item from the
                // adapter.
                mCommonFuncListAdapter.itemClickAction = rx.functions.Action1<UserTemplateClickItem> { onCommonFuncClick(it) }
            }
        }else{
            mCommonFuncListView?.setVisible(false)
        }
    }

    /**
     * Handles a tap on a grid item. It logs the tap, hides and timestamps the item's bubble if
     * there is one, then either opens the album entry or follows the item's url.
     */
    private fun onCommonFuncClick(ci: UserTemplateClickItem) {
        ClickButtonMeLogHelper.clickBtnMe(pageName, pageRefer, ci.name)

        // 配置时间处理
        val toastType = ci.toastType
        if (!toastType.isNullOrEmpty() && !ci.name.isNullOrEmpty()) {
            // Bubbles are tagged with the item name in updateCommonFuncBubbles, which is how this
            // lookup finds them. The stored time lets MainUserSPHelper decide later whether the
            // bubble may show again.
            mCommonFuncBubbleContainer?.findViewWithTag<View>(ci.name)?.apply {
                setVisible(false)
                MainUserSPHelper.modifyCommonFuncBubbleLastShowTime(ci.name!!, System.currentTimeMillis())
            }
        }

        // "lorriren" opens the cloud album, or its binding while the account isn't bound to one.
        when (ci.name) {
            "lorriren" -> {
                // Starts only when bind info is held; without it, updateCommonFunc keeps this item
                // out of the grid.
                mBindEverInfo?.let { startActivity(TCLorrirenAgent.entryIntent(pageName, it)) }
            }
            else -> {
                // An item that has reached its limit shows the server's finish tip, or a default
                // text when the tip is null or empty, and does not navigate.
                if (ci.reachLimit) {
                    ToastUtils.show(if(ci.finishTips.isNullOrEmpty()) "任务已完成~" else ci.finishTips)
                    return
                }
                jumpByUrl(ci.url)
            }
        }
    }

    override fun addObservers() {
        super.addObservers()
        // Observed with this fragment as the lifecycle owner. Each red-dot value is stored and
        // redrawn as bubbles, including the one loadNewsTotal publishes after a template load.
        AccountRedDotInfo.getLiveInstance().observe(this, Observer {
            mCurrentDotInfo = it
            updateBubbles()
        })
    }

    override fun onPause() {
        super.onPause()
        // Auto-scroll is paused only while the banner is visible, matching the resume check in
        // onResume.
        mBannerView?.let { pager ->
            if (pager.getVisible()){
                pager.pauseScroll()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumeTimestamp = System.currentTimeMillis()

        mBannerView?.let { pager ->
            if (pager.getVisible()){
                pager.resumeScroll()
            }
        }
        // Redraws the grid from the template already held, then refreshes silently. Stay-page
        // logging measures from the timestamp set just above.
        updateCommonFunc()
        loadUserInfo(true)
        StayPageLogHelper.stayPageFragment(this, resumeTimestamp, this.pageRefer, this.referContentId)
    }

    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        if (isVisibleToUser) {
            // Becoming visible triggers a silent reload. Duplicate triggers while the site request
            // runs are dropped by mLoadingUserInfo.
            loadUserInfo(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Same silent reload for the older visibility-hint callback; the loading flag keeps
            // the two callbacks from doubling the request.
            loadUserInfo(true)
        }
    }

    /**
     * Routes a server-given url: the bridge parses it into a page entity and opens that page. A
     * url that parses to null, or any throwable from parsing or opening, shows the 'not supported,
     * please update' toast. Without an activity nothing happens, unless parsing itself threw.
     */
    internal fun jumpByUrl(url: String?) {
        try {
            val entity = BridgeUtil.parseWebViewUrl(url)
            activity?.let {
                if (entity != null) {
                    BridgeUtil.openPageFromType(it, this, entity, pageName)
                } else {
                    ToastUtils.show(R.string.tc_this_func_not_supported_please_update)
                }
            }
        } catch (e: Throwable) {
            ToastUtils.show(R.string.tc_this_func_not_supported_please_update)
        }
    }

    /**
     * Turns each card's raw JSON entry into a typed card in place. 'post' and 'film' become a
     * PostCard with its image measure list, and 'video' and 'new_film' become a VideoCard. In both
     * cases entry is cleared. Cards with a null entry or any other type are left as they are, so
     * later code checks both postCard and videoCard.
     */
    private fun parserWorksListData(list: List<FeedCard>) {
        val count = list.size
        for (index in 0 until count) {
            val topicItem = list[index]
            val data = topicItem.entry ?: continue
            when (topicItem.type) {
                "post", "film" -> {
                    val type = object : TypeToken<PostCard>() {}.type
                    val postCard = JsonUtil.fromJson(data, type) as PostCard
                    postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.images)
                    list[index].postCard = postCard
                    list[index].entry = null
                }
                "video", "new_film" -> {
                    val type = object : TypeToken<VideoCard>() {}.type
                    val videoCard = JsonUtil.fromJson(data, type) as VideoCard
                    list[index].videoCard = videoCard
                    list[index].entry = null
                }
            }
        }
    }

    /**
     * Picks one task card: new-user tasks win, then point tasks; with neither, no task card is
     * shown.
     */
    private fun updateNewUserTasks(){
        if(mTemplateResult?.newUserTasks != null){
            showNewUserTasks(mTemplateResult?.newUserTasks!!)
        } else if(mTemplateResult?.pointTasks != null){
            showNewUserTaskFinished(mTemplateResult?.pointTasks!!)
        } else {
            showNoNewUserTask()
        }
    }

    private fun showNewUserTasks(item: UserTemplateNewUserTasks){
        mNewUserTaskView?.run {
            visibility = View.VISIBLE
            update(item, pageName)
            ClickButtonMeLogHelper.clickBtnMe("new_sign_in_guide", "show")
        }
        mNewUserTaskFinishedView?.visibility = View.GONE
        mPointTaskView?.visibility = View.GONE
        // The top banner is re-anchored below the task card in the RelativeLayout. When the banner
        // isn't visible, the bubble container is re-anchored instead.
        if(mBannerView != null && mBannerView!!.visibility == View.VISIBLE){
            changeLayoutBelow(mBannerView, R.id.user_home_v_new_user_task)
        }else{
            changeLayoutBelow(mCommonFuncBubbleContainer, R.id.user_home_v_new_user_task)
        }
    }

    /**
     * Hides all three cards first. A null or empty task list shows the finished card; otherwise
     * the point-task card shows. The same re-anchoring as in showNewUserTasks is then applied to
     * whichever card became visible.
     */
    private fun showNewUserTaskFinished(item: UserTemplatePointTasks){
        mNewUserTaskView?.visibility = View.GONE
        mNewUserTaskFinishedView?.visibility = View.GONE
        mPointTaskView?.visibility = View.GONE
        if(item.taskLists.isNullOrEmpty()){
            mNewUserTaskFinishedView?.run {
                visibility = View.VISIBLE
                update(item, pageName)
                ClickButtonMeLogHelper.clickBtnMe("sign_in_guide", "show")
            }
        }else{
            mPointTaskView?.run {
                visibility = View.VISIBLE
                update(item, pageName)
                ClickButtonMeLogHelper.clickBtnMe("sign_in_guide", "show")
            }
        }
        if(mBannerView != null && mBannerView!!.visibility == View.VISIBLE){
            mPointTaskView?.run {
                if (visibility == View.VISIBLE) {
                    changeLayoutBelow(mBannerView, R.id.user_home_v_point_task)
                }
            }
            mNewUserTaskFinishedView?.run {
                if (visibility == View.VISIBLE) {
                    changeLayoutBelow(mBannerView, R.id.user_home_v_new_user_task_finished)
                }
            }
        }else{
            mPointTaskView?.run {
                if (visibility == View.VISIBLE) {
                    changeLayoutBelow(mCommonFuncBubbleContainer, R.id.user_home_v_point_task)
                }
            }
            mNewUserTaskFinishedView?.run {
                if (visibility == View.VISIBLE) {
                    changeLayoutBelow(mCommonFuncBubbleContainer, R.id.user_home_v_new_user_task_finished)
                }
            }
        }
    }

    private fun showNoNewUserTask(){
        mNewUserTaskView?.visibility = View.GONE
        mNewUserTaskFinishedView?.visibility = View.GONE
        mPointTaskView?.visibility = View.GONE

        // With no task card, the banner goes back below the statistics container; the bubble
        // container's anchor is left as it was.
        changeLayoutBelow(mBannerView, R.id.user_home_fl_count_container)
    }

    /**
     * Replaces the view's BELOW rule with the given id. The cast requires the view's parent to be
     * a RelativeLayout, and reassigning layoutParams makes the change take effect.
     */
    private fun changeLayoutBelow(view: View?, @IdRes id: Int) {
        view?.run {
            val lp = layoutParams as RelativeLayout.LayoutParams
            lp.removeRule(RelativeLayout.BELOW)
            lp.addRule(RelativeLayout.BELOW, id)
            layoutParams = lp
        }
    }

    /**
     * Renders the recent-works section from the template. A null list hides the section. An empty
     * list shows the blank view with a publish link. A non-empty list parses the cards and
     * registers each with CommentList. Its 'all works' link shows only when the user has more than
     * 2 works: 3 works shows it, 2 hides it.
     */
    private fun getNewWorks() {
        val worksList = mTemplateResult?.myWorks?.content
        worksNumber = mUserResult?.statics?.works ?: 0

        if (worksList == null) {
            mBelowNewWorks?.setVisibility(View.GONE)
            return
        } else if (worksList.isEmpty()) {
            mNewWorksTitleRightTv?.text = "去发布作品"
            visible = true
            // The list is replaced rather than cleared, so the adapter gets a new list each time.
            multipleUserWorksList = ArrayList<MultipleUserWorksItem>()
            mAdapter.setNewData(multipleUserWorksList)
            tryInitialNewWorks()
            return
        } else {
            mNewWorksTitleRightTv?.text = "查看全部"
            multipleUserWorksList = ArrayList<MultipleUserWorksItem>()
            parserWorksListData(worksList)
            visible = worksNumber > 2
            for (topicItem in worksList) {
                multipleUserWorksList.add(MultipleUserWorksItem(topicItem))
                CommentList.update(topicItem)
            }
            mAdapter.setNewData(multipleUserWorksList)
            isFail = 0
            tryInitialNewWorks()
        }
    }

    /**
     * Loads the site reply and then the template. noLoading skips both the loading overlay and the
     * detail-result handling in end. Nothing happens when the user is logged out or a site request
     * is already running.
     */
    private fun loadUserInfo(noLoading: Boolean = false) {
        if (mLoadingUserInfo) {
            return
        }

        if (AccountManager.instance().isLogin) {
            if (!noLoading) showLoading()
            // The bind check runs alongside the site request; its own callback redraws the grid.
            loadLorrirenBindInfo()
            MineHttpAgent.getSiteResult(mUserId, object : JsonResponseHandler<SiteResultModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return this@MainUserFragment
                }

                override fun success(data: SiteResultModel) {
                    if (data.site != null) {
                        // The check-in button state is taken from the site reply before anything
                        // else is drawn.
                        updateSignInStatus(data.site?.checkIn ?: false)
                    }

                    mUserResult = data
                    loadUserTemplate()
                }

                override fun failed(r: FailedResult) {
                    // errNo 2 stops here, with no base failure handling and no template load for
                    // that reply.
                    if (r is ErrNoFailedResult && r.errNo == 2) {
                        return
                    }
                    super.failed(r)
                    // Other failures still load the template, so the page draws with whatever site
                    // data it held before.
                    loadUserTemplate()
                }

                override fun begin() {
                    super.begin()
                    mLoadingUserInfo = true
                }

                override fun end(result: IResult) {
                    if (!noLoading) BaseActivity.handleDetailResult(result, this@MainUserFragment)
                    // end always stops the refresh spinner and clears the flag. The new-user name
                    // guide is checked here, after mUserResult may have been set.
                    mRefreshLayout?.isRefreshing = false
                    super.end(result)
                    mLoadingUserInfo = false
                    showNewUserNameGuide()
                }
            })
        }
    }

    /**
     * 请求最新资讯条目信息
     *
     */
    private fun loadNewsTotal() {
        // Fetches counts for dots and bubbles. The merged result is published through
        // AccountRedDotInfo, so the observer in addObservers redraws them.
        DynamicHttpAgent.getNewsTotal(object : NewsTotalResponseHandler<NewsTotalResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@MainUserFragment
            }

            override fun success(data: NewsTotalResultModel) {
                val redDotInfo = AccountRedDotInfo.getInstance().updateFromApiResultModel(data)

                AccountRedDotInfo.updateInstance(redDotInfo)
            }

            override fun failed(r: FailedResult) {
                // Failures are marked handled before the base handler sees them.
                r.setIsHandled(true)
                super.failed(r)
            }

        })
    }

    /**
     * Requested only while logged in. On success, mTemplateResult is set before any renderer runs,
     * since they all read it. Icon downloads start first so they run on the pool while the rest is
     * drawn. The news-total request goes last, after the grid adapter has its data.
     */
    private fun loadUserTemplate() {
        if (AccountManager.instance().isLogin) {
            UserHttpAgent.getUserTemplates(object : UserTemplateResponseHandler<UserTemplateResult>() {
                override fun success(data: UserTemplateResult) {
                    loadingFinished()
                    mTemplateResult = data

                    tryDownloadToastIcons()
                    tryInitialFeedCourse()
                    updateInfo()
                    getNewWorks()
                    updateNewUserTasks()
                    loadNewsTotal()
                }

                override fun lifecycle(): PageLifecycle? {
                    return this@MainUserFragment
                }

                override fun failed(r: FailedResult) {
                    r.setIsHandled(true)
                    super.failed(r)
                }
            })
        }
    }

    /** Whether the account is bound to a cloud album: the "lorriren" item shows once this is known. */
    private fun loadLorrirenBindInfo() {
        // Skipped entirely when the feature flag is off. mBindEverInfo then stays null, and
        // updateCommonFunc removes the item.
        if (AppSettingManager.displayLorriren) {
            TCLorrirenAgent.checkBindToLorriRen(this) {
                mBindEverInfo = it
                updateCommonFunc()
            }
        }
    }

    private fun loadSignInStatus() {
        // Sets the button from the check-in delegate's answer.
        TCCheckInDelegate.checkInState(this) { checkIn ->
            updateSignInStatus(checkIn)
        }
    }

    private var mPageOpening = false
    /**
     * Records whether the tab is open; loadPointStatus acts only while it is.
     */
    override fun fragmentSwitch(openOrClose: Boolean) {
        super.fragmentSwitch(openOrClose)
        mPageOpening = openOrClose
    }

    /**
     * Shows the new-points dialog only when the tab is open, the user is logged in and the server
     * reports more than 0 new points.
     */
    private fun loadPointStatus() {
        if (!mPageOpening) {
            return
        }
        if (!AccountManager.instance().isLogin) {
            return
        }

        UserHttpAgent.getPointStatus(object : PointStatusResponseHandler<V2StatusModel>() {
            override fun success(data: V2StatusModel) {
                if (data.status.newPoints <= 0) {
                    return
                }
                mDialogFactory.showPointStatusDialogFragment(data.status.newPoints)
            }

            override fun lifecycle(): PageLifecycle? {
                return this@MainUserFragment
            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
                super.failed(r)
            }
        })
    }

    var isFail = 0//0:请求正常，1：请求失败
    private lateinit var multipleUserWorksList: ArrayList<MultipleUserWorksItem>
    private var worksNumber: Int = 0//作品数量
    /**
     * Set by getNewWorks and read by tryInitialNewWorks to show or hide the right-hand title link.
     */
    var visible = true//true:显示更多按钮，false：隐藏更多按钮
    /**
     * Paging state passed to the video-flow and blog-detail pages together with the tapped item.
     */
    private var mPager = Pager()

    /**
     * Count views that updateInfo picked as bubble anchors. Each stays null until a matching
     * statistics item has been drawn, and while null, updateBubbles shows no bubble for it.
     */
    private var mLikeTargetView : View? = null
    private var mFollowerTargetView: View? = null
    private var mRecentVisitorTargetView : TextView? = null

    /**
     * Bubble views created once per anchor. Each is reset to null in its dismiss callback, so the
     * next updateBubbles builds a fresh one.
     */
    private var mLikeBubbleView : TextView? = null
    private var mFollowerBubbleView : TextView? = null
    private var mRecentVisitorBubbleView : TextView? = null

    private val mLoadStateView : View?          by bind(R.id.user_home_i_load_state)
    internal var mCurrentDotInfo: AccountRedDotInfo? = null
    /**
     * Cloud-album bind state from loadLorrirenBindInfo. While it is null, the lorriren grid item
     * is removed and its tap does nothing.
     */
    private var mBindEverInfo: BindLorriRenInfo? = null

    var clickAction: Action1<String>? = null

    /**
     * Adapter built at construction with the page name; getNewWorks replaces its data.
     */
    private var mAdapter = UserWorksListAdapter(this, pageName, ArrayList<MultipleUserWorksItem>())

    private val mFeedCourseLayout: RelativeLayout? by bind(R.id.mine_feed_course_layout)
    private val mFeedCourseRv: RecyclerView? by bind(R.id.user_home_feed_course_rv)
    private val mFeedCourseTitleRightTv: TextView? by bind(R.id.feed_course_title_right)
    private val mFeedCourseTitleLeftTv: TextView? by bind(R.id.feed_course_title_left)

    private val mBelowNewWorks: RelativeLayout? by bind(R.id.mine_below_new_works)
    private val mNewWorksRv: RecyclerView? by bind(R.id.user_home_new_works_rv)
    private val mNewWorksTitleRightTv: TextView? by bind(R.id.new_works_title_right)
    private val mNewWorksTitleLeftTv: TextView? by bind(R.id.new_works_title_left)

    /**
     * A 'new_film' video opens the flow player with every 'new_film' video in the works list,
     * starting at the tapped one. Other videos open the detail page with the fragment's
     * in-animation.
     */
    private val videoClickAction = object : Action1<VideoCard> {
        override fun action(videoCard: VideoCard) {
            activity?.let {
                if (videoCard.type == "new_film") {
                    var selectedIndex = 0
                    // selectedIndex is the position among the filtered videos, not in the adapter.
                    // For [video, new_film A, post, new_film B], tapping B gives items [A, B] and
                    // selectedIndex 1. A vid with no match leaves it at 0.
                    val items = mAdapter.data.withIndex().filter { it.value.videoCard != null && it.value.videoCard?.type == "new_film" }.mapIndexed { listIndex, it ->
                        if (it.value.videoCard?.vid == videoCard.vid) selectedIndex = listIndex
                        it.value.videoCard!!
                    }

                    startActivity(
                            BeatVideoFlowActivity.makeIntent(pageName, selectedIndex,
                                    ArrayList(items),
                                    BeatVideoPager(BeatVideoPager.UserParam(mUserId, 2, mPager))
                            )
                    )
                } else {
                    val intent = VideoDetailActivity.makeIntent(this@MainUserFragment, videoCard.vid, videoCard.ttVideoId, videoCard, 0L, false, false)
                    intent.setClass(it, VideoDetailActivity::class.java)
                    startActivity(intent)
                    it.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
                }
            }
        }

    }

    /**
     * Opens a tapped photo post. Music posts open a list of every post with a positive music id.
     * Text posts open the blog detail. Other posts open the blog-detail pager with the tapped post
     * and all later non-text posts. The chosen branch's event name is logged at the end.
     */
    private val photoPostClickAction = object : Action1<PostCard> {
        override fun action(postCard: PostCard) {
            var posstion = mAdapter.data.indexOfFirst {
                it.postCard == postCard
            }
            val eventName: String
            if (postCard.musicModel != null) {
                eventName = "photo"
                val list = ArrayList<PostCard>()
                mAdapter.data.filter { it.postCard?.musicModel != null && it.postCard?.musicModel!!.musicId > 0 }.let {
                    it.forEach {
                        list.add(it.postCard!!)
                    }
                }
                // Position within the music list. It is -1 when the tapped post has no positive
                // music id, and the bundle below turns that into 0.
                posstion = list.indexOf(postCard)
                if ("work" == "work") {
                    activity?.let {
                        // Opens the album list with the music list, at the computed position.
                        val bundle = UserWorkFilmListFragment.makeBundle(pageName, false, if (posstion < 0) 0 else posstion)
                        it.startActivity(MusicAlbumEventListActivity.makeIntent(it, bundle, list, "fragment_user_film"))
                        it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                    }
                } else {
                    activity?.let {
                        val bundle = UserWorkFilmListFragment.makeBundle(pageName, true, if (posstion < 0) 0 else posstion)
                        it.startActivity(UserWorkFilmPagerActivity.makeIntent(it, bundle, list))
                        it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                    }
                }
            } else if (postCard.isPostText) {
                eventName = "text"
                IntentUtils.startBlogDetailActivity(activity, postCard.post_id, postCard, pageName)
            } else {
                eventName = "photo"
                val list = ArrayList<PostCard>()
                // The pager list starts at the tapped post, so its first entry is the tapped one.
                // If the post isn't in the adapter, the list stays empty.
                if (posstion != -1) {
                    mAdapter.data.subList(posstion, mAdapter.data.size)
                        .filter { it.postCard != null && !it.postCard!!.isPostText }
                        .forEach {
                            list.add(it.postCard!!)
                        }
                }

                val bundle = Bundle()
                bundle.putString("siteId", mUserId)
                bundle.putString("postUrl", String.format(Urls.TC_USER_GET_USER_WORKS, mUserId))
                // The site id, the works url formatted with that id and the pager timestamp go
                // with UserWorksPager in the intent below.
                bundle.putInt("bts", mPager.timestamp)
                activity?.let { activity ->
                    val extraBundle = Bundle()
                    if (AccountManager.instance().isLogin && AccountManager.instance().userId == mUserId
                        && this@MainUserFragment is MainUserFragment) {
                        // The own-page flag is set only when the post's site is the logged-in
                        // user.
                        if (postCard.site?.site_id == AccountManager.instance().userId) {
                            extraBundle.putBoolean("from_own_user_page", true)
                        }
                    }
                    startActivity(
                        IntentUtilsFunc.makeBlogDetailIntent(
                            activity, pageName, "",
                            list, mPager.page, bundle,
                            UserWorksBaseFragment.UserWorksPager::class.java,
                            0, extraBundle
                        )
                    )
                    activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                }
            }
            LogFacade.pinterestContentClickAction(pageName, mUserId, postCard.post_id, eventName, postCard.author_id)
        }
    }

    private val textPostClickAction = object : Action1<PostCard> {
        override fun action(postcard: PostCard) {
            activity?.let {
                val intent = BlogDetailActivity.markIntent(it, this@MainUserFragment, postcard.post_id, postcard)
                startActivity(intent)
                it.overridePendingTransition(this@MainUserFragment.getCompatInAnimResId(false), R.anim.out_from_stop)
            }
        }
    }


    /**
     * Sets up the recent-works section for a logged-in user: the title link chosen from its
     * current text, the blank view, the item-click dispatch and a one-time divider. It runs after
     * each getNewWorks render, so the listeners are set again each time.
     */
    private fun tryInitialNewWorks() {
        if (AccountManager.instance().isLogin) {
            mBelowNewWorks?.setVisible(true)

            mNewWorksTitleRightTv?.setVisible(visible)
            if (visible) {
                // The action follows the text getNewWorks just wrote: the all-works text opens my
                // posts, and the publish text asks MainActivity to publish. The cast requires the
                // host activity to be MainActivity.
                if (mNewWorksTitleRightTv?.text == "查看全部") {
                    mNewWorksTitleRightTv?.noDoubleClick {
                        ClickButtonMeLogHelper.clickBtnMe(pageName, pageRefer, "enter_all_work")
                        jumpByUrl("evvidex://?type=my_posts")
                    }
                } else if (mNewWorksTitleRightTv?.text == "去发布作品") {
                    mNewWorksTitleRightTv?.noDoubleClick {
                        (activity as MainActivity).onClickAction("publish")
                    }

                }

            }
            mNewWorksTitleLeftTv?.text = "最新作品"

            mLoadingView =
                LayoutInflater.from(view?.context).inflate(R.layout.layout_works_blank, mNewWorksRv, false)
            mAdapter.setEmptyView(mLoadingView)

            mAdapter.setOnItemClickListener { adapter, view, i ->
                val data = adapter.getItem(i)
                if (data != null) {
                    val item = data as? MultipleUserWorksItem ?: return@setOnItemClickListener
                    ClickButtonMeLogHelper.clickBtnMe(
                        pageName,
                        pageRefer,
                        "latest_work"
                    )
                    when (item.itemType) {
                        // Item types TYPE_VIDEO and 4 both open as video. Anything else with a
                        // postCard opens as a text or photo post, and an item with neither card
                        // does nothing.
                        MultipleUserWorksItem.TYPE_VIDEO, 4 -> {
                            val videoCard = item.videoCard ?: return@setOnItemClickListener

                            videoClickAction.action(videoCard)
                        }
                        else -> {
                            val postCard = item.postCard
                            when {
                                postCard != null -> {
                                    if (postCard.isPostText) {
                                        textPostClickAction.action(postCard)
                                    } else {
                                        photoPostClickAction.action(postCard)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            mNewWorksRv?.run {
                // Added only when none exists, since this method runs on every render.
                if (itemDecorationCount == 0) {
                    addItemDecoration(RecycleViewDivider(context, 0, R.drawable.shape_divider_8))
                }
            }

            // Zero change duration makes item updates apply without an animation.
            mNewWorksRv?.itemAnimator?.changeDuration = 0
        }
    }

    /**
     * Shows the course list when the template has courses. A null or empty list returns early and
     * does not hide a list drawn earlier. A new adapter is created on each call and marked as
     * fully loaded, so no load-more runs.
     */
    fun tryInitialFeedCourse() {
        val feedCourseDataList = mTemplateResult?.extraContent?.content ?: return
        if (feedCourseDataList.isEmpty()) {
            return
        }

        mFeedCourseLayout?.setVisible(true)
        mFeedCourseTitleRightTv?.setOnClickListener {
            jumpByUrl(mTemplateResult?.extraContent?.jumpLink ?: "")
        }
        mFeedCourseTitleLeftTv?.text = mTemplateResult?.extraContent?.title ?: ""

        val adapter = PaidCourseListAdapter(this, true, "main_user_recommend")

        mFeedCourseRv?.adapter = adapter
        adapter.setNewData(feedCourseDataList)
        adapter.notifyDataSetChanged()
        adapter.loadMoreEnd()
    }

    // 提前下载好icon
    private fun tryDownloadToastIcons() {
        // Fetches icon bubbles ahead of use on a pool thread. Each 'icon' item with a url and a
        // name that MainUserSPHelper still allows to show is loaded synchronously through Glide,
        // with memory and disk caches off. A failed load leaves no entry, so
        // updateCommonFuncBubbles shows no icon bubble for that item.
        val commonFuncList = mTemplateResult?.commonFunctions?.content ?: return

        EvviDexMethod.getCachedThreadPool().execute {
            commonFuncList.forEach {
                val toastIconUrl = it.toastIconUrl
                val name = it.name

                if (it.toastType == "icon") {
                    if (toastIconUrl.isNullOrEmpty() || name.isNullOrEmpty()) {
                        return@forEach
                    }

                    if (MainUserSPHelper.canCommonFuncBubbleShow(name)) {
                        try {
                            val bitmap = GlideApp.with(this)
                                .asBitmap()
                                .load(toastIconUrl)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .submit()
                                .get()

                            mCommonFuncBubbleIconMap[name] = bitmap
                        } catch (e: Exception) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Detaches a view from its parent when it has one; a null or parentless view is ignored.
     */
    private fun removeSelfFromParent(v: View?) {
        (v?.parent as? ViewGroup)?.removeView(v)
    }

    /**
     * Applies the red-dot data: the setting and medal dots, the grid bubbles, then '+N' bubbles on
     * the follower, favorite and visitor counts. A count bubble needs a positive total, the count
     * container and the anchor recorded by updateInfo. Otherwise any existing bubble is hidden.
     */
    private fun updateBubbles() {
        if (mCurrentDotInfo == null) {
            return
        }
        // The setting dot shows when the computed total is above 0, and the medal dot when
        // obtainable medals are above 0.
        mSettingBubbleView?.setVisible(mCurrentDotInfo?.calculateSettingTotal() ?:0 > 0)
        mMedalBubbleView?.setVisible(mCurrentDotInfo?.obtainableMedalNum?:0>0)

        updateCommonFuncBubbles(mCurrentDotInfo)
        if (mCurrentDotInfo?.followersTotal ?: 0 > 0 && mCountOuterContainer != null && mFollowerTargetView != null) {
            if (mFollowerBubbleView == null) {
                val guideView = createTextStyleBubbleView()
                if (guideView is TextView) {
                    mFollowerBubbleView = guideView
                    val param =
                        TCSimpleBubbleWrapper.SimpleBubbleParam(mFollowerTargetView, activity, mFollowerBubbleView)
                    if (mCountOuterContainer is FrameLayout) {
                        param.parentView = mCountOuterContainer as FrameLayout
                        // The bubble sits 10dp in from the anchor's right edge and 15dp up. For
                        // example, a 120px anchor at density 3 gives horizontalOffset 90 and
                        // verticalOffset -45.
                        param.horizontalOffset = (mFollowerTargetView?.measuredWidth?:0) - UiUtils.dip2Px(
                            EvviDexApplication.instance(),
                            10f
                        ).toInt()
                        param.verticalOffset =
                            -UiUtils.dip2Px(EvviDexApplication.instance(), 15f).toInt()
                        param.targetClickToDismiss = true
                        param.whenDismiss = {
                            mFollowerBubbleView = null
                        }
                    }
                    TCSimpleBubbleWrapper.showSimpleBubble(param)
                }
            }
            mFollowerBubbleView?.setVisible(true)
            // The text uses the same short form as the counts: 23000 gives '+2.3w'.
            mFollowerBubbleView?.text = "+" + wrapCountToText(mCurrentDotInfo?.followersTotal ?: 0)
        } else {
            mFollowerBubbleView?.setVisible(false)
        }
        if (mCurrentDotInfo?.favoriteTotal?:0 > 0 && mCountOuterContainer != null && mLikeTargetView != null) {
            if (mLikeBubbleView == null) {
                val guideView = createTextStyleBubbleView()
                guideView?.also {
                    if (guideView is TextView) {
                        mLikeBubbleView = guideView
                        val param =
                            TCSimpleBubbleWrapper.SimpleBubbleParam(mLikeTargetView, activity, guideView)
                        if (mCountOuterContainer is FrameLayout) {
                            param.parentView = mCountOuterContainer as FrameLayout
                            param.horizontalOffset = (mLikeTargetView?.measuredWidth?:0) - UiUtils.dip2Px(
                                EvviDexApplication.instance(),
                                10f
                            ).toInt()
                            param.verticalOffset =
                                -UiUtils.dip2Px(EvviDexApplication.instance(), 15f).toInt()
                            param.targetClickToDismiss = true
                            param.whenDismiss = {
                                mLikeBubbleView = null
                            }
                        }
                        TCSimpleBubbleWrapper.showSimpleBubble(param)
                    }
                }
            }
            mLikeBubbleView?.setVisible(true)
            mLikeBubbleView?.text =
                "+" + wrapCountToText(mCurrentDotInfo?.favoriteTotal ?: 0)
        } else {
            mLikeBubbleView?.setVisible(false)
        }
        // Same steps for recent visitors, anchored to the visitor count view.
        if (mCurrentDotInfo?.recentVisitors?:0 > 0 && mCountContainers != null && mRecentVisitorTargetView != null) {
            if (mRecentVisitorBubbleView == null) {
                val guideView = createTextStyleBubbleView()
                if (guideView is TextView) {
                    mRecentVisitorBubbleView = guideView
                }
                val param =
                    TCSimpleBubbleWrapper.SimpleBubbleParam(mRecentVisitorTargetView, activity, guideView)
                if (mCountOuterContainer is FrameLayout) {
                    param.parentView = mCountOuterContainer as FrameLayout
                    param.horizontalOffset = (mRecentVisitorTargetView?.measuredWidth?:0) - UiUtils.dip2Px(
                        EvviDexApplication.instance(),
                        10f
                    ).toInt()
                    param.verticalOffset =
                        -UiUtils.dip2Px(EvviDexApplication.instance(), 15f).toInt()
                    param.targetClickToDismiss = true
                    param.whenDismiss = {
                        mRecentVisitorBubbleView = null
                    }
                }
                TCSimpleBubbleWrapper.showSimpleBubble(param)
            }
            mRecentVisitorBubbleView?.setVisible(true)
            mRecentVisitorBubbleView?.text =
                "+" + wrapCountToText(mCurrentDotInfo!!.recentVisitors)
        } else {
            mRecentVisitorBubbleView?.setVisible(false)
        }
    }

    internal fun updateCommonFuncBubbles(dot: AccountRedDotInfo?) {
        // Redraws bubbles for every grid item. Each old bubble is detached first. A new one is
        // attached inside the bubble container when the item has a toast type and a name that
        // MainUserSPHelper allows. The item view is looked up by position plus the adapter's
        // header count, and is null when that row has no view holder yet; the offset then starts
        // from a width of 0.
        mCommonFuncListAdapter.data?.forEachIndexed { index, it ->
            removeSelfFromParent(mCommonFuncBubbleMap[it.name])
            val itName = it.name
            val toastType = it.toastType
            if (!toastType.isNullOrBlank() && !itName.isNullOrEmpty() && MainUserSPHelper.canCommonFuncBubbleShow(itName)) {
                val targetView =
                    mCommonFuncListView?.findViewHolderForAdapterPosition(index + mCommonFuncListAdapter.headerLayoutCount)?.itemView
                when (it.toastType) {
                    "number", "money" -> {
                        // For 'number' and 'money', the item's newsTotal field names a key in the
                        // red-dot extras, and that key's value is the bubble number.
                        val newsTotal = dot?.allExtra?.asJsonObject?.get(it.newsTotal)?.asString

                        // A bubble is drawn only for a non-blank value that parses to non-zero:
                        // '0' and '0.0' draw nothing, '5' draws '+5'.
                        val newsTotalValid = if (!newsTotal.isNullOrBlank()) {
                            if (newsTotal.contains(".")) {
                                val f = newsTotal.toFloatSafely()
                                if (f == 0F) {
                                    false
                                } else {
                                    true
                                }
                            } else {
                                val i = newsTotal.toIntSafely()
                                if (i == 0) {
                                    false
                                } else {
                                    true
                                }
                            }
                        } else {
                            false
                        }

                        if (newsTotalValid) {
                            val guideView = createTextStyleBubbleView()
                            if (guideView is TextView) {
                                if (it.toastType == "money") {
                                    // Money values are divided by 100, so '250' shows '+2.5'
                                    // followed by the currency suffix.
                                    guideView.text = "+" + newsTotal!!.toFloatSafely() / 100F + "元"
                                } else {
                                    guideView.text = "+" + newsTotal
                                }
                                guideView.setVisible(true)
                            }
                            if (!itName.isNullOrBlank()) {
                                // The tag is how onCommonFuncClick finds this bubble to hide it.
                                guideView?.tag = it.name
                                mCommonFuncBubbleMap[it.name!!] = guideView
                                val param = TCSimpleBubbleWrapper.SimpleBubbleParam(
                                    targetView, activity,
                                    guideView
                                )
                                param.parentView = mCommonFuncBubbleContainer
                                param.targetClickToDismiss = true
                                // The offset is the item width less 25dp, which puts the bubble
                                // near the item's right edge.
                                param.horizontalOffset =
                                    (if (targetView != null) targetView.measuredWidth else 0) - UiUtils.dip2Px(
                                        EvviDexApplication.instance(),
                                        25F
                                    ).toInt()
                                TCSimpleBubbleWrapper.showSimpleBubble(param)
                            }
                        }
                    }
                    "text" -> {
                        val toastIconUrl = it.toastIconUrl
                        if (!toastIconUrl.isNullOrBlank()) {
                            val guideView = createTextStyleBubbleView()
                            if (guideView is TextView) {
                                // For 'text' bubbles, the toastIconUrl field itself is the text
                                // shown.
                                guideView.text = toastIconUrl
                                guideView.setVisible(true)
                            }
                            if (!itName.isNullOrBlank()) {
                                guideView?.tag = it.name
                                mCommonFuncBubbleMap[it.name!!] = guideView
                                val param = TCSimpleBubbleWrapper.SimpleBubbleParam(
                                    targetView, activity,
                                    guideView
                                )
                                param.parentView = mCommonFuncBubbleContainer
                                param.horizontalOffset =
                                    (if (targetView != null) targetView.measuredWidth else 0) - UiUtils.dip2Px(
                                        EvviDexApplication.instance(),
                                        25F
                                    ).toInt()
                                TCSimpleBubbleWrapper.showSimpleBubble(param)
                            }
                        }
                    }
                    "icon" -> {
                        // Only an icon already fetched by tryDownloadToastIcons and not recycled
                        // is shown; the bubble takes the bitmap's pixel size.
                        val bitmap = mCommonFuncBubbleIconMap[it.name!!]
                        if (bitmap != null && !bitmap.isRecycled) {
                            val guideView = createImageStyleBubbleView()
                            if (guideView is ImageView) {
                                guideView.setVisible(true)
                                guideView.setImageBitmap(bitmap)
                            }
                            if (!itName.isNullOrBlank()) {
                                guideView?.tag = it.name
                                mCommonFuncBubbleMap[it.name!!] = guideView
                                val param = TCSimpleBubbleWrapper.SimpleBubbleParam(
                                    targetView, activity,
                                    guideView
                                )
                                param.parentView = mCommonFuncBubbleContainer
                                param.horizontalOffset = 
                                    (targetView?.measuredWidth ?: 0) - UiUtils.dip2Px(
                                        EvviDexApplication.instance(),
                                        25F
                                    ).toInt()
                                
                                param.bubbleWidth = bitmap.width
                                param.bubbleHeight = bitmap.height
                                TCSimpleBubbleWrapper.showSimpleBubble(param)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflated without a parent; returns null when the fragment has no activity.
     * createImageStyleBubbleView below works the same way with the icon layout.
     */
    private fun createTextStyleBubbleView(): View? {
        return if (this.activity != null) {
            this.activity!!.layoutInflater.inflate(R.layout.layout_user_home_count_style_bubble, null)
        } else {
            null
        }
    }

    private fun createImageStyleBubbleView(): View? {
        return if (this.activity != null) {
            this.activity!!.layoutInflater.inflate(R.layout.layout_user_home_icon_style_bubble, null)
        } else {
            null
        }
    }

    /**
     * The avatar helper gets the result first and consumes its own request codes. Only when it
     * doesn't is code 21 from settings handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mAccountHelper?.let {
            if (it.onActivityResult(requestCode, resultCode, data)) {
                return
            }
        }
        when (requestCode) {
            21 -> {
                if (resultCode == Activity.RESULT_OK) {
                    updateInfo()
                }
            }
        }
    }

    override fun onMainActivityResume(enterFrom: String) {
        resumeTimestamp = System.currentTimeMillis()
    }

    override fun onMainActivityPause(enterFrom: String) {
        // Logs the time spent on the tab since the main activity last resumed, with enterFrom as
        // the referrer.
        if (resumeTimestamp == 0L) {
            return
        }
        StayPageLogHelper.stayPageFragment(this, resumeTimestamp, enterFrom, "")
    }

    /**
     * Called by AccountHelper with the chosen image path, which is uploaded as 'logo'. A reply
     * with a non-empty tiny logo stores the big logo in the account and in mUserResult. The local
     * file is then shown in the avatar without caching, and UpdateAvatarSuccessEvent is posted.
     * The progress dialog is closed in end whatever the outcome.
     */
    override fun onUploadImage(path: String?) {
        val putUrl = String.format(Urls.TC_USER_PATCH_UPDATE_AVATAR, mUserId)
        mDialogFactory.showProgressDialog("正在上传", true)
        UploadImageAgent.uploadImage(putUrl, "logo", path, object : JsonResponseHandler<AvatarResultModel>() {

            override fun lifecycle(): PageLifecycle? {
                return this@MainUserFragment
            }

            override fun success(data: AvatarResultModel) {
                if (data.site?.logo != null) {
                    val tinyAvatar = data.site!!.logo!!.tiny
                    if (!TextUtils.isEmpty(tinyAvatar)) {
                        AccountManager.instance().modify("user_icon", data.site!!.logo!!.big)
                        mUserResult?.site?.icon = data.site!!.logo!!.big

                        activity?.let {
                            if (!it.isFinishing && mAvatarView != null) {
                                GlideApp.with(it)
                                    .load(path)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(this@MainUserFragment.mAvatarView!!)
                            }
                        }
                        EventBus.getDefault().post(UpdateAvatarSuccessEvent())
                    }
                }
            }

            override fun end(result: IResult) {
                this@MainUserFragment.mDialogFactory?.dissProgressDialog()
            }
        })
    }


    /**
     * This fragment also receives its own upload's event and redraws the name and avatar.
     */
    fun onEventMainThread(event: UpdateAvatarSuccessEvent) {
        updateBasicInfo()
    }

    /**
     * Counts from 10000 up are shown in units of ten thousand with one decimal and a 'w' suffix:
     * 12345 gives '1.2w', while 9999 stays '9999'. The default locale decides the decimal mark.
     */
    private fun wrapCountToText(count: Int): String {
        return if (count >= 10000) {
            java.lang.String.format("%.1fw", count / 10000f)
        } else {
            "$count"
        }
    }

    /**
     * Banner scrolling is paused before the root is hidden and resumed after it is shown. The
     * isViewCreated check skips both until the view exists.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (!menuVisible && isViewCreated) {
            mBannerView?.pauseScroll()
        }
        this.view?.visibility = if(menuVisible) View.VISIBLE else View.GONE
        if (menuVisible && isViewCreated) {
            mBannerView?.resumeScroll()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * A checked-in state hides the icon and uses the grey background, the '已签到' text and grey text
     * colour. Otherwise the icon shows, with the other background, '签到' and white text.
     * requireContext throws if the fragment is detached.
     */
    internal fun updateSignInStatus(isCheckedIn: Boolean) {
        mIvSignInIcon?.visibility = if (isCheckedIn) View.GONE else View.VISIBLE
        mLlSignInBtn?.background = requireContext().resources.getDrawable(
            if (isCheckedIn) R.drawable.bg_c6c6c6_alpha_10_corner_18dp else R.drawable.bg_ff1866_corner_18dp
        )
        mTvSignInText?.text = if (isCheckedIn) "已签到" else "签到"
        mTvSignInText?.setTextColor(Color.parseColor(if (isCheckedIn) "#C6C6C6" else "#FFFFFF"))
    }

    /**
     * Shows the sign-in bubble only the first time ever: the stored flag is read, then set to true
     * at once. In the visibility statement, .also binds to View.VISIBLE alone, so
     * mShowedSigninGuide becomes true only when the bubble is actually shown.
     */
    private fun showSignInGuide() {
        val isShowed =
            SharedPrefHelper.getInstance().getBoolean("show_user_page_sign_in_guide", false)
        SharedPrefHelper.getInstance().editor.putBoolean("show_user_page_sign_in_guide", true).apply()

        mFlSignInBubble?.visibility = if (isShowed) View.GONE else View.VISIBLE.also { mShowedSigninGuide = true }

        mIvSignInBubbleCloseBtn?.setOnClickListener {
            mFlSignInBubble?.visibility = View.GONE
        }
    }

    /**
     * Shows the name bubble once, for a new user with isNewUser 1, and never in the same instance
     * as the sign-in guide. The seen flag is saved before showing, so later calls keep it hidden.
     * It hides itself after 3000 ms or when its close button is tapped.
     */
    private fun showNewUserNameGuide() {
        if (mShowedSigninGuide) return
        if (mUserResult?.site?.isNewUser != 1) return

        val isShowed = SharedPrefHelper.getInstance().getBoolean(
            "show_user_page_new_user_name_guide",
            false
        )
        SharedPrefHelper.getInstance().editor.putBoolean("show_user_page_new_user_name_guide", true)
            .apply()

        mFlNewUserNameBubble?.visibility = if (isShowed) View.GONE else View.VISIBLE.also {
            mFlNewUserNameBubble?.postDelayed({
                mFlNewUserNameBubble?.visibility = View.GONE
            }, 3000)
        }

        mIvNewUserNameBubbleCloseBtn?.setOnClickListener {
            mFlNewUserNameBubble?.visibility = View.GONE
        }
    }
}
