/*
 * Binds each common-function item to a cell that shows its icon and title. Taps on the cell are
 * forwarded to itemClickAction, which the owner sets.
 */
package com.ss.android.evvidex.mine.home

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.mine.home.template.UserTemplateClickItem
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import rx.functions.Action1

class UserTemplateCommonFuncAdapter(private val mLifecycle: PageLifecycle) : BaseQuickAdapter<UserTemplateClickItem, BaseViewHolder>(R.layout.layout_user_home_common_func_cell) {

    /**
     * Read at tap time, so it can be set after binding. While it is null, taps do nothing.
     */
    var itemClickAction: Action1<UserTemplateClickItem>? = null

    override fun convert(helper: BaseViewHolder?, item: UserTemplateClickItem?) {
        // Binding is skipped when either the holder or the item is null.
        if (helper != null && item != null) {
            val ivIcon = helper.getView<ImageView>(R.id.user_home_common_cell_iv_icon)
            val tvText = helper.getView<TextView>(R.id.user_home_common_cell_tv_text)
            val llContainer = helper.getView<View>(R.id.user_home_common_cell_ll_container)

            // The icon loads only for a non-blank URL, using a transparent placeholder and the
            // page lifecycle given to the adapter.
            if (!item.icon.isNullOrBlank()) {
                ImageLoaderUtils.displayImage(mLifecycle, item.icon, ivIcon, ColorDrawable(Color.TRANSPARENT))
            }
            // A null title is shown as empty text.
            tvText.text = (item.title ?: "")

            // Each bind sets a new listener that captures this item, so a reused cell reports the
            // item it currently shows.
            llContainer?.noDoubleClick(Action1<Void> {
                itemClickAction?.call(item)
            })
        }
    }
}
