/*
 * Mutable popup entry that is either a group tag listing child ids or a child pointing to its
 * parent.
 */
package com.ss.android.evvidex.publish.model

import java.util.ArrayList

class CreateBlogPopupEventItem{
    var id: Int = -1
    var tagId: String = ""
    var tagName: String = ""
    var title: String = ""// 标题
    var appUrl: String = ""// 跳转标识
    var isGroup: Boolean = true// 是否为标签
    var isClearItem: Boolean = false
    var isSelected = false // 是否选中
    var isTempSelected = false // 是否临时选中
    /**
     * Defaults to -1 when no parent id is assigned.
     */
    var parentId: Int = -1 // 父标签ID
    var childs = ArrayList<Int>()// 子标签ID列表
    var isOpen = false // 标签Item，是否打开
    var isLast = false // 最后一个标签Item

}
