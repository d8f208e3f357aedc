/*
 * Runs the photo-publishing entry screen, a pager of publishing tabs. makeIntent packs the
 * referer, a resolved page type, a history flag and a PhotoSelectedPram into an Intent, and
 * onCreate reads them back and resolves the default tab. If history was requested and the user is
 * logged in, onCreate first fetches the user's history posts; otherwise it builds the view at
 * once. initPageType fills mPageTitleList, and the adapter's count, titles and fragment choice and
 * every position lookup are driven by that list. The screen closes through the KEY_CAN_FINISH
 * extra, onNewIntent, an ActivityFinishEvent from EventBus, or a back press that no fragment
 * consumes.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.MainActivityLogHelper
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseBackPressedInterface
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter
import com.ss.android.evvidex.common.model.ActivityFinishEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.publish.camera.CameraFragment
import com.ss.android.evvidex.publish.model.HistoryBlogResultModel
import com.ss.android.evvidex.publish.model.PhotoAlbumHelper
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.R
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action2

@PageName("page_photo_parent")
class PhotoPublishStartActivity : BaseActivity(), IPhotoAlbumHolder, SelectMusicFragment.OnCreateMusicBlogClickListener {
    companion object {
        const val KEY_CAN_FINISH = "can_finish"
        private const val KEY_PHOTO_DEFAULT_TAB_PAGE = "default_tab_page"

        /**
         * These page keys are compared with the entries of mPageTitleList. The tab's position
         * comes from the index of the matching entry.
         */
        var pageAlbum: String = "album"
            private set
        var pageCamera: String = "takePhoto"
            private set
        var pageHistoryBlog: String = "history"
            private set
        var pageDynamicCloud: String = "dynamicFilter"
            private set
        var pageWaterColor: String = "watercolor"
            private set
        const val KEY_LIVE_PHOTO = "key_live_photo"
        const val KEY_PHOTO_HAS_HISTORY_PAGE: String = "has_history_page"

        @JvmStatic
        @JvmOverloads
        fun makeIntent(
            pageName: String,
            pageType: String = "",
            param: PhotoSelectedPram? = null,
            includeHistory: Boolean = false,
            referContentId: String = "",
            beatEffect: String? = null,
            filterId: String = "",
            filterName: String = ""
        ): Intent {
            // When pageType is given, it and includeHistory pass through unchanged. Otherwise the
            // type is resolved from param. For example, an eventType of "beat_video" gives
            // "musicPost" and forces history off even if includeHistory was true. A musicModel
            // under any other event gives "musicPost" and keeps the history flag. A null param
            // gives "CommonPostEntry".
            var type = pageType
            var history = includeHistory
            if (type.isEmpty()) {
                if (param !=null) {
                    if (param.eventType == "video_competition") {
                        type = "CommonVideoEntry"
                        history = false
                    } else if (param.eventType == "beat_video") {
                        type = "musicPost"
                        history = false
                    } else if (param.musicModel != null) {
                        type = "musicPost"
                    } else {
                        type = "CommonPostEntry"
                    }
                } else {
                    type = "CommonPostEntry"
                }
            }
            // These keys must match the ones that onCreate and initPageType read back. param may
            // be null, and onCreate then substitutes a default PhotoSelectedPram.
            return TCIntentBuilder()
                .append("referer", pageName)
                .append("page_type", type)
                .append("referer_content_id", referContentId)
                .append(KEY_PHOTO_HAS_HISTORY_PAGE, history)
                .appendObject("photo_selected_pram", param)
                .append(PhotoPublishStartActivity::class.java)
                .appendObject("effectl", beatEffect)
                .append("filter_id", filterId)
                .append("filter_name", filterName)
                .build()
        }
    }

    /**
     * This is assigned only in initView, so it must not be read before initView runs. That
     * includes the period while the history request is pending.
     */
    private lateinit var mViewPager: ViewPagerFixed
    private var mPagerTab: PagerSlidingTabStrip? = null
    /**
     * This stays null until initView builds the adapter.
     */
    private var mAdapter: FragmentPagerAdapter? = null

    /**
     * mCurrentIsCamera and mTitleBarTranslucent become true only when the selected page holds a
     * CameraFragment. mTitleBarTranslucent is what updateTitleBarAnimation applies.
     */
    var mCurrentIsCamera: Boolean = false
    var mTitleBarTranslucent: Boolean = false
    /**
     * This is set in onCreate after both early-finish checks, so it is never read on those paths.
     */
    private lateinit var mPhotoSelectedPram: PhotoSelectedPram

    var bottomTabMaskView: View? = null
    /**
     * It starts from the Intent flag. A successful history request can reset it from the fetched
     * items, and a failed request clears it. initPageType and initView read it only after that.
     */
    var mHasHistory: Boolean = false
    /**
     * This stays null unless the history request succeeds. initView hands it to the fragments as
     * "post".
     */
    private var mPostList: ArrayList<PostCard>? = null
    private var mCanLoadMore: Boolean = false
    /**
     * It keeps the Intent's history flag as it was before the request could change mHasHistory.
     */
    var isLoginAndFromEvent = false
    private var activityLogHelper: MainActivityLogHelper? = null
    private var vpLogHelper: ViewPagerLogHelper? = null
    var mDefaultTabPage: String = pageAlbum
    /**
     * The action receives whether the scrolled page is the dynamic-cloud tab, plus the scroll
     * offset. Because it is held weakly, the activity does not keep the action alive, and a
     * cleared reference skips the call.
     */
    var onPageScrolledDynamicCloudActionRef: WeakReference<Action2<Boolean, Float>>? = null

    private val photoAlbumHelper: PhotoAlbumHelper = PhotoAlbumHelper()

    override fun getPhotoAlbumHelper(): PhotoAlbumHelper = photoAlbumHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // It is registered before the early finishes below. onDestroy unregisters it on every
        // path.
        EventBus.getDefault().register(this)
        window.setFormat(PixelFormat.TRANSLUCENT)
        photoAlbumHelper.init(this)
        val arguments = intent.extras
        if (arguments == null) {
            finish()
            return
        }
        // This flag closes the screen without building it. onNewIntent handles the same flag for
        // an instance that already exists.
        if (arguments.getBoolean(KEY_CAN_FINISH, false)) {
            finish()
            return
        }
        // A missing or mistyped value is replaced with a new PhotoSelectedPram. The new value is
        // written back into arguments, the bundle that later reaches the adapter and fragments.
        mPhotoSelectedPram = arguments.getSerializable("photo_selected_pram") as? PhotoSelectedPram ?: run {
            val new =  PhotoSelectedPram()
            arguments.putSerializable("photo_selected_pram", new)
            new
        }
        mHasHistory = arguments.getBoolean(KEY_PHOTO_HAS_HISTORY_PAGE, false)
        isLoginAndFromEvent = mHasHistory
        // A missing key yields pageAlbum. Only an explicitly empty value reaches the settings
        // branch below.
        mDefaultTabPage = arguments.getString(KEY_PHOTO_DEFAULT_TAB_PAGE, pageAlbum)
        if (mDefaultTabPage.isEmpty()) {
            // 未指定默认页时取设置中的默认页，非相册时上报并清空该设置
            val pagePreference = AppSettingManager.instance().publishDefaultTab
            mDefaultTabPage = pagePreference ?: pageAlbum
            if (pagePreference != null && pagePreference != pageAlbum) {
                PublishHttpAgent.openPublish()
                AppSettingManager.instance().preference.edit().putString("publish_default_tab", "").apply()
            }
        }

        activityLogHelper = MainActivityLogHelper()

        // initView is deferred to the request's end callback, so the tabs reflect the mHasHistory
        // and mPostList that were fetched.
        if (mHasHistory && AccountManager.isLogin) {
            getUserSelfPicBlogData() {
                initView(arguments)
            }
        } else {
            initView(arguments)
        }
    }

    /**
     * initPageType must run first, because the layout choice, the adapter and every position
     * lookup read mPageTitleList. "post" and "can_load_more" go into arguments before the adapter
     * is built, so the fragments receive them.
     */
    private fun initView(arguments: Bundle) {
        initPageType()
        mViewPager = findViewById(R.id.ll_publish_start_view_pager)
        mViewPager.setCanTouch(false)
        val tabLayout = findViewById<RelativeLayout>(R.id.ll_publish_start_tab_layout)
        val list = mPostList
        if (mHasHistory && list != null) {
            val view = LayoutInflater.from(this)?.inflate(
                R.layout.layout_publish_start_tab_has_histroy,
                tabLayout,
                false
            )
            mPagerTab = view as? PagerSlidingTabStrip
            arguments.putSerializable("post", list)
            arguments.putBoolean("can_load_more", mCanLoadMore)
        } else if (mPageTitleList.size >= 3) {
            val view = LayoutInflater.from(this)?.inflate(
                R.layout.layout_publish_start_tab_has_histroy,
                tabLayout,
                false
            )
            mPagerTab = view as? PagerSlidingTabStrip
        } else {
            val view = LayoutInflater.from(this)?.inflate(
                R.layout.layout_publish_start_tab_no_histroy,
                tabLayout,
                false
            )
            mPagerTab = view as? PagerSlidingTabStrip
        }

        // If the inflated root is not a PagerSlidingTabStrip, the screen closes instead of showing
        // without tabs.
        val tab = mPagerTab
        if (tab == null) {
            finish()
            return
        }

        tabLayout.addView(tab)

        val adapter = FragmentPagerAdapter(arguments)
        vpLogHelper = ViewPagerLogHelper(adapter)
        mViewPager.setAdapter(adapter)
        mAdapter = adapter
        // The position is -1 when the default tab is not listed, and ViewPager clamps that to the
        // first page. For example, the default "album" with the list ["CommonPostEntry"] gives
        // indexOf -1, so page 0 opens.
        mViewPager.setCurrentItem(getDefaultFragmentPosition(), false)
        // Pages within two positions of the current one stay alive rather than being recreated on
        // each swipe.
        mViewPager.setOffscreenPageLimit(2)

        if (mPageTitleList.contains(pageCamera)) {
            val customView =
                layoutInflater.inflate(R.layout.layout_publish_start_camera_tab, null)
            tab?.setCustomizeViewForTabPosition(customView, getCameraFragmentPosition())
        }
        // With a single tab there is nothing to switch to, so the bottom tab container is hidden.
        if (mPageTitleList.size == 1) {
            findViewById<View>(R.id.publish_start_rl_bottom_tab_container)?.setVisible(false)
        }
        tab.setViewPager(mViewPager)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            // position is the leftmost visible page. When the dynamic-cloud tab is absent its
            // position is -1, so the flag passed is always false.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                onPageScrolledDynamicCloudActionRef?.get()?.action(
                    position == getDynamicCloudFragmentPosition(),
                    positionOffset
                )
            }

            override fun onPageSelected(position: Int) {
                // The camera state and the mask are reset for every selection. They are set again
                // below only if the new page is the camera.
                mCurrentIsCamera = false
                bottomTabMaskView?.setVisible(false)
                mTitleBarTranslucent = false

                val cameraPosition = getCameraFragmentPosition()
                if (position == cameraPosition) {
                    (mAdapter?.getFragment(position) as? CameraFragment)?.let {
                        mCurrentIsCamera = true
                        mTitleBarTranslucent = true
                        // The mask covers the bottom tabs while the camera is showing a captured
                        // picture.
                        if (it.showPictureResult) {
                            bottomTabMaskView?.setVisible(true)
                        }
                    }
                }

                val localPhotoPosition = getLocalPhotoFragmentPosition()
                // mAdapter is assigned before this listener is added, so it is non-null here.
                val count = mAdapter!!.count

                // This range check skips the lookup when the album tab is absent and its position
                // is -1.
                if (localPhotoPosition in 0 until count) {
                    (mAdapter?.getFragment(localPhotoPosition) as? BaseLocalPhotoFragment)?.dismissPopupWindow()
                }

                updateTitleBarAnimation()
            }
        })

        updateTitleBarAnimation()
        // The mask is looked up last. Until then, the listener's ?. calls leave it untouched.
        bottomTabMaskView = findViewById(R.id.publish_start_v_bottom_tab_mask)
    }

    override fun onResume() {
        super.onResume()
        updateTitleBarAnimation()
    }

    override fun getViewLayout(): Int = R.layout.activity_photo_publish_start

    override fun firstLoad() {

    }

    private fun updateTitleBarAnimation() {
        // The translucent title bar update is applied only above API 23.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            ScreenUtil.updateTitleBarAnimation(this, mTitleBarTranslucent)
        }
    }

    /**
     * These are the ordered tab keys, and the index of each key is its pager position.
     */
    var mPageTitleList = ArrayList<String>()

    /**
     * For example, page_type "musicPost" with mHasHistory true gives ["musicPost", "history"]. A
     * missing or empty page_type gives ["CommonPostEntry"].
     */
    private fun initPageType() {
        mPageTitleList.clear()
        var pageType: String? = null
        if (intent.extras != null) {
            pageType = intent.extras?.getString("page_type")
        }
        if (pageType != null && pageType.isNotEmpty()) {
            mPageTitleList.add(pageType)
            if (mHasHistory) {
                mPageTitleList.add(pageHistoryBlog)
            }
        } else {
            mPageTitleList.add("CommonPostEntry")
        }

    }

    /**
     * The lookup returns the first index of tabName, or the default when the name is absent.
     */
    private fun getFragmentPos(tabName: String, default: Int): Int {
        var pos = mPageTitleList.indexOf(tabName)
        if (pos < 0) {
            pos = default
        }
        return pos
    }

    private fun getDefaultFragmentPosition(): Int {
        return getFragmentPos(mDefaultTabPage, -1)
    }

    private fun getCameraFragmentPosition(): Int {
        return getFragmentPos(pageCamera, -1)
    }


    private fun getLocalPhotoFragmentPosition(): Int {
        return getFragmentPos(pageAlbum, -1)
    }

    private fun getDynamicCloudFragmentPosition(): Int {
        return getFragmentPos(pageDynamicCloud, -1)
    }

    /**
     * Every fragment built here except the camera is given the same bundle object, and each
     * getItem call writes its own flag into it first.
     */
    inner class FragmentPagerAdapter(var bundle: Bundle) : EvviDexFragmentStatePageAdapter(supportFragmentManager) {
        override fun getPageTitle(position: Int): CharSequence? {
            // Any key that is not recognised, such as "CommonPostEntry", falls back to the album
            // title.
            return mPageTitleList[position].let {
                if (it == pageCamera) "人像相机"
                else if (it == pageWaterColor) EvviDexApplication.instance().resources.getString(R.string.time_fly_camera_hotel)
                else if (it == pageHistoryBlog) "历史"
                else if (it == pageDynamicCloud) "魔法天空"
                else if (it == "musicPost") "一键卡点"
                else "相册"
            }
        }

        override fun getCount(): Int = mPageTitleList.size
        override fun getItem(position: Int): Fragment {
            val pageType = mPageTitleList[position]

            // "musicPost", "CommonPostEntry" and any other key that does not match fall through to
            // LocalPhotoStartFragment.
            return when (pageType) {
                pageCamera ->{
                    CameraFragment.newInstance(mPhotoSelectedPram)

                }
                pageHistoryBlog -> {
                    bundle.putBoolean(KEY_LIVE_PHOTO, mPhotoSelectedPram.isLivePhoto)
                    HistoryBlogFragment.instantiation(bundle)
                }
                else -> {
                    bundle.putBoolean("key_show_save_draft_dialog", true)
                    LocalPhotoStartFragment.makeFragment(bundle)
                }
            }
        }
    }

    /**
     * This shows the loading view and requests the first page of the user's history posts,
     * filtered by the live-photo flag. The request is tied to this activity's lifecycle, and the
     * callback runs from end().
     */
    private fun getUserSelfPicBlogData(callback: () -> Unit) {
        setLoadView(findViewById(R.id.loading_view))
        showLoading()
        val isLivePhoto = mPhotoSelectedPram.isLivePhoto
        PublishHttpAgent.getHistoryBlog(Pager(), object : JsonResponseHandler<HistoryBlogResultModel>() {
            override fun lifecycle(): PageLifecycle? = this@PhotoPublishStartActivity

            override fun success(model: HistoryBlogResultModel) {
                // mHasHistory follows itemsList after parsing. If itemsList is null, it keeps the
                // Intent's value, which is true on this path.
                PublishHttpAgent.parse2ItemList(model)
                loadingFinished()
                mCanLoadMore = model.isMore
                mPostList = ArrayList()
                mPostList?.clear()
                mPostList?.addAll(model.postList)
                model.itemsList?.run {
                    mHasHistory = this.isNotEmpty()
                }
            }

            override fun end(result: IResult) {
                super.end(result)
                callback()
            }

            // The failure is marked handled and history is dropped, so initView builds the tabs
            // without the history page.
            override fun failed(r: FailedResult) {
                loadingFinished()
                r.setIsHandled(true)
                mHasHistory = false
            }
        }, isLivePhoto)
    }

    override fun onBackPressed() {
        val fragment = mAdapter?.getFragment(mViewPager.currentItem)
        // The current fragment gets the first chance at the back press. The activity finishes only
        // if that fragment does not consume it.
        if (fragment is BaseBackPressedInterface && (fragment as BaseBackPressedInterface).onBackPressed()) {
            return
        }
        finish()
    }

    override fun finish() {
        super.finish()
        // Every close, including the early finishes in onCreate, leaves with the slide-to-bottom
        // animation.
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom)
    }

    /**
     * A back press from the music fragment goes through the same fragment-first handling.
     */
    override fun onBackPressed(fragment: SelectMusicFragment?) {
        onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls this method on the main thread for each posted ActivityFinishEvent. The
     * screen closes only when the event's finish flag is true.
     */
    fun onEventMainThread(event: ActivityFinishEvent) {
        if (event.finish) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When the activity is reused, a new Intent that carries KEY_CAN_FINISH closes it.
        if (intent != null && intent.getBooleanExtra(KEY_CAN_FINISH, false)) {
            finish()
        }
    }

}
