/*
 * Binds a feed card's banner into a recycler row with a header, a banner image, a type label and a
 * "browse all" label. updateWithItem runs the four update steps, and each step reads
 * item.bannerCard and skips its work when the card has no banner. The header's user and medal taps
 * go to the page only if the page is a TCUserFunctionsOwner. The close tap is forwarded to
 * closeClickAction. The make factories either inflate a fresh row or wrap an existing view.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner

import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

class FeedBannerHolder(protected val pageLifecycle: PageLifecycle, v: View) : BaseViewHolder<FeedCard>(v) {
    protected val headerView: FeedBannerHeaderView by bind(itemView, R.id.item_header)
    protected val imageView: ImageView by bind(itemView, R.id.item_content_image)
    protected val textView: TextView by bind(itemView, R.id.item_info_text)
    protected val browseAllView: TextView by bind(itemView, R.id.item_info_browse_all)
    private val dp12 by lazy {
        UiUtils.dip2Px(EvviDexApplication.instance(), 12F).toInt()
    }

    /**
     * Runs on every bind, so each step must fully overwrite state left over from the previously
     * bound card.
     */
    override fun updateWithItem(item: FeedCard) {
        updateHeaderView(item)
        updateImageView(item)
        updateInfoTextView(item)
        updateBrowseAllView(item)
    }

    override fun init() {

    }

    /**
     * The header's click actions are new objects on every bind, so each one captures only the card
     * currently bound.
     */
    protected fun updateHeaderView(item: FeedCard) {
        headerView.init(pageLifecycle, item)
        headerView.userClickAction = object : Action1<FeedCard> {
            override fun action(it: FeedCard) {
                // Pages that don't provide user functions get no navigation; the tap is silently
                // ignored.
                if (pageLifecycle is TCUserFunctionsOwner) {
                    item.bannerCard?.let {
                        pageLifecycle.getUserFunctions().gotoUserPage(it.site?.siteId.toString())
                    }
                }
            }
        }
        headerView.medalClickAction = object : Action0 {
            override fun action() {
                // The medal target comes from the banner's site, as the shown medal does.
                if (pageLifecycle is TCUserFunctionsOwner) {
                    item.bannerCard?.site?.let { site -> pageLifecycle.getUserFunctions().gotoUserMedalPage(site.siteId.toString()) }
                }
            }
        }
        // closeClickAction is read when the tap happens, not when the header is bound, so a
        // listener assigned after binding still receives the card.
        headerView.closeClickAction = object : Action0 {
            override fun action() {
                closeClickAction?.action(item)
            }
        }
    }

    /**
     * Sizes the image to full screen width before loading it. With a 1080 px screen and no usable
     * size, the height is 1080 * 0.28 = 302. A 750x300 banner gives 1080 * 300 / 750 = 432.
     */
    protected fun updateImageView(item: FeedCard) {
        item.bannerCard?.let {
            val screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance())
            val asp = 0.28
            var height = (screenWidth * asp).toInt()
            // Both dimensions must be positive, which rules out division by zero; the result is
            // integer arithmetic.
            if (it.width > 0 && it.height > 0) {
                height = screenWidth * it.height / it.width
            }
            imageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , height)
            // Passes the computed size so the loader can decode at the displayed dimensions.
            ImageLoaderUtils.displayImage(pageLifecycle, it.src, imageView, screenWidth, height)
        }
    }

    protected fun updateInfoTextView(item: FeedCard) {
        item.bannerCard?.let {
            textView.text = it.typeText ?: ""
        }
    }

    protected fun updateBrowseAllView(item: FeedCard) {
        item.bannerCard?.let {
            // Uses the card's bar text when it is present, and otherwise the default "browse all"
            // string.
            browseAllView.text = it.barText ?: itemView.resources.getString(R.string.feed_banner_browse_all)
        }
    }

    /**
     * Set by the owning list to react to the header's close button; null means a close tap does
     * nothing.
     */
    var closeClickAction: Action1<FeedCard>? = null

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?): FeedBannerHolder {
            val activity = pageLifecycle.toActivity()
            val view = LayoutInflater.from(activity ?: EvviDexApplication.instance()).inflate(R.layout.item_feed_banner, parent, false)
            return FeedBannerHolder(pageLifecycle, view)
        }

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?, v: View?): FeedBannerHolder {
            return if (v == null) {
                make(pageLifecycle, parent)
            } else {
                FeedBannerHolder(pageLifecycle, v)
            }
        }
    }
}
