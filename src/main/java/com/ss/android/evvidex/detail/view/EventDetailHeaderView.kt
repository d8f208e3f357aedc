/*
 * Inflates the event detail header layout and, on each update call, binds an EventInfoModel to its
 * cover image, info view, custom tab row, divider and bonus-cash progress bar. update stores the
 * PageLifecycle first, because the image loader reads it, then runs the parts in a fixed order in
 * which updateBonusCash comes after updateDivider and can override the divider. Taps on custom
 * tabs are forwarded as link URLs to tabViewClickAction. updateOpacity fades the whole header and
 * disables its image and info view once it is fully transparent.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.nineoldandroids.view.ViewHelper
import com.ss.android.glide.GlideApp
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.view.BorderTextView
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.main.view.BonusCashProgressView
import platform.android.extension.bind
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * 类说明：活动详情页header
 */
class EventDetailHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val bgImageIv: ImageView by bind(R.id.header_background_image)

    private val infoV: EventDetailHeaderInfoView by bind(R.id.header_info)

    private val tabLayoutLl: LinearLayout by bind(R.id.header_tab_layout)

    private val dividerV: View by bind(R.id.header_divider)

    private val bonusCashProgressV: BonusCashProgressView by bind(R.id.header_bonus_cash_progress)

    private var pageLifecycle: PageLifecycle? = null

    /**
     * Receives a tab's link_url when that tab is tapped; while it is null, tab taps do nothing.
     */
    var tabViewClickAction: Action1<String>? = null

    /**
     * Attaches the layout to this view, which holds the child ids that the bound fields look up.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_event_detail_header_view, this)
    }

    fun update(pageLifecycle: PageLifecycle, item: EventInfoModel) {
        // Must be set before updateBackgroundImage, which reads it to choose the Glide request
        // scope.
        this.pageLifecycle = pageLifecycle
        updateBackgroundImage(item)
        infoV.update(pageLifecycle, item)
        updateCustomLayout(item)
        updateDivider(item)
        updateBonusCash(item)
    }

    fun updateOpacity(hide: Float) {
        // hide is used directly as the alpha; at 0 the image and info view are disabled, while any
        // value above 0, such as 0.1, keeps them enabled.
        ViewHelper.setAlpha(this, hide)
        val enable = hide > 0f
        bgImageIv.isEnabled = enable
        infoV.isEnabled = enable
    }

    private fun updateBackgroundImage(item: EventInfoModel) {
        val eventCover = item.getEventCover(false)
        // An empty cover URL skips loading and leaves whatever image the view already shows.
        if (eventCover.isNotEmpty()) {
            // Uses an activity-scoped Glide request when pageLifecycle resolves to an activity,
            // and otherwise ties the request to the ImageView itself.
            val requestManager: GlideRequests = if (pageLifecycle?.toActivity() != null) {
                GlideApp.with(pageLifecycle?.toActivity()!!)
            } else {
                GlideApp.with(bgImageIv)
            }

            requestManager
                    .load(eventCover)
                    .transforms(CenterCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(bgImageIv)
        }
    }

    private fun updateCustomLayout(item: EventInfoModel) {
        val customTabModels = item.customTabs
        if (customTabModels?.isNotEmpty() == true) {
            tabLayoutLl.visibility = VISIBLE
            // Clears the tabs from a previous update, so repeated binds do not duplicate them.
            tabLayoutLl.removeAllViews()
            for (i in customTabModels.indices) {
                val tabModel = customTabModels[i]
                // Inflated with the application context and not attached here; addView below adds
                // it once, while tabLayoutLl still supplies its layout params.
                val itemView = LayoutInflater.from(EvviDexApplication.instance()).inflate(R.layout.event_detail_header_custom_tab, tabLayoutLl, false) as BorderTextView
                itemView.text = tabModel.title
                itemView.setOnClickListener {
                    // Tabs without a link_url stay tappable but send nothing.
                    if (tabModel.link_url != null) {
                        tabViewClickAction?.action(tabModel.link_url)
                    }
                }
                tabLayoutLl.addView(itemView)
            }
        } else {
            tabLayoutLl.visibility = GONE
        }
    }

    private fun updateDivider(item: EventInfoModel) {
        val customTabModels = item.customTabs
        // the divider is only shown when there are no custom tabs
        dividerV.visibility = if (customTabModels?.isNotEmpty() == true) GONE else VISIBLE
    }

    private fun updateBonusCash(item: EventInfoModel) {
        if (!item.isCashType()) {
            bonusCashProgressV.visibility = GONE
            return
        }
        // Runs after updateDivider, so cash-type events hide the divider even when they have no
        // custom tabs.
        dividerV.visibility = GONE
        bonusCashProgressV.visibility = VISIBLE
        bonusCashProgressV.updateBonusData(item)
    }
}
