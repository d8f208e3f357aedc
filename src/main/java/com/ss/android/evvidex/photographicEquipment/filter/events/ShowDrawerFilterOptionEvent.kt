/*
 * Event for opening the drawer filter of an equipment type. It carries the selections already made
 * in the header and in the drawer, each keyed by name with a list of chosen values, plus the
 * parameter models that fill the drawer.
 */
package com.ss.android.evvidex.photographicEquipment.filter.events

import com.ss.android.evvidex.photographicEquipment.filter.model.FilterParamsModel

import java.util.LinkedList

data class ShowDrawerFilterOptionEvent(
    @JvmField val equipmentType: String,
    // 已经在HeaderFilter中过滤出来的已选中的filterOption
    @JvmField val checkedHeaderFilterOptions: HashMap<String, LinkedList<String>>,
    // 在 DrawerFilter 过滤出来的已选中的filterOption
    @JvmField val checkedDrawerFilterOptions: HashMap<String, LinkedList<String>>,
    // 用于填充 drawer 筛选条件
    @JvmField val drawerFilterOptions: List<FilterParamsModel>
)
