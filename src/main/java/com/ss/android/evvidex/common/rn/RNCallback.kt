package com.ss.android.evvidex.common.rn

import com.ss.android.evvidex.common.entity.ReferenceEntity

/**
 * Host actions that RNManager forwards from JS. RNManager holds this weakly, so calls are dropped
 * once the host is collected.
 */
interface RNCallback {
    fun open(ref: ReferenceEntity?)
    fun popViewController()
    fun openGesture()
    fun closeGesture()
    /**
     *  分享/收藏/个人主页
     *  type    字符串    分享的类型，目前可选值：post_share 评论，editor_photo 大图
     *  title 标题
     *  content 内容
     *  image_url
     *  url 分享的地址
     */
    fun moreOperate(type: String?, url: String?, title: String?, content: String?, image_url: String?)

    fun requestDisallowForAll(disallow: Boolean)
}
