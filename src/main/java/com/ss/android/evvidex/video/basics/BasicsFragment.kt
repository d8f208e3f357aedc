/*
 * Shows the photography basics screen: it fetches a settings model, then builds one tab page per
 * navigation entry and shows them in a pager under a tab strip. Control runs from onViewCreated to
 * getBasicsSettings. Only a successful response stores the model in settingResultModel and calls
 * initViewPager, which reads it and may first change its selection flags from an optional
 * exif_link argument. addFragments turns the navigation list into page delegates in list order, so
 * a tab index equals a navigation index. The selected tab's text is enlarged and bolded and the
 * tab left behind is reset, with oldPosition carrying the previous index between callbacks.
 */
package com.ss.android.evvidex.video.basics

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.IPrimaryAction
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.video.basics.model.BasicsNavigationModel
import com.ss.android.evvidex.video.basics.model.BasicsSearchOptionModel
import com.ss.android.evvidex.video.basics.model.BasicsSettingResultModel
import java.io.Serializable
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.NetworkFailedResult

class BasicsFragment : BaseFragment() {

    /**
     * Wraps the pager adapter as an IPrimaryAction; stays null until settings arrive and
     * initViewPager runs.
     */
    var vpLogHelper: ViewPagerLogHelper? = null
    private lateinit var categoryView: PagerSlidingTabStrip
    private lateinit var viewPager: ViewPagerFixed
    /**
     * Index of the page last reported by onPageSelected, used to restore the normal tab style when
     * another page is picked.
     */
    private var oldPosition: Int = 0
    private var adapter: BasicsFragmentPagerAdapter? = null
    /**
     * Set only from a successful settings response; while it is null, addFragments builds no
     * pages.
     */
    private var settingResultModel: BasicsSettingResultModel? = null
    /**
     * Page opened first; stays 0 unless the exif_link tab parameter matches a navigation type.
     */
    private var mDefaultIndex: Int = 0

    override fun getLayoutResId(): Int {
        return R.layout.fragment_basics
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Names the current page for VideoController before any tab page exists; the pager adapter
        // overwrites it for each primary page.
        VideoController.get().currentPageName = "page_photography_basics"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignViews(view)
        setEmptyView()
        // Order matters: views must be bound and the load view set before the request, because its
        // success callback uses categoryView and viewPager.
        getBasicsSettings()
    }

    private fun assignViews(view: View) {
        categoryView = view.findViewById(R.id.pagertabs)
        viewPager = view.findViewById(R.id.basics_content)
    }

