package com.ss.android.evvidex.mine.home.template

import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

/**
 * 通用模块的通用 bean 目前包括通用功能模块、实用服务模块、广告模块
 * entry 是其中的 content 部分内容
 */
@KeepClassAndMembers
class UserTemplateContent : Serializable {
    /**
     * Used for four modules. An explicit JSON null replaces the empty default list.
     */
    var content : ArrayList<UserTemplateClickItem>? = ArrayList()
}
