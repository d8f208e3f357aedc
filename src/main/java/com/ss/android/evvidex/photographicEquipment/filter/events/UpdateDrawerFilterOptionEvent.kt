/*
 * Event that refreshes a page's drawer filter. It carries the page's selections, keyed by name
 * with lists of values, and the parameter models to show.
 */
package com.ss.android.evvidex.photographicEquipment.filter.events

import com.ss.android.evvidex.photographicEquipment.filter.model.FilterParamsModel

import java.util.LinkedList

data class UpdateDrawerFilterOptionEvent(
    // 页面类型
    @JvmField val pageType: String,
    // 已选中的filterOption
    @JvmField val checkedOptions: HashMap<String, LinkedList<String>>,
    @JvmField val drawerFilterOptions: List<FilterParamsModel>
)
