/*
 * Shows the detail page for one piece of photographic equipment, named by the type and name read
 * in parseArguments. On view creation it sets up the title and back button and requests the
 * equipment detail. When that request succeeds, each feed card's raw entry is turned into a typed
 * video or post card before the data reaches the header view. It then builds a two-tab pager, and
 * each tab fragment gets the same type and name. The selected tab's text color is tracked by hand
 * through mCurrentItem, and the title hides while the header scrolls.
 */
package com.ss.android.evvidex.photographicEquipment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.resourceColor
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.HeaderViewPagerTabFragmentPagerAdapter
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.photographicEquipment.model.EquipDetailModel
import platform.android.extension.bind
import platform.android.extension.visible
import platform.android.util.UiUtils
import platform.http.responsehandler.JsonResponseHandler

@PageName("page_equipment_detail")
class CameraDetailFragment : BaseFragment(){
    private val mTopTitleTv by bind<TextView>(R.id.camera_detail_equip_name)
    private val mBackImg by bind<View>(R.id.camera_detail_back_img)

    private val mHeaderVp by bind<HeaderViewPager>(R.id.camera_detail_header_view_pager)
    private val mHeaderView by bind<CameraDetailHeaderView>(R.id.camera_detail_header)
    private val mTabStrip by bind<PagerSlidingTabStrip>(R.id.camera_detail_header_tab)
    private val mViewpager by bind<ViewPagerFixed>(R.id.camera_detail_view_pager)

    private val mLoadingView by bind<View>(R.id.loading_view)

    private lateinit var mHeaderPagerAdapter:HeaderViewPagerTabFragmentPagerAdapter

    /**
     * Index of the tab whose text currently has the selected color; onPageSelected reads it to
     * recolor the old tab before moving it.
     */
    private var mCurrentItem:Int = 0
    /**
     * Defaults that stay in force when parseArguments finds no bundle or no key.
     */
    private var mEquipType:String = "camera"
    private var mEquipName:String = ""

    /**
     * These values go straight into setTextColor, so they hold resolved colors, not resource ids;
     * lazy resolves each one once, on first use.
     */
    private val mTabSelectedColorRes:Int by lazy { R.color.sezhi_7.resourceColor }
    private val mTabUnSelectedColorRes:Int by lazy { R.color.gray_9b.resourceColor }

    override fun parseArguments(arguments: Bundle?) {
        // A null bundle or missing key falls back to "camera" and an empty name, and the detail
        // request is still made with those values.
        mEquipType = arguments?.getString(KEY_EQUIP_TYPE) ?: "camera"
        mEquipName = arguments?.getString(KEY_EQUIP_NAME) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an activity nothing is set up, and the lateinit adapter is never assigned.
        if (activity == null) return
        initTitleView()
        initDetailHeader()
        initViewPager()
    }

    private fun initTitleView(){
        mBackImg?.setOnClickListener {
            activity?.finish()
        }

        mTopTitleTv?.text = mEquipName
    }

    private fun initDetailHeader(){
        // The response arrives asynchronously, and only the success path is handled here.
        EquipHttpAgent.getEquipDetail(mEquipType, mEquipName, object : JsonResponseHandler<EquipDetailModel>() {
            override fun success(data: EquipDetailModel) {
                data.apply {
                    // Cards are converted in place before updateView so the header receives typed
                    // cards rather than raw entries.
                    header?.forEach { feedCard -> parseFeedCard(feedCard) }
                    evaluation?.forEach { feedCard -> parseFeedCard(feedCard) }
                    type = mEquipType
                    mHeaderView?.updateView(this@CameraDetailFragment, this)
                }
            }
        })
    }

    /**
     * For "video" and "post" cards, parses entry into the matching typed card and clears entry. If
     * parsing gives null, `?: return` exits before assignment, so entry stays and the typed field
     * is untouched. Any other type is left as it is.
     */
    private fun parseFeedCard(feedCard: FeedCard) {
        when(feedCard.type){
            "video" -> {
                // The anonymous TypeToken subclass keeps the generic type for Gson to deserialize
                // into.
                val type = object : TypeToken<VideoCard>() {}.type
                feedCard.videoCard = JsonUtil.fromJson<VideoCard>(feedCard.entry, type) ?: return
                feedCard.entry = null
            }
            "post" -> {
                val type = object : TypeToken<PostCard>() {}.type
                feedCard.postCard = JsonUtil.fromJson<PostCard>(feedCard.entry, type) ?: return
                feedCard.entry = null
            }
        }
    }

