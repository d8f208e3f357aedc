/*
 * Shows a finished new-user task card with an icon, a description and an action button, filled
 * from a UserTemplatePointTasks item each time update is called. Tapping the button opens the page
 * described by the item's redirectUrl and logs the click.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.mine.model.UserTemplatePointTasks

import platform.android.extension.bind
import platform.android.extension.noDoubleClick

class NewUserTaskFinishedView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val iconIv: ImageView by bind(R.id.new_user_task_finished_icon)
    private val textTv: TextView by bind(R.id.new_user_task_finished_text)
    private val withdrawTv: TextView by bind(R.id.new_user_task_finished_withdraw)

    /**
     * Inflates the card's children into this frame; the bound views refer to ids inside this
     * layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_new_user_task_finished, this)
    }

    fun update(item: UserTemplatePointTasks, pageName: String) {
        // Glide loads the icon with a cross-fade transition.
        GlideApp.with(iconIv).load(item.iconUrl).transition(DrawableTransitionOptions.withCrossFade()).into(iconIv)
        textTv.text = item.description
        withdrawTv.text = item.buttonTitle
        // Each update replaces the click listener, so a tap always uses the latest item and
        // pageName.
        withdrawTv.noDoubleClick {
            // If redirectUrl cannot be parsed into a page, nothing opens, but the click is still
            // logged.
            BridgeUtil.parseWebViewUrl(item.redirectUrl)?.let {
                BridgeUtil.openPageFromType(withdrawTv.context, null, it, pageName)
            }
            ClickButtonMeLogHelper.clickBtnMe("sign_in_guide", "click")
        }
    }
}
