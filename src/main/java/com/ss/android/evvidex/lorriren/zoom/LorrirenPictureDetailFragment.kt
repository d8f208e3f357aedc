/*
 * Shows a swipeable full-screen pager over the media items of one session, starting at the page
 * whose id matches the "id" argument. parseArguments stores the "model" and "id" arguments.
 * initializeView then uses them to pick the session, keep only items of type 1 or 2 and hand that
 * list to the page adapter. A page listener keeps the activity title and the bottom panel in step
 * with the selected page, and near the end of the list it asks the session for more items and
 * refreshes the adapter. The filtered items, currentPosition and maxPosition are shared by the
 * title, panel and progress helpers.
 */
package com.ss.android.evvidex.lorriren.zoom

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.result.IResult
import com.ss.android.evvidex.lorriren.home.cloud.MediaItem
import com.ss.android.evvidex.lorriren.home.cloud.MediaSession
import com.ss.android.evvidex.lorriren.home.people.PeopleAlbumSession
import com.ss.android.evvidex.lorriren.home.cloud.EverAssetModel as AlbumSession

class LorrirenPictureDetailFragment : BaseFragment() {

    override val pageName: String
        get() = (activity as BaseActivity?)?.pageName ?: ""

    /**
     * Picks the session: 0 is the album session and 1 the people album session; the default -1
     * gives no model, so no pager content is set up. The value 1 also asks for storage
     * permissions.
     */
    private var modelType: Int = -1
    private var pictureId: Long = 0L
    /**
     * Filtered list of type 1 and 2 items, replaced wholesale on each filter; the adapter is given
     * this same list after every replacement.
     */
    private var items: List<MediaItem> = ArrayList()

    private var pageAdapter: LorrirenPictureDetailPageAdapter? = null
    private var currentPosition: Int = 0
    /**
     * Holds the session's totalCount and serves only as the upper bound in the title check.
     */
    private var maxPosition: Int = 0
    /**
     * Set while a loadMore request is pending, so page swipes during that time don't start a
     * second request; cleared in the callback.
     */
    private var loadingMore: Boolean = false

    private val viewPagerDelegate: Lazy<ViewPager?> = this.bind(R.id.ever_picture_detail_vp_body)
    private val viewPager get() = viewPagerDelegate.value

    private val panelViewDelegate: Lazy<LorrirenPictureDetailPanelView?> = this.bind(R.id.ever_picture_detail_ll_panel)
    private val panelView get() = panelViewDelegate.value

