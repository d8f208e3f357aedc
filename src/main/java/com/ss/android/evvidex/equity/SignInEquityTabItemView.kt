/*
 * Builds one tab cell of the sign-in equity tab bar from a Permission, with an unselected icon, a
 * selected icon and a title. make fills a new cell through updateData, which loads both icon URLs
 * with Glide, sets the title text and stores the permission type. updateSelectedState later shows
 * exactly one of the two icons and sets the title color. The bound views come from the layout
 * inflated in init.
 */
package com.ss.android.evvidex.equity

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel

import platform.android.extension.bind

/**
 * 签到权益Tab Item 布局视图封装
 */
class SignInEquityTabItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmStatic
        fun make(
            context: Context,
            data: V2StatusModel.Companion.Permission,
        ): SignInEquityTabItemView {
            val view = SignInEquityTabItemView(context)
            view.updateData(data)
            return view
        }
    }

    private val mIvIcon: ImageView by bind(R.id.iv_sign_in_equity_tab_icon)
    private val mIvSelectedIcon: ImageView by bind(R.id.iv_sign_in_equity_tab_selected_icon)
    private val mTvTitle: TextView by bind(R.id.tv_sign_in_equity_tab_title)

    /**
     * 记录权益类型
     */
    var permissionType: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.tab_item_sign_in_equity_layout, this)
        // Each cell is 70dp wide and as tall as its inflated content.
        layoutParams = ViewGroup.LayoutParams(70.dp.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun updateData(data: V2StatusModel.Companion.Permission) {
        // Kept so the tab layout can map this cell to a log page name when its selection changes.
        permissionType = data.type
        // 未选中视图加载 selectedIconUrl，选中视图加载 iconUrl
        Glide.with(mIvIcon.context).load(data.selectedIconUrl).into(mIvIcon)
        Glide.with(mIvSelectedIcon.context).load(data.iconUrl).into(mIvSelectedIcon)
        mTvTitle.text = data.buttonText
    }

    fun updateSelectedState(isSelected: Boolean) {
        mIvIcon.isVisible = !isSelected
        mIvSelectedIcon.isVisible = isSelected
        // Both colors share the same RGB, and the unselected one adds alpha 0x99 (about 60%
        // opacity), so inactive titles look dimmed.
        mTvTitle.setTextColor(Color.parseColor(if (isSelected) "#E8D9A7" else "#99E8D9A7"))
    }

}