    private fun initViewPager() {
        // Without a context or fragment manager no pager is built and the tabs stay empty.
        context ?: return
        fragmentManager ?: return

        val exifLink = arguments?.getString("exif_link")
        Log.d("BlogPicDetail", "exif link: $exifLink")
        // The link is read as a URI whose query can name a start tab and a brand and model
        // preselection; any error while parsing or matching is logged and the rest of this block
        // is skipped.
        if (!exifLink.isNullOrBlank()) {
            try {
                val uri = Uri.parse(exifLink)
                val tab = uri.getQueryParameter("tab")
                if (settingResultModel?.navigationList != null) {
                    // Example: tab "b" with navigation types a, b, c gives index 1; a missing or
                    // unmatched tab gives -1, which leaves mDefaultIndex unchanged.
                    val index = settingResultModel?.navigationList?.indexOfFirst {
                        it.type == tab
                    } ?: -1
                    if (index != -1) {
                        mDefaultIndex = index
                    }
                }
                var defaultBrand = uri.getQueryParameter("brand") ?: ""
                var defaultBrandName = uri.getQueryParameter("brand_name") ?: ""
                var defaultModel = uri.getQueryParameter("model") ?: ""
                Log.d("BlogPicDetail", "tab: $tab, brand: $defaultBrand, brand name: $defaultBrandName, model name: $defaultModel")
                // Preselection needs all three of brand, brand_name and model; if any is blank the
                // model's flags are left untouched.
                if (!defaultBrand.isNullOrBlank() && !defaultBrandName.isNullOrBlank() && !defaultModel.isNullOrBlank()) {
                    val defaultSearchOption = BasicsSearchOptionModel()
                    defaultSearchOption.isSelected = true
                    defaultSearchOption.brand = defaultBrand
                    defaultSearchOption.brandName = defaultBrandName
                    defaultSearchOption.model = defaultModel
                    // A search category matches only when brand and brand name are equal and its
                    // models list contains the model; without such a category nothing is marked or
                    // inserted.
                    val foundItem = settingResultModel?.searchCategoryList?.firstOrNull {
                        it.brand == defaultBrand && it.brandName == defaultBrandName && it.models?.contains(defaultModel) == true
                    }
                    if (foundItem != null) {
                        Log.d("BlogPicDetail", "set found as selected")
                        foundItem.isSelected = true

                        val option = settingResultModel?.defaultOptionList?.firstOrNull {
                            it.brand == defaultBrand && it.brandName == defaultBrandName && it.model == defaultModel
                        }
                        // An existing default option with the same brand, brand name and model is
                        // reused; otherwise the new selected option is inserted.
                        if (option != null) {
                            option.isSelected = true
                        } else {
                            // The elvis operator binds before the comparison, so a null list
                            // counts as size 0. Example: A, B, C becomes A, new, B, C; a single A
                            // becomes A, new; a null list gets nothing.
                            if (settingResultModel?.defaultOptionList?.size ?: 0 > 1) {
                                settingResultModel?.defaultOptionList?.add(1, defaultSearchOption)
                            } else {
                                settingResultModel?.defaultOptionList?.add(defaultSearchOption)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                LogcatUtils.e("BlogPicDetail", "parse exif link err: $e")
            }
        }

        // childFragmentManager makes the tab pages children of this fragment.
        adapter = BasicsFragmentPagerAdapter(context!!, childFragmentManager)
        vpLogHelper = ViewPagerLogHelper(adapter as IPrimaryAction)
        // Pages are set on the adapter before it is attached, so the pager and tab strip see the
        // full page count at once.
        addFragments()
        viewPager.adapter = adapter
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on every swipe.
        viewPager.offscreenPageLimit = 3
        categoryView.setViewPager(viewPager)
        categoryView.setTabGravity(Gravity.CENTER)
        // The listener is registered on the tab strip, which was bound to the pager just above;
        // only page selection is handled.
        categoryView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                onTabUnselected(oldPosition)
                onTabSelected(position)
                oldPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        Log.d("BlogPicDetail", "default index: $mDefaultIndex")

        // The start tab is styled directly, and the pager jumps to it without animation.
        onTabSelected(mDefaultIndex)
        viewPager.setCurrentItem(mDefaultIndex, false)
    }

    private fun getTabView(position: Int): View? {
        val tabStrip = categoryView.tabsContainer
        // Returns null for an index outside the strip's children, so the style helpers skip bad
        // positions.
        if (position in 0 until tabStrip.childCount) {
            return tabStrip.getChildAt(position)
        }
        return null
    }

    private fun onTabSelected(position: Int) {
        val tabView = getTabView(position)
        // Only TextView tabs are restyled: 16sp bold when selected, 14sp normal in
        // onTabUnselected.
        if (tabView is TextView) {
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tabView.setTypeface(null, Typeface.BOLD)
        }
    }

    private fun onTabUnselected(position: Int) {
        val tabView = getTabView(position)
        if (tabView is TextView) {
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tabView.setTypeface(null, Typeface.NORMAL)
        }
    }

    private fun setEmptyView() {
        // Inflated without a parent and handed to setLoadView from the base class.
        val loadView = LayoutInflater.from(context).inflate(R.layout.load_state_view, null, false)
        setLoadView(loadView)
    }

    private fun getBasicsSettings() {
        SearchHttpAgent.getBasicsSettings(object : JsonResponseHandler<BasicsSettingResultModel>() {

            // Hands this fragment to the response handler as its lifecycle object.
            override fun lifecycle(): BasicsFragment {
                return this@BasicsFragment
            }

            override fun success(data: BasicsSettingResultModel) {
                updateWithSettings(data)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                // Network failures show the no-connection state; every other failure shows the
                // empty-content state.
                if (r is NetworkFailedResult) {
                    showNoConnect()
                } else {
                    showNoContent()
                }
            }
        })
    }

    private fun updateWithSettings(data: BasicsSettingResultModel) {
        // The cast requires the host activity to be a BasicsActivity; any other host, or no host,
        // throws here.
        val activity = this.activity as BasicsActivity
        activity.setTitle(data.title)
        // The model must be stored before initViewPager, which reads it for the exif link and
        // again in addFragments.
        settingResultModel = data
        initViewPager()
    }

    private fun addFragments() {
        val delegates = ArrayList<TabFragmentDelegate>()
        // A null navigation list yields an empty delegate list, so the pager shows no pages.
        settingResultModel?.navigationList?.let {
            val length = it.size
            for (i in 0 until length) {
                val model = it[i]
                val delegate =
                    if (model.type == "product_comparison") {
                        createPhotoFragmentDelegate(model)
                    } else {
                        createVideoFragmentDelegate(model)
                    }
                delegates.add(delegate)
            }
        }

        adapter?.setFragments(delegates)
    }

    private fun createVideoFragmentDelegate(model: BasicsNavigationModel): TabFragmentDelegate {
        val bundle = Bundle()
        bundle.putString("type", model.type)
        val tab = PagerSlidingTabStrip.Tab(model.type, model.name)
        return TabFragmentDelegate(tab, BasicsVideoTabFragment::class.java, bundle)
    }

    private fun createPhotoFragmentDelegate(model: BasicsNavigationModel): TabFragmentDelegate {
        val bundle = Bundle()
        bundle.putString("type", model.type)
        // The photo page gets the whole settings model, including any isSelected flags set from
        // the exif link in initViewPager.
        bundle.putSerializable("model", settingResultModel as Serializable?)
        val tab = PagerSlidingTabStrip.Tab(model.type, model.name)
        return TabFragmentDelegate(tab, BasicsPhotoTabFragment::class.java, bundle)
    }

    /**
     * Left empty; content loading starts from onViewCreated through getBasicsSettings.
     */
    override fun firstLoad() {

    }

    fun onBackPressed() {
        val pagerAdapter = adapter
        if (pagerAdapter != null) {
            // Only a video page on the current item receives the back press; with no adapter yet,
            // or a photo page showing, nothing happens.
            val fragment = pagerAdapter.getFragment(viewPager.currentItem)
            if (fragment is BasicsVideoTabFragment) {
                fragment.onBackPressed()
            }
        }
    }
}
