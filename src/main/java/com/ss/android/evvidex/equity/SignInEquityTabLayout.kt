/*
 * Extends TabLayout so that each existing tab shows a SignInEquityTabItemView and reports
 * selection changes to an optional logging callback. setEquities puts a cell on every tab that
 * already exists for the list's indices and marks the first one selected. The listener registered
 * in init then updates a cell's look on select and unselect, and forwards a page name derived from
 * the cell's permission type.
 */
package com.ss.android.evvidex.equity

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel

/**
 * 签到权益页的导航栏
 */
class SignInEquityTabLayout : TabLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        interface TabSelectedLogAction {
            fun onTabSelected(pageName: String)
            fun onTabUnselected(pageName: String)
        }
    }

    /**
     * Must be set before setEquities, or the first tab's initial selection is not logged.
     */
    var selectedLogAction: TabSelectedLogAction? = null

    init {
        setTabSelectedListener()
    }

    fun setEquities(list: List<V2StatusModel.Companion.Permission>?) {
        setupTabViews(list)
    }

    private fun setupTabViews(titleList: List<V2StatusModel.Companion.Permission>?) {
        // A null list does nothing, and entries beyond the current tab count are skipped because
        // getTabAt returns null for them.
        titleList?.forEachIndexed { index, permission ->
            getTabAt(index)?.let {
                val view = SignInEquityTabItemView.make(context, permission)
                // The listener only acts on tabs whose custom view is a SignInEquityTabItemView,
                // so the first tab's selected look and its log call are applied here directly.
                if (index == 0) {
                    view.updateSelectedState(true)
                    selectedLogAction?.onTabSelected(pageName(view.permissionType))
                }
                it.customView = view
            }
        }
    }


    private fun setTabSelectedListener() {
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                updateTabSelectedState(tab, true)
            }

            override fun onTabUnselected(tab: Tab?) {
                updateTabSelectedState(tab, false)
            }

            // Reselecting a tab changes nothing and logs nothing.
            override fun onTabReselected(tab: Tab?) {
            }

        })
    }

    private fun updateTabSelectedState(tab: Tab?, isSelected: Boolean) {
        (tab?.customView as? SignInEquityTabItemView)?.let { view ->
            view.updateSelectedState(isSelected)
            if (isSelected) {
                selectedLogAction?.onTabSelected(pageName(view.permissionType))
            } else {
                selectedLogAction?.onTabUnselected(pageName(view.permissionType))
            }
        }
    }

    // ['verify', 'name_effect', 'ledger', 'visitor']
    private fun pageName(permissionType: String): String {
        // An unknown type maps to an empty page name, which is still passed to the callback.
        return when (permissionType) {
            "verify" -> "page_rights_verification"
            "name_effect" -> "page_rights_name"
            "ledger" -> "page_rights_block"
            "visitor" -> "page_rights_visitor"
            else -> ""
        }
    }

}
