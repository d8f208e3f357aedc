/*
 * Renders one point-task row from a UserTemplatePointTaskItem: a Glide-loaded icon, a text line,
 * gold and influence counts shown only when positive, and an action button. The constructor
 * inflates the row layout into this FrameLayout. update then fills each child and wires two taps.
 * The whole row opens redirectUrl and logs a click, and the button opens buttonUrl without a log.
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
import com.ss.android.evvidex.mine.model.UserTemplatePointTaskItem

import platform.android.extension.bind
import platform.android.extension.noDoubleClick

import rx.functions.Action1

class PointTaskItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconIv : ImageView by bind(R.id.point_task_item_icon)
    private val textTv : TextView by bind(R.id.point_task_item_text)
    private val goldTv : TextView by bind(R.id.point_task_item_gold)
    private val influenceTv : TextView by bind(R.id.point_task_item_influence)
    private val buttonTv : TextView by bind(R.id.point_task_item_button)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_point_task_item_view, this)
    }

    fun update(item: UserTemplatePointTaskItem, pageName: String){
        updateIcon(item)
        updateText(item)
        updateGold(item)
        updateInfluence(item)
        updateButton(item, pageName)

        // The log call sits outside the let, so it runs even when the URL does not parse and
        // nothing opens.
        noDoubleClick(Action1 {
            BridgeUtil.parseWebViewUrl(item.redirectUrl)?.let { urlAction ->
                BridgeUtil.openPageFromType(context, null, urlAction,pageName)
            }

            ClickButtonMeLogHelper.clickBtnMe("new_sign_in_guide", "click")
        })
    }

    private fun updateIcon(item: UserTemplatePointTaskItem){
        // The crossfade fades the loaded image in. into(iconIv) drops any request still pending
        // for this view, so a rebound row never shows the previous item's icon.
        GlideApp.with(iconIv)
            .load(item.iconUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(iconIv)
    }

    private fun updateText(item: UserTemplatePointTaskItem){
        textTv.text = item.text
    }

    private fun updateGold(item: UserTemplatePointTaskItem){
        // Parsed as (point ?: 0) <= 0, so null and non-positive values hide the label: 0 hides it,
        // while 30 shows "30".
        if (item.point == null || item.point ?: 0 <= 0){
            goldTv.visibility = View.GONE
            return
        }
        goldTv.visibility = View.VISIBLE
        goldTv.text = item.point.toString()
    }

    private fun updateInfluence(item: UserTemplatePointTaskItem){
        // Same rule as updateGold, applied to influence: -1 hides the label, while 8 shows "8".
        if (item.influence == null || item.influence ?: 0 <= 0){
            influenceTv.visibility = View.GONE
            return
        }
        influenceTv.visibility = View.VISIBLE
        influenceTv.text = item.influence.toString()
    }

    private fun updateButton(item: UserTemplatePointTaskItem, pageName: String){
        buttonTv.text = item.buttonText

        buttonTv.noDoubleClick(Action1 {
            // Unlike the whole-row tap, this logs nothing. A buttonUrl that does not parse leaves
            // the tap with no effect.
            BridgeUtil.parseWebViewUrl(item.buttonUrl)?.let { urlAction ->
                BridgeUtil.openPageFromType(context, null, urlAction,pageName)
            }
        })
    }
}
