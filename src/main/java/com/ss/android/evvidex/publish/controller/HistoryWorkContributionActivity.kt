/*
 * Hosts a two-page pager for choosing a video to publish: one page of local videos (local tab) and
 * one of already published videos (history tab), each with its own custom tab view in a sliding
 * tab strip. onCreate checks the launch extras, registers with EventBus and builds the pager,
 * whose page-change listener restyles the tabs and logs history selections. Album events from the
 * local page drive the local tab's arrow icon and title, and the arrow click posts popup open or
 * close events back. Back presses go to the current page's fragment first, and every finish plays
 * a bottom slide-out animation.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.MainActivityLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseBackPressedInterface
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.ActivityFinishEvent
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter
import com.ss.android.evvidex.lorriren.home.cloud.AblumStateEvent
import com.ss.android.evvidex.lorriren.home.cloud.AlbumPopWindowEvent
import com.ss.android.evvidex.publish.model.PhotoAlbumHelper

import de.greenrobot.event.EventBus

import platform.android.extension.bind
import platform.android.extension.visible
import platform.android.util.UiUtils

@PageName("page_photo_parent")
class HistoryWorkContributionActivity : BaseActivity(), IPhotoAlbumHolder, SelectMusicFragment.OnCreateMusicBlogClickListener {

    private val mViewPager: ViewPagerFixed by bind(R.id.history_work_contribution_viewpager)
    private lateinit var mPageAdapter: TabFragmentPagerAdapter
    private val mTabStrip: PagerSlidingTabStrip by bind(R.id.history_work_contribution_tabs)

    private val mBackImage: View by bind(R.id.history_work_contribution_back_img)

    private lateinit var mLocalTabArrow: ImageView
    private lateinit var mLocalTabTv: TextView
    private lateinit var mHistoryTabTv: TextView
    /**
     * Nullable because the red-dot view is looked up only when the stored preference says it
     * should show; otherwise it stays null and the page listener skips clearing it.
     */
    private var mHistoryTabRedDot: View? = null

    /**
     * Last album state received over EventBus; the local tab arrow click reads its arrow state to
     * decide whether to post an open or close popup event.
     */
    private var mAlbumState: AblumStateEvent = AblumStateEvent(visible = false)

    /**
     * Tab titles in the same order as the fragments handed to the adapter, so indexOf on a title
     * gives that tab's page index (local 0, history 1).
     */
    private var mTabList: ArrayList<String> = ArrayList<String>()

    /**
     * Lazy so resources are read only when a tab is first styled, after onCreate has run.
     */
    private val mTabSelectedTextColor by lazy {
        resources.getColor(R.color.gray_1a1718)
    }
    private val mTabUnSelectedTextColor by lazy {
        resources.getColor(R.color.gray_767474)
    }
    private val mWindowPopUpArrowUpRes by lazy {
        R.drawable.create_blog_popup_arrow_up
    }
    private val mWindowPopUpArrowDownRes by lazy {
        R.drawable.create_blog_popup_arrow_down
    }

    /**
     * Read on every onResume to pass to ScreenUtil; it is not set anywhere in this class.
     */
    var mTitleBarTranslucent: Boolean = false
    /**
     * Initialised with this activity in onCreate and handed to fragments through
     * getPhotoAlbumHelper from IPhotoAlbumHolder.
     */
    private val photoAlbumHelper: PhotoAlbumHelper = PhotoAlbumHelper()

    private var activityLogHelper: MainActivityLogHelper? = null

    private fun initView(bundle: Bundle?) {

        mPageAdapter = TabFragmentPagerAdapter(this, supportFragmentManager)
        mViewPager.adapter = mPageAdapter
        mViewPager.offscreenPageLimit = 2
        mTabStrip.setViewPager(mViewPager)
        mTabStrip.setHasCornersLine(true)
        mTabStrip.setTabLayoutParams(null)

        mBackImage.setOnClickListener {
            onBackPressed()
        }

        mViewPager.offscreenPageLimit = 2
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Position is matched by title index, e.g. position 1 equals
                // mTabList.indexOf(TAB_HISTORY_WORK), so the history branch runs; any other index
                // matches neither branch.
                if (isLocalTabSelected(position)) {
                    mLocalTabTv.setTextColor(mTabSelectedTextColor)
                    mLocalTabTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    mHistoryTabTv.setTextColor(mTabUnSelectedTextColor)
                    mHistoryTabTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                } else if (isHistoryTabSelected(position)) {
                    ButtonClickLogHelper.clickWithAction("history_work")

                    mHistoryTabTv.setTextColor(mTabSelectedTextColor)
                    mHistoryTabTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    mLocalTabTv.setTextColor(mTabUnSelectedTextColor)
                    mLocalTabTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    // The preference is cleared only once, the first time the history tab is
                    // selected while its dot is showing.
                    if (mHistoryTabRedDot?.visible == true) {
                        mHistoryTabRedDot?.visible = false
                        SharedPrefTipUtils.isHistoryWorkTabRedDotShow = false
                    }
                    // Leaving the local tab posts a close event so the album popup does not stay
                    // open over the history page.
                    EventBus.getDefault().post(AlbumPopWindowEvent(false))
                }
            }
        })
        // Must run before the lines below and before any page selection, because it assigns the
        // lateinit tab text views they use.
        addFragments()

        // Sets the starting style for the local tab at index 0, which is shown first.
        mLocalTabTv.setTextColor(mTabSelectedTextColor)
        mLocalTabTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        mHistoryTabTv.setTextColor(mTabUnSelectedTextColor)
        mHistoryTabTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
    }

    private fun addFragments() {
        val paddingTop = UiUtils.dip2Px(EvviDexApplication.instance(), 2f).toInt()
        val tabList = ArrayList<TabFragmentDelegate>()

        val localWorkTabTextView = layoutInflater.inflate(R.layout.tab_arrow_view, null, false)
        mLocalTabTv = localWorkTabTextView.findViewById(R.id.tab_content_tv)
        mLocalTabTv.text = TAB_LOCAL_WORK
        mLocalTabArrow = localWorkTabTextView.findViewById(R.id.tab_right_img)
        mLocalTabArrow.setOnClickListener {
            // Arrow UP posts a close event and DOWN an open event; any other state posts nothing
            // but still switches to the local page.
            if (mAlbumState.arrowState == AblumStateEvent.ArrowState.UP) {
                EventBus.getDefault().post(AlbumPopWindowEvent(false))
            } else if (mAlbumState.arrowState == AblumStateEvent.ArrowState.DOWN) {
                EventBus.getDefault().post(AlbumPopWindowEvent(true))
            }
            mViewPager.currentItem = mTabList.indexOf(TAB_LOCAL_WORK)
        }
        val localWorkTab = PagerSlidingTabStrip.Tab(TAB_LOCAL_WORK, localWorkTabTextView, true, paddingTop)

        val historyVideoTabTextView = layoutInflater.inflate(R.layout.tab_arrow_view, null, false)
        mHistoryTabTv = historyVideoTabTextView.findViewById(R.id.tab_content_tv)
        mHistoryTabTv.text = TAB_HISTORY_WORK
        // The red-dot view is looked up and shown only when the stored flag is true.
        val isHistoryWorkTabRedDotShow = SharedPrefTipUtils.isHistoryWorkTabRedDotShow
        if (isHistoryWorkTabRedDotShow) {
            mHistoryTabRedDot = historyVideoTabTextView.findViewById(R.id.tab_red_dot)
            mHistoryTabRedDot?.visible = true
        }
        // Only the local tab uses the arrow image, so the history tab's copy is hidden.
        historyVideoTabTextView.findViewById<View>(R.id.tab_right_img).visible = false
        val historyVideoTab = PagerSlidingTabStrip.Tab(TAB_HISTORY_WORK, historyVideoTabTextView, true, paddingTop)


        // Cleared first so indexes stay 0 and 1 even if tabs are rebuilt.
        mTabList.clear()
        mTabList.add(TAB_LOCAL_WORK)
        mTabList.add(TAB_HISTORY_WORK)

        // intent.extras returns a copy, so the same bundle must be passed on
        val localWorkExtras = intent.extras
        // Only the local tab's bundle gets this flag; the history tab receives a separate copy
        // from intent.extras without it.
        localWorkExtras?.putBoolean("key_show_save_draft_dialog", true)

        tabList.add(TabFragmentDelegate(localWorkTab,
                HistoryLocalWorkFragment::class.java, localWorkExtras))

        tabList.add(TabFragmentDelegate(historyVideoTab,
                HistoryVideoListFragment::class.java, intent.extras))

        // The strip is refreshed after the adapter gets its fragments so it builds tab views from
        // the new list.
        mPageAdapter.fragments = tabList
        mTabStrip.notifyDataSetChanged()
    }

    /**
     * Checks the range first, so an out-of-range position returns false rather than relying on
     * indexOf alone.
     */
    private fun isLocalTabSelected(position: Int): Boolean {
        return position in 0 until mTabList.size && mTabList.indexOf(TAB_LOCAL_WORK) == position
    }

    private fun isHistoryTabSelected(position: Int): Boolean {
        return position in 0 until mTabList.size && mTabList.indexOf(TAB_HISTORY_WORK) == position
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the early return below, so onDestroy's unregister still pairs with it
        // when the activity finishes at once.
        EventBus.getDefault().register(this)
        window.setFormat(PixelFormat.TRANSLUCENT)
        photoAlbumHelper.init(this)
        // With no extras the activity finishes and returns from onCreate, so initView never runs.
        val extra = intent.extras ?: kotlin.run {
            finish()
            return
        }
        // The !is check also covers a missing or null value; the filled-in default is written back
        // because extras is a copy of the intent's bundle.
        if (extra.getSerializable("photo_selected_pram") !is PhotoSelectedPram) {
            extra.putSerializable("photo_selected_pram", PhotoSelectedPram())
            intent.putExtras(extra)
        }
        activityLogHelper = MainActivityLogHelper()

        initView(extra)
    }

    override fun firstLoad() {

    }

    override fun getViewLayout(): Int {
        return R.layout.activity_history_work_contribution
    }


    override fun onResume() {
        super.onResume()
        updateTitleBarAnimation()
    }

    private fun updateTitleBarAnimation() {
        // Applies only on API 24 and above.
        if (Build.VERSION.SDK_INT > 23) {
            ScreenUtil.updateTitleBarAnimation(this, mTitleBarTranslucent)
        }
    }

    override fun onBackPressed() {
        // The current page's fragment may consume back; if it is not a BaseBackPressedInterface or
        // returns false, the activity finishes.
        if (mPageAdapter.getFragment(mViewPager.currentItem) is BaseBackPressedInterface &&
                (mPageAdapter.getFragment(mViewPager.currentItem) as BaseBackPressedInterface)
                        .onBackPressed()) return

        finish()
    }

    override fun finish() {
        super.finish()
        // Overriding finish gives the same slide animation to every exit path, including
        // ActivityFinishEvent.
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom)
    }

    override fun getPhotoAlbumHelper(): PhotoAlbumHelper {
        return photoAlbumHelper
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread; the state is stored even when
     * not visible, but views change only for visible events.
     */
    fun onEventMainThread(ablumStateEvent: AblumStateEvent) {
        mAlbumState = ablumStateEvent
        if (ablumStateEvent.visible) {
            mLocalTabTv.visible = true
            if (ablumStateEvent.arrowState == AblumStateEvent.ArrowState.UP) {
                mLocalTabArrow.setImageResource(mWindowPopUpArrowUpRes)
            } else {
                mLocalTabArrow.setImageResource(mWindowPopUpArrowDownRes)
            }
            // An empty or null album name leaves the current tab title in place.
            if (ablumStateEvent.albumName.isNullOrEmpty().not()) {
                mLocalTabTv.text = ablumStateEvent.albumName
            }
        }
    }

    fun onEventMainThread(event: ActivityFinishEvent) {
        if (event.finish)
            finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Back from the music fragment uses the same fragment-first back handling as the activity.
     */
    override fun onBackPressed(selectMusicFragment: SelectMusicFragment?) {
        onBackPressed()
    }

    companion object {
        const val TAB_HISTORY_WORK = "已发布视频"
        const val TAB_LOCAL_WORK = "所有视频"

        @JvmStatic
        @JvmOverloads
        fun makeIntent(pageName: String, pageType: String = "", param: PhotoSelectedPram? = null): Intent {
            var type = pageType
            // A non-empty pageType is used as given; otherwise it is derived, e.g. eventType
            // "beat_video" gives "musicPost", "video_competition" is checked first and wins even
            // with a musicModel, and a null param gives "CommonPostEntry".
            if (pageType.isEmpty()) {
                type = if (param != null) {
                    if (param.eventType == "video_competition") {
                        "CommonVideoEntry"
                    } else if (param.eventType == "beat_video" || param.musicModel != null) {
                        "musicPost"
                    } else {
                        "CommonPostEntry"
                    }
                } else {
                    "CommonPostEntry"
                }
            }
            // The param is stored under "photo_selected_pram", the key onCreate checks and fills
            // with a default when it is missing or not a PhotoSelectedPram.
            return TCIntentBuilder()
                    .append("referer", pageName)
                    .append("page_type", type)
                    .appendObject("photo_selected_pram", param)
                    .append(HistoryWorkContributionActivity::class.java)
                    .build()
        }
    }
}
