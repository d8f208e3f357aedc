/*
 * A header for a brand page that shows the brand's name, logo, item count, background image and an
 * optional banner carousel, all filled in by inflateData from an EquipmentBrandHeaderModel. The
 * constructor inflates the layout into this frame and then wires the back button. The host assigns
 * backAction to handle the back press. Banner taps go to BridgeUtil.jumpByUrl using the same
 * PageLifecycle that was passed to inflateData.
 */
package com.ss.android.evvidex.photographicEquipment.brand

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.adapter.CyclePagerAdapter
import com.ss.android.evvidex.common.model.BannerModel
import com.ss.android.evvidex.common.view.cycleview.TCBannerView

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action0

import rx.functions.Action1

class EquipmentBrandHeaderView : FrameLayout {

    /**
     * There is no primary constructor, so the property initializers below run before this body
     * does, and the bound view fields are set up by the time initViews and onBindActions run. Both
     * shorter constructors delegate here, so every way of creating the view inflates the layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_equipment_brand_header_view, this)
        initViews()
        onBindActions()
    }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context): this(context, null)

    private val mIvBackground by bind<ImageView>(R.id.iv_equipment_header_background)
    private val mIvBackBtn by bind<ImageView>(R.id.iv_header_back_btn)
    private val mTvBrandName by bind<TextView>(R.id.tv_header_brand_name)
    private val mTvEquipmentCount by bind<TextView>(R.id.tv_header_equipment_count)
    private val mIvBrandLogo by bind<ImageView>(R.id.iv_header_brand_logo)
    private val mBanner by bind<TCBannerView>(R.id.user_home_vp_cycle_banner)
    /**
     * This is read when the back button is clicked, not when it is wired, so it can be assigned at
     * any time after construction.
     */
    var backAction: Action0? = null

    /**
     * Each text or image field is written only when its source value is non-empty, so an empty
     * value leaves whatever the view showed before. The banner is the exception: an empty list
     * hides it.
     */
    fun inflateData(pageLifecycle: PageLifecycle, headerModel: EquipmentBrandHeaderModel) {
        if (headerModel.name.isNotEmpty()) {
            mTvBrandName.text = headerModel.name
        }

        if (headerModel.icon.isNotEmpty()) {
            Glide.with(mIvBrandLogo.context).load(headerModel.icon).into(mIvBrandLogo)
        }

        if (headerModel.countDesc.isNotEmpty()) {
            // The count gets a fixed suffix, so a countDesc of "12" is shown as "12件器材".
            mTvEquipmentCount.text = headerModel.countDesc + "件器材"
        }

        if (headerModel.backgroundImgUrl.isNotEmpty()) {
            Glide.with(mIvBackground.context).load(headerModel.backgroundImgUrl).into(mIvBackground)
        }

        if (headerModel.banners.isNotEmpty()) {
            mBanner.visibility = View.VISIBLE
            // The converted list is captured by the click listener below, so taps resolve against
            // the banners from this call.
            val list = headerModel.banners.map { BannerModel.from(it) }
            mBanner.setOnPagerClickListener(object : CyclePagerAdapter.OnPagerClickListener {
                override fun onPagerClick(index: Int, model: BannerModel) {
                    // The tapped index is checked against the list before its link URL is used.
                    if (index >= 0 && index < list.size) {
                        BridgeUtil.jumpByUrl(pageLifecycle, list[index].linkUrl)
                    }
                }
            })
            mBanner.updateView(pageLifecycle, list)
        } else {
            mBanner.visibility = View.GONE
        }
    }

    private fun initViews() {

    }

    private fun onBindActions() {
        // The click handler looks up backAction on each click, so nothing happens until the host
        // sets it.
        mIvBackBtn.noDoubleClick(Action1<Void> {
            backAction?.action()
        })
    }
}
