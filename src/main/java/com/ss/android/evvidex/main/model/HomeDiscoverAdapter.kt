/*
 * Binds a home discover feed in a RecyclerView, choosing a layout or custom holder for each
 * numbered item type and filling each section: a row of top entries that reports visible entries
 * as it scrolls, a section header, a banner, two linked course pagers, a row of works, a row of
 * topics, and holder-driven sections for activities, articles, wallpapers and contributions. The
 * course pager adapters and the selected course index are built on the first course bind and kept
 * for the adapter's lifetime. Later full binds and payload binds update the existing fragments in
 * place instead of rebuilding them. mTopEntryList is refilled by each top-entry bind and read by
 * the scroll listener.
 */
package com.ss.android.evvidex.main.model

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.adapter.CyclePagerAdapter
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.BannerModel
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.cycleview.TCBannerView
import com.ss.android.evvidex.course.adapter.HomeRecommendCourseInfoPagerAdapter
import com.ss.android.evvidex.course.adapter.HomeRecommendCoursePagerAdapter
import com.ss.android.evvidex.course.ui.MyPageTransformer
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.homeDiscover.controller.DiscoverRecommendCourseFragment
import com.ss.android.evvidex.homeDiscover.controller.DiscoverRecommendCourseInfoFragment
import com.ss.android.evvidex.course.ui.RecommendCourseInfoFragment
import com.ss.android.evvidex.course.ui.HomeRecommendCourseFragment
import com.ss.android.evvidex.homeDiscover.model.HomeReviewArticleHolder
import com.ss.android.evvidex.homeDiscover.view.CircleItemView
import com.ss.android.evvidex.homeDiscover.view.DiscoverWallpaperHolder
import com.ss.android.evvidex.homeDiscover.view.HighQualityWorkItemView
import com.ss.android.evvidex.main.view.HomeDiscoverItemView
import com.ss.android.evvidex.main.view.HomeTabActivityHolder
import com.ss.android.evvidex.main.view.HotContributionWorkHolder
import com.ss.android.evvidex.main.view.slidinglayout.TCSlidingTabLayout
import com.ss.android.evvidex.detail.controller.TagPageActivity

import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * Used with the pageLifecycle of the hosting page, which supplies the activity, the page name for
 * referral and the fragment manager for the course pagers.
 */
class HomeDiscoverAdapter(val pageLifecycle: PageLifecycle) : BaseMultiItemQuickAdapter<DiscoverMultipleItem, BaseViewHolder>(ArrayList()) {
    /**
     * Index of the selected course page. It is reset to 0 when the pagers are built, set on each
     * page selection, and used to choose which info fragment to refresh.
     */
    private var mSelectedCourseIndex: Int = 0
    /**
     * Created together with mCourseInfoPagerAdapter in convertToCourse. While either one is null,
     * the next course bind tries to build both.
     */
    private var mContentPagerAdapter: HomeRecommendCoursePagerAdapter? = null
    private var mCourseInfoPagerAdapter: HomeRecommendCourseInfoPagerAdapter? = null
    /**
     * Called for each top entry whose view is at least partly on screen when a throttled scroll
     * event fires. It is read at scroll time, so it can be set after binding.
     */
    var mTopEntryShowAction: Action1<HomeDiscoverEntryModel.HomeDiscoverEntryItem>? = null
    /**
     * Copied into each entry view when the row is bound, so it must be set before binding; a later
     * change does not reach views that already exist.
     */
    var mTopEntryClickAction: Action1<HomeDiscoverEntryModel.HomeDiscoverEntryItem>? = null
    /**
     * Pairs each top entry with its view, in row order. It is cleared and refilled on every
     * top-entry bind, so it reflects only the latest bind.
     */
    var mTopEntryList: ArrayList<kotlin.Pair<HomeDiscoverEntryModel.HomeDiscoverEntryItem, View>> = ArrayList()