    // Start of the current year; older dates are shown with the year
    private val yearStartMillis: Long
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    @JvmField
    val monthDayFormat = SimpleDateFormat("M月d日 HH:mm", Locale.ENGLISH)
    @JvmField
    val yearDateFormat = SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.ENGLISH)

    /**
     * More items are requested once the selected page is this close to the end; with 30 items,
     * selecting index 25 triggers it because 25 >= 30 - 5.
     */
    private val preloadThreshold = 5

    /**
     * Rolls a calendar to midnight of the first day of the current year to get yearStartMillis.
     */
    init {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.DAY_OF_YEAR, 1)
        yearStartMillis = cal.getTimeInMillis()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_ever_picture_detail
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            pictureId = it.getLong("id", 0)
            modelType = it.getInt("model", -1)
        }
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)

        val model = loadModel()

        if (model != null) {
            filterItems(model)
            // When filtering leaves nothing to show, the hosting activity is closed instead of
            // showing an empty pager.
            if (items.isEmpty()) {
                activity?.finish()
            } else {
                maxPosition = model.totalCount
                val adapter = LorrirenPictureDetailPageAdapter(this)
                pageAdapter = adapter
                adapter.items = items
                val viewPager = viewPager
                if (viewPager != null) {
                    viewPager.adapter = adapter
                    adapter.notifyDataSetChanged()
                    // If the requested picture is not among the filtered items, the pager opens on
                    // the first page and currentPosition stays 0.
                    val position = findPositionById(pictureId)
                    if (position >= 0) {
                        currentPosition = position
                        viewPager.currentItem = currentPosition
                    } else {
                        viewPager.currentItem = 0
                    }
                    updateTitle()
                    // The listener is created and added only once, so a repeated call does not
                    // stack listeners that would each trigger loadMore.
                    if (pageChangeListener == null) {
                        val listener = object : ViewPager.OnPageChangeListener {
                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                            }

                            override fun onPageSelected(position: Int) {
                                currentPosition = position
                                updateTitle()
                                updatePanel()
                                if (currentPosition >= items.size - preloadThreshold && !loadingMore && model.hasMore()) {
                                    loadingMore = true
                                    // On completion the whole session list is filtered again and
                                    // handed to the adapter, whatever the result was, and the
                                    // pager is redrawn through notifyDataSetChanged.
                                    model.loadMore(this@LorrirenPictureDetailFragment) { _: IResult ->
                                        loadingMore = false
                                        filterItems(model)
                                        maxPosition = model.totalCount
                                        val adapter = pageAdapter
                                        if (adapter != null) {
                                            adapter.items = items
                                            adapter.notifyDataSetChanged()
                                        }
                                    }
                                }
                            }

                            override fun onPageScrollStateChanged(state: Int) {
                            }
                        }
                        pageChangeListener = listener
                        viewPager.addOnPageChangeListener(listener)
                    }
                }
            }
        }
        // Runs even when there is no model or no items, so the panel still receives the lifecycle.
        updatePanel()
    }

    override fun firstLoad() {
    }

    /**
     * Shows the progress bar of the page at currentPosition, found through its position tag;
     * nothing happens if that page has no view yet.
     */
    fun showProgress() {
        findCurrentPageView()?.findViewById<View>(R.id.ever_picture_pager_pb_progress)?.setVisible(true)
    }

    fun hideProgress() {
        findCurrentPageView()?.findViewById<View>(R.id.ever_picture_pager_pb_progress)?.setVisible(false)
    }

    /**
     * Type 1 items get delete and download, type 2 items get edit and share. Any other type would
     * leave the flags as they were, though filtering admits only these two.
     */
    private fun updatePanel() {
        val panelView = panelView
        if (panelView != null) {
            if (currentPosition >= 0 && currentPosition < items.size) {
                val item = items[currentPosition]
                panelView.imageItem = item
                when (item.type) {
                    1 -> {
                        panelView.showDelete = true
                        panelView.showDownload = true

                        panelView.showEdit = false
                        panelView.showShare = false
                    }
                    2 -> {
                        panelView.showEdit = true
                        panelView.showShare = true

                        panelView.showDownload = false
                        panelView.showDelete = false
                    }
                }

            }
            panelView.lifecycle = this
        }
    }

    override fun necessaryPermissions(): Array<String> {
        if (modelType == 1) {
            return arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        return arrayOf()
    }

    /**
     * Returns null for any modelType other than 0 or 1.
     */
    private fun loadModel(): MediaSession? {
        var model: MediaSession? = null
        when {
            modelType == 0 -> model = AlbumSession.current()
            modelType == 1 -> model = PeopleAlbumSession.current()
        }
        return model
    }

    private fun filterItems(model: MediaSession) {
        items = model.items.filter { it.type == 2 || it.type == 1 }
    }

    /**
     * Linear scan that returns the index of the first item with a matching id, or -1.
     */
    private fun findPositionById(pictureId: Long): Int {
        for (i in items.indices) {
            val item = items[i]
            if (pictureId == item.id) {
                return i
            }
        }
        return -1
    }

    /**
     * The title is the item's local time. Times from this year use the month-day pattern, and
     * earlier times also show the year. The title is empty when there is no time or no items, and
     * it is set only when the host is a BaseFragmentWrapperActivity.
     */
    private fun updateTitle() {
        val parent = activity
        var title: CharSequence = ""
        if (parent != null && parent is BaseFragmentWrapperActivity) {
            if (items.isEmpty() || currentPosition < 0 || currentPosition > maxPosition) {
                title = ""
            } else {
                val item = items[currentPosition]
                val time = item.localInfo?.time
                if (time != null) {
                    if (time >= yearStartMillis) {
                        title = monthDayFormat.format(Date(time))
                    } else {
                        title = yearDateFormat.format(Date(time))
                    }
                } else {
                    title = ""
                }
            }
            parent.setTitle(title)
        }
    }

    /**
     * Each page view carries its position tag from the adapter. ViewPager keeps only pages near
     * the current one attached, so this returns null when no matching page view is attached.
     */
    private fun findCurrentPageView(): View? {
        val pageAdapter = pageAdapter
        if (pageAdapter != null) {
            val viewGroup = view
            if (viewGroup != null) {
                return viewGroup.findViewWithTag(pageAdapter.getPageTag(currentPosition))
            }
        }
        return null
    }
}
