/*
 * Builds the header of an equipment home page from one HomeEquipHeaderModel: a row of quick-access
 * tabs (icon over title), a row of equal-width brand images, a filter tag strip and an
 * auto-scrolling banner. After construction, initView passes each part of the model to its own
 * init method. Each of those appends child views or listeners to the containers bound from
 * layout_home_equip_header; it does not replace existing ones. Tab, brand and banner clicks parse
 * the item's URL with BridgeUtil, open the resulting page from the lifecycle's activity, and log
 * through EquipLogHelper with the page name and referrer.
 */
package com.ss.android.evvidex.photographicEquipment

import platform.util.action.Action2
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.adapter.CyclePagerAdapter
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.common.model.BannerModel
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.cycleview.TCBannerView
import com.ss.android.evvidex.mine.home.template.UserTemplateClickItem
import com.ss.android.evvidex.photographicEquipment.filter.EvvidexEquipmentFilterActivity
import com.ss.android.evvidex.photographicEquipment.model.CommonAccessTabModel
import com.ss.android.evvidex.photographicEquipment.model.HomeEquipHeaderModel

import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class HomeEquipHeaderView : RelativeLayout {

    private val mTabContainer: LinearLayout by bind(R.id.home_equip_header_tab_container)
    private val mBrandContainer: LinearLayout by bind(R.id.home_equip_header_brand_container)
    private val mFilterTagView: EquipFilterTagView by bind(R.id.home_equip_header_filter_tag)
    private val mBanner: TCBannerView by bind(R.id.home_equip_header_banner)

    /**
     * All three constructors inflate the same layout into this view, so the bound children exist
     * whichever constructor is used.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_equip_header, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_equip_header, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_equip_header, this)
    }

    /**
     * Each section reads only its own field of data. quickAccessTabs and filterValues may be null,
     * while brandPieces and banners are non-null lists.
     */
    fun initView(pageLifecycle: PageLifecycle, data: HomeEquipHeaderModel) {
        addTopTabs(pageLifecycle, data.quickAccessTabs)
        initBrandContainer(pageLifecycle, data.brandPieces)
        initFilterTag(pageLifecycle, data.filterValues)
        initBanners(pageLifecycle, data.banners)
    }

    /**
     * Adds one vertical cell per tab, holding a 66dp square icon above a 12sp title. Each cell has
     * wrap-content width and weight 1, so leftover row width is shared evenly among the tabs. A
     * null list adds nothing.
     */
    private fun addTopTabs(pageLifecycle: PageLifecycle, quickAccessTabs: List<CommonAccessTabModel>?) {
        quickAccessTabs?.forEach {
            val subContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
            }
            val subTabImg = ImageView(context)
            val subTabTitle = TextView(context).apply {
                text = it.name
                setTextColor(getResourceColor(R.color.gray_6d6f73))
                includeFontPadding = false
                textSize = 12f
            }
            subContainer.addView(subTabImg, 66.getDp().toInt(), 66.getDp().toInt())
            subContainer.addView(subTabTitle, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            mTabContainer.addView(subContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            // The icon loads into an ImageView that is already attached, center-cropped to the
            // 66dp box.
            GlideApp.with(context).load(it.icon).centerCrop().into(subTabImg)
            // The click parameter is ignored, so `it` still refers to the tab model captured for
            // this cell. With no activity the page is not opened, but the click is still logged
            // when a page referrer exists. A missing referrer gives an empty page name.
            subContainer.setOnClickListener { _ ->
                val jsBridgeEntity = BridgeUtil.parseWebViewUrl(it.url)
                pageLifecycle?.toActivity()?.let { activity ->
                    BridgeUtil.openPageFromType(activity, null, jsBridgeEntity, pageLifecycle?.toPageRefer()?.pageName ?: "")
                }
                pageLifecycle?.toPageRefer()?.let { ref ->
                    EquipLogHelper.tabEquipmentClick(ref.pageName, ref.pageRefer, "click", it.name)
                }
            }
        }
    }

    /**
     * Adds one image per brand with width 0 and weight 1, so the brands split the row equally at a
     * fixed 46dp height. The gray background shows through the 1dp padding as lines.
     */
    private fun initBrandContainer(pageLifecycle: PageLifecycle, brandPieces: List<CommonAccessTabModel>) {
        brandPieces.forEach {
            val col = ImageView(context).apply {
                background = getResourceDrawable(R.color.gray_f8)
                // Only the last piece gets no right padding, so separators appear between brands:
                // three brands give two vertical lines. The test uses equality, so an earlier
                // piece equal to the last also loses its right padding.
                setPadding(0, 1.getDp().toInt(), if (it == brandPieces.last()) 0 else 1.getDp().toInt(), 1.getDp().toInt())
            }
            mBrandContainer.addView(col, LinearLayout.LayoutParams(0, 46.getDp().toInt(), 1f))
            GlideApp.with(context).load(it.icon).centerCrop().into(col)
            col.setOnClickListener { _ ->
                val jsBridgeEntity = BridgeUtil.parseWebViewUrl(it.url)
                pageLifecycle?.toActivity()?.let { activity ->
                    BridgeUtil.openPageFromType(activity, null, jsBridgeEntity, pageLifecycle?.toPageRefer()?.pageName ?: "")
                }
                pageLifecycle.toPageRefer()?.let { ref ->
                    EquipLogHelper.tabEquipmentClick(ref.pageName, ref.pageRefer, "click", it.name)
                }
            }
        }
    }

    /**
     * The possibly null tag list goes straight to the tag view. The click action is installed only
     * when the lifecycle yields a page referrer; otherwise no action is set here.
     */
    private fun initFilterTag(pageLifecycle: PageLifecycle, filterValues: ArrayList<CommonAccessTabModel>?) {
        mFilterTagView.entityTags = filterValues
        pageLifecycle.toPageRefer()?.let {
            onBindActions(it)
        }
    }

    /**
     * An empty list hides the banner and sets nothing else up. Otherwise the listeners are
     * registered, corners are set to 4dp and the items are converted before updateView receives
     * them. Scrolling resumes last.
     */
    private fun initBanners(pageLifecycle: PageLifecycle, banners: ArrayList<UserTemplateClickItem>) {
        if (banners.isEmpty()) {
            mBanner.setVisible(false)
        } else {
            mBanner.setVisible(true)
            mBanner.setOnPagerClickListener(object : CyclePagerAdapter.OnPagerClickListener {
                override fun onPagerClick(index: Int, model: BannerModel) {
                    // Unlike tab and brand clicks, logging sits inside the activity check, so with
                    // no activity nothing is opened or logged.
                    pageLifecycle?.toActivity()?.also { activity ->
                        val jsBridgeEntity = BridgeUtil.parseWebViewUrl(model.linkUrl)
                        BridgeUtil.openPageFromType(activity, null, jsBridgeEntity, pageLifecycle.toPageRefer()?.pageName ?: "")
                        pageLifecycle.toPageRefer()?.let { ref ->
                            EquipLogHelper.tabEquipmentClick(ref.pageName, ref.pageRefer, "click", "banner", model.linkUrl)
                        }
                    }
                }
            })
            mBanner.setImageCorner(4.getDp().toInt())
            // A null icon or url becomes an empty string, so every BannerModel gets non-null image
            // and link URLs.
            val bannerModels = banners.map {
                BannerModel("normal").apply {
                    imageUrl = it.icon ?: ""
                    linkUrl = it.url ?: ""
                }
            }
            mBanner.updateView(pageLifecycle, bannerModels)
            // Logs a "show" event for the model passed to the listener, identified by its link
            // URL.
            mBanner.setOnPagerChangerListener { _, model ->
                pageLifecycle.toPageRefer()?.let { ref ->
                    EquipLogHelper.tabEquipmentClick(ref.pageName, ref.pageRefer, "show", "banner", model.linkUrl)
                }
            }
            mBanner.resumeScroll()
        }
    }

    private fun onBindActions(pageRefer: PageRefer) {
        // The log uses the raw tag value, so the catch-all tag is recorded under its own text even
        // though it passes an empty key.
        mFilterTagView.tagClickAction = Action2 { _, commonAccessTabModel ->
            // The "更多条件" tag opens the filter page without a preset value
            val key: String = if (commonAccessTabModel.value.equals("更多条件")) "" else commonAccessTabModel.value
            context.startActivity(EvvidexEquipmentFilterActivity.makeIntent(pageRefer, key))
            EquipLogHelper.tabEquipmentClick(pageRefer.pageName, pageRefer.pageRefer, "click", commonAccessTabModel.value)
        }
    }

}
