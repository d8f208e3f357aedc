/*
 * Header for the equipment screen with a back button, a reset button and a sliding tab strip. Each
 * constructor chains to the three-argument one, which inflates the layout into this FrameLayout
 * and then attaches the click listeners. Both buttons call backAction or resetAction only when
 * clicked, so callers may assign those actions after construction. setViewPager links the tab
 * strip to a pager, using the name of each TabModel as the tab titles.
 */
package com.ss.android.evvidex.photographicEquipment.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.main.view.slidinglayout.TCSlidingTabLayout

import java.util.ArrayList

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action0

class EquipmentHeaderView : FrameLayout {

    private val mIvBackBtn: ImageView by bind(R.id.iv_back_btn)
    private val mViewEquipmentTabLayout: TCSlidingTabLayout by bind(R.id.view_equipment_tab_layout)
    private val mTvResetBtn: TextView by bind(R.id.tv_reset_btn)
    /**
     * Runs when the reset button is clicked; if it is null, the click does nothing.
     */
    var resetAction: Action0? = null

    /**
     * Runs when the back button is clicked; if it is null, the click does nothing.
     */
    var backAction: Action0? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout must be inflated before onBindActions, because the bound views refer to ids
        // that only exist once it has been added to this view.
        LayoutInflater.from(context).inflate(R.layout.layout_total_equipment_header_view, this)
        onBindActions()
    }

    fun setViewPager(viewPager: ViewPager, tabModelList: ArrayList<TabModel>) {
        // Builds the titles array in list order, so tab i shows tabModelList[i].name. An empty
        // list gives an empty array.
        mViewEquipmentTabLayout.setViewPager(viewPager, Array(tabModelList.size) { tabModelList[it].name })
    }

    private fun onBindActions() {
        // The Void argument is ignored; the listener only forwards the click to whatever
        // backAction holds at that moment.
        mIvBackBtn.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                backAction?.action()
            }
        })

        mTvResetBtn.noDoubleClick(object : rx.functions.Action1<Void> {
            override fun call(t: Void?) {
                resetAction?.action()
            }
        })
    }
}