    /**
     * Types 6 and 8 share one horizontal container layout. Types 5, 7, 9 and 10 are not registered
     * here; onCreateDefViewHolder builds their holders.
     */
    init {
        addItemType(1, R.layout.layout_discover_top_entry)
        addItemType(3, R.layout.layout_home_discover_head_item)
        addItemType(2, R.layout.layout_home_discover_banner)

        addItemType(4, R.layout.home_course_recommend_course)
        addItemType(6, R.layout.layout_horizontal_scroll_container)
        addItemType(8, R.layout.layout_horizontal_scroll_container)
    }

    /**
     * An empty payload list means a full bind. A "payload_course_update" string refreshes only the
     * selected info fragment. A DiscoverMultipleItem payload pushes study status into each content
     * fragment. Any other payload falls back to the base binding.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Update for payload
            for (payload in payloads) {
                if (payload is String && payload == "payload_course_update") {
                    // 正在学习的课程信息发生变化
                    val fragment = mCourseInfoPagerAdapter?.getItem(mSelectedCourseIndex)
                    if (fragment != null && fragment is DiscoverRecommendCourseInfoFragment) {
                        fragment.update()
                    }
                } else if (payload is DiscoverMultipleItem) {
                    // 课程学习状态更新
                    (if (payload is DiscoverMultipleItem) payload else null)?.let { item ->
                        if (mContentPagerAdapter != null && item.courseList != null && item.courseList!!.size == mCourseInfoPagerAdapter!!.count) {
                            // When count is 0, this range is empty and the loop does not run.
                            for (index in 0..(mContentPagerAdapter!!.count - 1)) {
                                (mContentPagerAdapter!!.getItem(index) as? DiscoverRecommendCourseFragment)?.let {
                                    it.updateStudyStatus(item.courseList!![index])
                                }
                            }
                        }

                    }
                } else {
                    super.onBindViewHolder(holder, position, payloads)
                }
            }

        }
    }

    /**
     * Dispatches on item.type. A type without a branch draws nothing. Types 5, 7, 9 and 10 check
     * the holder class because their holders come from onCreateDefViewHolder.
     */
    override fun convert(helper: BaseViewHolder?, item: DiscoverMultipleItem?) {
        if (helper != null && item != null) {
            when (item.type) {
                1 -> convertToTopEntry(helper, item)
                3 -> convertToHeadItem(helper, item)
                2 -> convertToBanner(helper, item)

                4 -> convertToCourse(helper, item)
                6 -> convertToHighQuality(helper, item)

                8 -> convertToTopics(helper, item)
                5 -> {
                    // 活动
                    if (helper is HomeTabActivityHolder) {
                        // With a null crowModel, the holder is not updated and no click listener
                        // is attached.
                        item.crowModel?.let {
                            helper.update(pageLifecycle, it)
                            helper.itemView.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    // The activity is resolved when the click happens, not when
                                    // the view is bound. The page name falls back to an empty
                                    // string.
                                    pageLifecycle.toActivity()?.let {
                                        EventModel.gotoEventDetailActivity(item.crowModel!!, it as Activity, pageLifecycle.toPageRefer()?.pageName ?: "")
                                    }
                                }

                            })
                        }
                    }
                }
                7 -> {
                    // 热评文章
                    if (helper is HomeReviewArticleHolder) {
                        item.let {
                            // A null or empty post list leaves the holder as it was.
                            if (it.reviewArticlePosts != null && it.reviewArticlePosts!!.isNotEmpty()) {
                                helper.updateItem(it.reviewArticlePosts!!)
                            }
                        }
                    }
                }
                9 -> {
                    // 推荐壁纸
                    if (helper is DiscoverWallpaperHolder) {
                        item.wallpaperModel?.let {
                            helper.updateItem(it)
                        }
                    }
                }
                10 -> {
                    // 热门投稿
                    if (helper is HotContributionWorkHolder) {
                        item.hotContributionList?.let {
                            if (it.isNotEmpty()) {
                                helper.updateItem(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns custom holders for types 5, 7, 9 and 10, and the base holder for every other type.
     * Type 10 reuses the article layout with a different holder class.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return when (viewType) {
            5 -> {
                HomeTabActivityHolder(getItemView(R.layout.item_home_tab_activity, parent))
            }
            7 -> {
                HomeReviewArticleHolder(pageLifecycle, getItemView(R.layout.layout_home_review_article, parent))
            }
            9 -> {
                DiscoverWallpaperHolder(pageLifecycle, getItemView(R.layout.feed_list_item_recommend_wallpaper, parent))
            }
            10 -> {
                HotContributionWorkHolder(pageLifecycle, getItemView(R.layout.layout_home_review_article, parent))
            }
            else -> {
                super.onCreateDefViewHolder(parent, viewType)
            }
        }
    }


    /**
     * Rebuilds the entry row from scratch on each bind and does nothing without a topEntryModel or
     * an activity.
     */
    private fun convertToTopEntry(helper: BaseViewHolder, item: DiscoverMultipleItem) {
        if (item.topEntryModel != null) {
            val activity = pageLifecycle.toActivity()
            if (activity != null) {
                helper.itemView.findViewById<LinearLayout>(R.id.discover_top_entry_container).let {
                    // Clearing both the row and mTopEntryList together keeps them matched, so a
                    // rebind neither duplicates views nor reports stale ones.
                    it.removeAllViews()
                    mTopEntryList.clear()
                    for (entry in item.topEntryModel!!.entryList) {
                        val itemView = HomeDiscoverItemView(activity)
                        itemView.updateItem(entry, pageLifecycle.toPageRefer()?.pageName ?: "")
                        itemView.mEntryClickAction = mTopEntryClickAction
                        // Spreads the leftover space so that about 4.5 entries of 66dp fit on
                        // screen. Example: with a 1080px screen, no padding and density 3, 66dp is
                        // 198px, 1080 − 891 = 189, and each entry gets 47px of right padding. A
                        // negative width gives no padding.
                        val width = ScreenUtil.getScreenWidth(activity) - it.paddingLeft - it.paddingRight - 66.dp.toInt() * 4.5
                        itemView.setPadding(0, 0, if ((width > 0)) (width / 4).toInt() else 0, 0)
                        it.addView(itemView)
                        mTopEntryList.add(kotlin.Pair(entry, itemView))
                    }

                    // report entries that become visible while scrolling, at most once per 100 ms
                    val scrollContainer = helper.itemView.findViewById<HorizontalScrollView>(R.id.discover_top_entry_scroll)
                    // The condition is strictly greater than M, so on API 23 and below no
                    // visibility reporting is set up.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        // The timestamp starts at bind time, so scroll events in the first 100 ms
                        // after binding are also skipped.
                        var lastLogEntryTime = System.currentTimeMillis()
                        scrollContainer.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                            override fun onScrollChange(
                                    v: View?,
                                    scrollX: Int,
                                    scrollY: Int,
                                    oldScrollX: Int,
                                    oldScrollY: Int
                            ) {
                                // Events within 100 ms of the last report are dropped, not
                                // delayed, so the final position of a fast scroll may go
                                // unreported.
                                if (System.currentTimeMillis() - lastLogEntryTime <= 100) {
                                    return
                                }
                                lastLogEntryTime = System.currentTimeMillis()
                                // Every visible entry is reported on every accepted event, so the
                                // show action can fire many times for the same entry.
                                for (pair in mTopEntryList) {
                                    val rect = Rect()
                                    // getLocalVisibleRect returns true when any part of the view
                                    // is visible.
                                    val localVisibleRect = pair.second.getLocalVisibleRect(rect)
                                    if (localVisibleRect) {
                                        mTopEntryShowAction?.action(pair.first)
                                    }
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Expects headTipModel to be non-null; the !! throws otherwise.
     */
    private fun convertToHeadItem(helper: BaseViewHolder, item: DiscoverMultipleItem) {
        helper.itemView.findViewById<TextView>(R.id.home_discover_head_title)?.text = item.headTipModel!!.head

        helper.itemView?.findViewById<View>(R.id.home_discover_head_more)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The more action is looked up from the captured item when the click happens.
                item.headTipModel!!.moreAction.action()
            }

        })
    }

    private fun convertToBanner(helper: BaseViewHolder, item: DiscoverMultipleItem) {
        if (item.banner != null) {
            helper.itemView.findViewById<TCBannerView>(R.id.home_discover_banner_view).let { bannerView ->
                bannerView.setOnPagerClickListener(object : CyclePagerAdapter.OnPagerClickListener {
                    override fun onPagerClick(index: Int, model: BannerModel) {
                        pageLifecycle.toActivity()?.let {
                            BridgeUtil.openPageFromType(it, null, BridgeUtil.parseWebViewUrl(model.linkUrl), pageLifecycle.toPageRefer()?.pageName ?: "")
                        }
                    }
                })
                // Maps each banner entry to a "normal" BannerModel, with the icon as the image and
                // the url as the link.
                bannerView.updateView(pageLifecycle, item.banner!!.bannerList.map {
                    BannerModel("normal").also { bannerModel ->
                        bannerModel.imageUrl = it.icon
                        bannerModel.linkUrl = it.url
                    }
                })

                // Resumes auto-scrolling after each update, so a rebound banner keeps cycling.
                bannerView.resumeScroll()
            }
        }
    }

    /**
     * On the first bind, builds the fragments and pagers. On later binds, pushes new course data
     * into the existing fragments. Does nothing for a null or empty list.
     */
    private fun convertToCourse(helper: BaseViewHolder, item: DiscoverMultipleItem) {
        if (item.courseList.isNullOrEmpty()) {
            return
        }
        if (mCourseInfoPagerAdapter == null || mContentPagerAdapter == null) {
            mSelectedCourseIndex = 0
            val fragmentManager: FragmentManager?

            if (pageLifecycle is BaseActivity) {
                fragmentManager = pageLifecycle.toActivity()!!.supportFragmentManager
            } else if (pageLifecycle is BaseFragment) {
                fragmentManager = pageLifecycle.childFragmentManager
            } else {
                fragmentManager = null
            }
            if (fragmentManager != null) {
                val courseInfoFragmentList = ArrayList<RecommendCourseInfoFragment>()
                val contentFragmentList = ArrayList<HomeRecommendCourseFragment>()
                val tagNameList = ArrayList<String>()
                // Adds one info fragment, one content fragment and one tab title per course, in
                // the same order, so index i refers to the same course in both pagers.
                for (recommendCourse in item.courseList!!) {
                    val fragment = DiscoverRecommendCourseInfoFragment()
                    fragment.setCourse(recommendCourse)
                    courseInfoFragmentList.add(fragment)
                    val recommendCourseFragment = DiscoverRecommendCourseFragment()
                    recommendCourseFragment.setCourse(recommendCourse)
                    contentFragmentList.add(recommendCourseFragment)
                    tagNameList.add(recommendCourse.name)
                }
                mCourseInfoPagerAdapter = HomeRecommendCourseInfoPagerAdapter(courseInfoFragmentList, fragmentManager)
                mContentPagerAdapter = HomeRecommendCoursePagerAdapter(contentFragmentList, tagNameList, fragmentManager)
                val courseSlidingTabLayout = helper.itemView.findViewById<TCSlidingTabLayout>(R.id.home_recommend_course_tab)
                val courseInfoViewPager = helper.itemView.findViewById<ViewPager>(R.id.home_recommend_course_info_pager)
                courseInfoViewPager.offscreenPageLimit = 2
                courseInfoViewPager.setPageTransformer(true, MyPageTransformer())
                courseInfoViewPager.adapter = mCourseInfoPagerAdapter

                val courseViewPager = helper.itemView.findViewById<ViewPager>(R.id.home_recommend_course_pager)
                courseViewPager.offscreenPageLimit = 2
                // The content pager drives the info pager. The info pager has no listener of its
                // own, so the sync runs one way only.
                courseViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                    override fun onPageSelected(position: Int) {
                        courseInfoViewPager.currentItem = position
                        mSelectedCourseIndex = position
                        val fragment = mCourseInfoPagerAdapter?.getItem(position)
                        if (fragment != null && fragment is DiscoverRecommendCourseInfoFragment) {
                            fragment.update()
                        }
                    }
                })
                courseViewPager.adapter = mContentPagerAdapter
                // Set after the content adapter is attached, so the tab layout can read the page
                // titles.
                courseSlidingTabLayout.setViewPager(courseViewPager)

                val courseInfoParent = helper.itemView.findViewById<View>(R.id.home_course_parent_container)
                // Sets a 26dp bottom margin only when the params support margins. Reassigning
                // layoutParams makes the view lay out again.
                courseInfoParent.layoutParams.let {
                    if (it is ViewGroup.MarginLayoutParams) {
                        it.bottomMargin = 26.dp.toInt()
                    }
                    courseInfoParent.layoutParams = it
                }
            }

        } else {
            // Course data is pushed only when the course count is unchanged. A different count
            // keeps the old fragments, because the pagers are never rebuilt here.
            if (item.courseList!!.size == mCourseInfoPagerAdapter!!.count) {
                for (index in 0..(mCourseInfoPagerAdapter!!.count - 1)) {
                    (mCourseInfoPagerAdapter!!.getItem(index) as? DiscoverRecommendCourseInfoFragment)?.setCourse(item.courseList!![index])
                }
                for (index in 0..(mContentPagerAdapter!!.count - 1)) {
                    (mContentPagerAdapter!!.getItem(index) as? DiscoverRecommendCourseFragment)?.updateStudyStatus(item.courseList!![index])
                }
            }
            (mCourseInfoPagerAdapter!!.getItem(mSelectedCourseIndex) as? DiscoverRecommendCourseInfoFragment)?.update()
        }
    }

    /**
     * Example width: with a 1080px screen, no padding and an 8dp margin of 24px, (1080 − 72) × 3 /
     * 10 = 302px per work, so a little over three works show at once.
     */
    private fun convertToHighQuality(helper: BaseViewHolder, item: DiscoverMultipleItem) {
        if (item.highQualityWorkList.isNullOrEmpty()) {
            return
        }
        pageLifecycle.toActivity()?.let { activity ->
            helper.itemView.findViewById<LinearLayout>(R.id.horizontal_scroll_item_container).let {
                it.removeAllViews()
                val margin = 8.dp.toInt()
                val width = (ScreenUtil.getScreenWidth(activity) - it.paddingLeft - margin * 3) * 3 / 10
                for (work in item.highQualityWorkList!!) {
                    val itemView = HighQualityWorkItemView(activity)
                    itemView.updateView(pageLifecycle, work, width)
                    itemView.setPadding(0, 0, margin, 0)
                    it.addView(itemView)
                }
            }
        }
    }

    /**
     * Example width: with a 1080px screen, no padding and an 8dp margin of 24px, (1080 − 96) / 4 =
     * 246px per topic. Each topic gets that width as an exact LayoutParams width, and its 8dp
     * right padding sits inside it.
     */
    private fun convertToTopics(helper: BaseViewHolder, item: DiscoverMultipleItem) {
        if (item.topicList.isNullOrEmpty()) {
            return
        }
        pageLifecycle.toActivity()?.let { activity ->
            helper.itemView.findViewById<LinearLayout>(R.id.horizontal_scroll_item_container).let {
                it.removeAllViews()
                val maxWidth = ScreenUtil.getScreenWidth(activity) - it.paddingLeft
                val margin = 8.dp.toInt()
                val width = (maxWidth - margin * 4) / 4
                for (tag in item.topicList!!) {
                    val itemView = CircleItemView(activity)
                    itemView.updateView(tag, width)
                    itemView.setPadding(0, 0, margin, 0)
                    itemView.setOnClickListener {
                        // The tag id is passed as a string. Both the intent and the activity are
                        // resolved when the click happens.
                        val intent = TagPageActivity.makeIntent(pageLifecycle.toPageRefer()?.pageName ?: "", tag.tagId.toString(), tag.tagName)
                        pageLifecycle.toActivity()?.startActivity(intent)
                    }
                    it.addView(itemView, LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT))
                }
            }
        }
    }
}
