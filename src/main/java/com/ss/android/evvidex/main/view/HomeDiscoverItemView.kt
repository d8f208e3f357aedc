/*
 * Binds one discover-entry tile from a HomeDiscoverEntryItem. It loads the icon with Glide, copies
 * the title and bubble text, and sets a click listener only when the item has a URL. A click from
 * a signed-out user opens login; otherwise it notifies mEntryClickAction, opens the parsed URL,
 * and stores false as the bubble flag for item.name.
 */
package com.ss.android.evvidex.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.main.model.HomeDiscoverEntryModel
import platform.android.extension.bind
import platform.android.extension.getVisible
import platform.android.extension.setVisible
import platform.util.action.Action1

class HomeDiscoverItemView : RelativeLayout {

    private val mIcon: ImageView by bind(R.id.discover_top_entry_item_icon)
    private val mBubble: TextView by bind(R.id.discover_top_entry_item_bubble)
    private val mContent: TextView by bind(R.id.discover_top_enry_item_text)

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_discover_top_entry_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_discover_top_entry_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_discover_top_entry_item, this)
    }

    /**
     * Receives the item on each logged-in click, before the page opens; null means no extra
     * handling.
     */
    var mEntryClickAction: Action1<HomeDiscoverEntryModel.HomeDiscoverEntryItem>? = null

    fun updateItem(item: HomeDiscoverEntryModel.HomeDiscoverEntryItem, pageName: String = "") {
        // Empty fields are skipped, so the layout's or an earlier call's values stay.
        if (!item.icon.isNullOrEmpty()) {
            GlideApp.with(context).load(item.icon).into(mIcon)
        }
        if (!item.title.isNullOrEmpty()) {
            mContent.text = item.title
        }
        // Shows the bubble only when there is text and the stored flag for item.name allows it;
        // nothing here hides it again.
        if (!item.bubbleText.isNullOrEmpty()
            && SharedPrefTipUtils.homeDiscoverTopEntryShowBubble(item.name)
        ) {
            mBubble.setVisible(true)
            mBubble.text = item.bubbleText
        }
        if (!item.url.isNullOrEmpty()) {
            setOnClickListener {
                // A signed-out click only starts login with pageName: the callback, navigation and
                // bubble change are skipped.
                if (!AccountManager.isLogin) {
                    IntentUtils.startLoginStartActivity(context, pageName)
                    return@setOnClickListener
                }
                mEntryClickAction?.action(item)
                val reference = BridgeUtil.parseWebViewUrl(item.url)
                BridgeUtil.openPageFromType(context, null, reference, pageName)
                // INVISIBLE keeps the bubble's layout space; false is stored for item.name, the
                // flag checked above before showing it.
                if (mBubble.getVisible()) {
                    mBubble.visibility = View.INVISIBLE
                    SharedPrefTipUtils.setHomeDiscoverTopEntryShowBubble(item.name, false)
                }
            }
        }
    }
}
