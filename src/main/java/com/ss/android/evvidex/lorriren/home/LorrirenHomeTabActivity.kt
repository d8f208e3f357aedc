/*
 * Hosts a two-page pager: an album page at index 0 with a custom tab view, and a people page at
 * index 1. Album state arrives over EventBus as AblumStateEvent and is stored in albumState; the
 * tab's arrow icon and scroll listener read that state and post AlbumArrowEvent back. Registration
 * happens in onCreate and is undone in onDestroy, so events are handled only between those calls.
 * The pager log helper gets its enter-from values from parseArguments and initializeView, and is
 * driven by onResume and onPause.
 */
package com.ss.android.evvidex.lorriren.home

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BackHandleActivity
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter
import com.ss.android.evvidex.lorriren.home.cloud.AblumStateEvent
import com.ss.android.evvidex.lorriren.sdk.TCLorrirenApi

import de.greenrobot.event.EventBus

import platform.android.extension.bind

import com.ss.android.evvidex.lorriren.home.LorrirenCloudImageFragment as TimeAlbumFragment
import com.ss.android.evvidex.lorriren.home.cloud.AlbumPopWindowEvent as AlbumArrowEvent
import com.ss.android.evvidex.lorriren.home.people.LorrirenPeopleRecognizeFragment as LocalPeopleFragment

class LorrirenHomeTabActivity : BackHandleActivity() {

    private val mViewPager: ViewPager by bind(R.id.ever_home_tab_vp_pager)
    private val mTabStrip: PagerSlidingTabStrip by bind(R.id.ever_home_tab_pst_tab_strip)
    /**
     * The adapter is built when the field initializes, with the activity's fragment manager;
     * logHelper wraps this same instance, so both see the same page list.
     */
    private val tabAdapter: TabFragmentPagerAdapter = TabFragmentPagerAdapter(this, supportFragmentManager)
    private val logHelper = ViewPagerLogHelper(tabAdapter)
    private lateinit var mAlbumTabTv: TextView
    private lateinit var mAlbumTabIv: ImageView
    /**
     * Starts hidden until the first AblumStateEvent replaces it.
     */
    private var albumState = AblumStateEvent(visible = false)


    companion object {

        fun createIntent(pageRefer: String): Intent {
            return TCIntentBuilder().appendPageRefer(pageRefer).append(LorrirenHomeTabActivity::class.java).build()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity", "onCreate", true)
        // Paired with unregister in onDestroy, so the subscription lasts the whole lifetime of the
        // activity.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity", "onCreate", false)
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        findViewById<View>(R.id.ever_home_tab_iv_back_icon).setOnClickListener {
            ClickAgent.onClick(it)
            onBackPressed()
        }
        // Complements cEnterFrom, which parseArguments fills from the same pageRefer.
        logHelper.outerEnterFrom = pageRefer
        initTabs()
        // With storage granted, the phone's photos go to the album.
        TCLorrirenApi.startBackup()
    }

    private fun initTabs() {
        mViewPager.adapter = tabAdapter
        val tabFragmentDelegateList = ArrayList<TabFragmentDelegate>()

        val tabViewAlbum = layoutInflater.inflate(R.layout.ever_photo_tab_album, null, false)
        mAlbumTabTv = tabViewAlbum.findViewById(R.id.ever_photo_tab_tv)
        mAlbumTabIv = tabViewAlbum.findViewById(R.id.ever_photo_tab_iv)
        // UP posts false and DOWN posts true, so each tap asks to flip the pop-up's current state;
        // any other arrow state posts nothing. The tap also jumps back to the album page when the
        // people page is showing.
        mAlbumTabIv.setOnClickListener {
            ClickAgent.onClick(it)
            if (albumState.arrowState == AblumStateEvent.ArrowState.UP) {
                EventBus.getDefault().post(AlbumArrowEvent(false))
            } else if (albumState.arrowState == AblumStateEvent.ArrowState.DOWN) {
                EventBus.getDefault().post(AlbumArrowEvent(true))
            }
            if (mViewPager.currentItem == 1) {
                mViewPager.setCurrentItem(0, true)
            }
        }
        // The order of adds sets the page indexes: album is 0, people is 1. The scroll check, the
        // tap handler and the global layout lookup below all rely on this order.
        tabFragmentDelegateList.add(TabFragmentDelegate(PagerSlidingTabStrip.Tab("时光相册", tabViewAlbum), TimeAlbumFragment::class.java, intent.extras))

        val tabViewPeople = "本地人物"
        // A plain-text tab, so the same string serves as both its key and its title.
        tabFragmentDelegateList.add(TabFragmentDelegate(PagerSlidingTabStrip.Tab(tabViewPeople, tabViewPeople), LocalPeopleFragment::class.java, intent.extras))

        tabAdapter.setFragments(tabFragmentDelegateList)
        mTabStrip.setViewPager(mViewPager)
        mTabStrip.setMaxWidthByIndicator(true, 13)


        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // onPageScrolled fires on every scroll frame, and albumState is not changed here.
                // So while page 1 is involved and the album state is visible, the close event and
                // the down arrow are sent again on each frame.
                if (position == 1 && albumState.visible){
                    EventBus.getDefault().post(AlbumArrowEvent(false))
                    mAlbumTabIv.setImageResource(R.drawable.create_blog_popup_arrow_down)
                }
            }
        })

        // This listener is never removed, so it runs on every layout pass. Each time it re-reads
        // page 0 and sets mBackHandedFragment, or sets it to null if that fragment is not a
        // BackHandledFragment.
        val listener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mBackHandedFragment = tabAdapter.getFragment(0) as? BackHandledFragment
            }
        }
        mViewPager.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun onEventMainThread(event: AblumStateEvent) {
        // Stored before the visibility check, so even a hidden state replaces what the tap handler
        // and scroll listener read.
        albumState = event
        // A hidden state leaves the icon and text as they were; only visible states change the tab
        // view.
        if (event.visible) {
            mAlbumTabIv.visibility = View.VISIBLE
            when (event.arrowState) {
                AblumStateEvent.ArrowState.UP -> mAlbumTabIv.setImageResource(R.drawable.create_blog_popup_arrow_up)
                AblumStateEvent.ArrowState.DOWN -> mAlbumTabIv.setImageResource(R.drawable.create_blog_popup_arrow_down)
            }
            // A null name keeps the previous title, such as the one set in the layout.
            if (event.albumName != null) {
                mAlbumTabTv.text = event.albumName
            }
        }
    }


    override fun onResume() {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity", "onResume", true)
        super.onResume()
        logHelper.onResume()
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity", "onResume", false)
    }

    override fun onPause() {
        super.onPause()
        logHelper.onPause()
    }

    override fun parseArguments(intent: Intent?): Boolean {
        var result = super.parseArguments(intent)
        // Runs after the base class parses the intent, so pageRefer already holds that intent's
        // value.
        logHelper.cEnterFrom = pageRefer
        return result
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_lorriren_home_tab
    }

    override fun firstLoad() {

    }

    override fun finishTransition() {
        // Applies a fade in place of the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun necessaryPermissions(): Array<String> {
        // These storage permissions are the ones the backup started in initializeView depends on.
        return arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.ss.android.evvidex.lorriren.home.LorrirenHomeTabActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }


}
