/*
 * Renders one new-user task row: a Glide-loaded icon, a text line, gold and influence counts shown
 * only when positive, and an action button, all filled from a UserTemplateNewUserTaskItem. The
 * constructor inflates the row layout into this FrameLayout, so the bound child views are children
 * of this view. update refreshes each child in turn and then wires two taps. A tap on the whole
 * row opens the item's redirectUrl and logs a click. A tap on the button opens buttonUrl and logs
 * nothing.
 */
package com.ss.android.evvidex.mine.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.mine.model.UserTemplateNewUserTaskItem

import platform.android.extension.bind
import platform.android.extension.noDoubleClick

import rx.functions.Action1

class NewUserTaskItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconIv : ImageView by bind(R.id.new_user_task_item_icon)
    private val textTv : TextView by bind(R.id.new_user_task_item_text)
    private val goldTv : TextView by bind(R.id.new_user_task_item_gold)
    private val influenceTv : TextView by bind(R.id.new_user_task_item_influence)
    private val buttonTv : TextView by bind(R.id.new_user_task_item_button)

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_new_user_task_item, this)
    }

    fun update(item: UserTemplateNewUserTaskItem, pageName: String){
        updateIcon(item)
        updateText(item)
        updateGold(item)
        updateInfluence(item)
        updateButton(item, pageName)

        // Whole-row tap: the log call sits outside the let, so the click is logged even when
        // parseWebViewUrl yields null and no page opens.
        noDoubleClick(Action1 {
            BridgeUtil.parseWebViewUrl(item.redirectUrl)?.let { urlAction ->
                BridgeUtil.openPageFromType(context, null, urlAction,pageName)
            }

            ClickButtonMeLogHelper.clickBtnMe("new_sign_in_guide", "click")
        })
    }

    private fun updateIcon(item: UserTemplateNewUserTaskItem){
        // into(iconIv) replaces any earlier request on this view, so rebinding the row shows only
        // the latest item's icon.
        GlideApp.with(iconIv)
            .load(item.iconUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(iconIv)
    }

    private fun updateText(item: UserTemplateNewUserTaskItem){
        textTv.text = item.text
    }

    private fun updateGold(item: UserTemplateNewUserTaskItem){
        // Elvis binds tighter than <=, so this reads (point ?: 0) <= 0: null, 0 or -3 hide the
        // label, while 5 shows "5".
        if (item.point == null || item.point ?: 0 <= 0){
            goldTv.visibility = View.GONE
            return
        }
        goldTv.visibility = View.VISIBLE
        goldTv.text = item.point.toString()
    }

    private fun updateInfluence(item: UserTemplateNewUserTaskItem){
        // Same rule as updateGold: an influence of 12 shows "12", while null or 0 hides the label.
        if (item.influence == null || item.influence ?: 0 <= 0){
            influenceTv.visibility = View.GONE
            return
        }
        influenceTv.visibility = View.VISIBLE
        influenceTv.text = item.influence.toString()
    }

    private fun updateButton(item: UserTemplateNewUserTaskItem, pageName: String){
        buttonTv.text = item.buttonText

        buttonTv.noDoubleClick(Action1 {
            BridgeUtil.parseWebViewUrl(item.buttonUrl)?.let { urlAction ->
                BridgeUtil.openPageFromType(context, null, urlAction,pageName)
            }
        })
    }
}