    private fun initViewPager(){
        // Must be created before addFragments, which writes its fragment list into this lateinit
        // field.
        mHeaderPagerAdapter =  HeaderViewPagerTabFragmentPagerAdapter(activity, childFragmentManager, mHeaderVp)
        mViewpager?.adapter = mHeaderPagerAdapter

        addFragments()

        mTabStrip?.apply {
            setMaxWidthByIndicator(true, 13)
            setSideSplit(false)
            setHasCornersLine(true)
            setHasDivider(false)
            tabTextSize = 14.dp.toInt()
            setTabGravity(Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL)
            // Called only after the adapter and its fragments are in place.
            setViewPager(mViewpager)
            setTabLayoutParams(null)
        }

        mViewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) { }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {
                // Reselecting the current page does nothing, so no duplicate recolor or log event.
                if (position == mCurrentItem) return
                // The old index must be reset before mCurrentItem is overwritten; otherwise two
                // tabs would stay highlighted.
                mTabStrip?.tabsContainer?.getChildAt(mCurrentItem)?.findViewById<TextView>(R.id.tab_text)?.setTextColor(mTabUnSelectedColorRes)  //重置
                mTabStrip?.tabsContainer?.getChildAt(position)?.findViewById<TextView>(R.id.tab_text)?.setTextColor(mTabSelectedColorRes)
                mCurrentItem = position
                // Index 0 logs "content" and any other index logs "equipment_param", matching the
                // work and parameter tabs added in addFragments.
                EquipLogHelper.tabEquipmentClick(pageName,pageRefer,"click",if(mCurrentItem == 0) "content" else "equipment_param")
            }

        })
        // ViewPager sends no page-selected callback for its starting page, so the first tab is
        // highlighted here directly.
        mTabStrip?.tabsContainer?.getChildAt(mCurrentItem)?.findViewById<TextView>(R.id.tab_text)?.setTextColor(mTabSelectedColorRes)
        //初始化Tab进入 埋点
        EquipLogHelper.tabEquipmentClick(pageName, pageRefer, "click", if(mCurrentItem == 0) "content" else "equipment_param")


        // Any scroll report hides the title, and it comes back only when vertical scrolling ends.
        mHeaderVp?.setOnScrollListener(object:HeaderViewPager.OnScrollListener{
            override fun onScroll(currentY: Int, maxY: Int) {
                mTopTitleTv?.visible = false
            }

            override fun onVerticalScrollEnd() {
                mTopTitleTv?.visible = true
            }
        })
    }

    /**
     * Tab order is fixed: index 0 is the work list and index 1 the parameters, which the log
     * mapping in onPageSelected relies on.
     */
    private fun addFragments(){
        val delegates = ArrayList<TabFragmentDelegate>()
        val workDelegate = createDelegate("器材作品", EquipWorkListFragment::class.java)
        val parameterDelegate = createDelegate("器材参数", EquipParameterFragment::class.java)
        delegates.add(workDelegate)
        delegates.add(parameterDelegate)
        mHeaderPagerAdapter.fragments = delegates
    }

    /**
     * Builds one tab. The bundle passes type and name to the tab fragment under the companion
     * keys. The tab view starts in the unselected color, and the corner radius is 2dp in pixels,
     * e.g. 6 at density 3.
     */
    private fun createDelegate(tab:String, fragmentClass:Class<out BaseFragment>):TabFragmentDelegate{
        val bundle = Bundle()
        bundle.putString(KEY_EQUIP_TYPE, mEquipType)
        bundle.putString(KEY_EQUIP_NAME, mEquipName)
        val cornersRadius = UiUtils.dip2Px(EvviDexApplication.instance(), 2f).toInt()
        // With a null parent, the layout params on the XML root are not applied.
        val tabView = layoutInflater.inflate(R.layout.tab_coner_view, null)
        tabView.findViewById<TextView>(R.id.tab_text).apply {
            text = tab
            setTextColor(mTabUnSelectedColorRes)
        }
        val tagTab = PagerSlidingTabStrip.Tab(tab, tabView, true, cornersRadius)
        return TabFragmentDelegate(tagTab,fragmentClass,bundle)
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_camera_detail
    }

    override fun needStayPage(): Boolean = true

    override fun firstLoad() {
    }

    /**
     * Shared by parseArguments and createDelegate, so this page and its tab fragments read the
     * same keys.
     */
    companion object {
        const val KEY_EQUIP_TYPE = "equip_type"
        const val KEY_EQUIP_NAME = "equip_name"
    }
}
