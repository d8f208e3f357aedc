package com.ss.android.evvidex.dynamic.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.dynamic.view.UserCommentViewHolder
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2

class UserCommentAdapter(val pageLifecycle: PageLifecycle): BaseQuickAdapter<CommentMsgModel, UserCommentViewHolder>(R.layout.review_comment_item) {
    var itemClickAction:Action1<CommentMsgModel>? = null

    /**
     * 点击用户头像
     */
    var userClickAction:Action1<UserModel>? = null
    /**
     * 对源帖图片进行点击
     */
    var contentClickAction: Action2<CommentMsgModel, String>? = null

    override fun convert(helper: UserCommentViewHolder?, item: CommentMsgModel?) {
        if (helper != null && item != null) {
            // Binding skips a null helper or item. Otherwise init and every action are set again
            // on each bind.
            helper.init(pageLifecycle)
            helper.updateWithItem(item)
            helper.userClickAction = userClickAction
            helper.contentClickAction = contentClickAction
            helper.itemClickAction = itemClickAction
            // itemClickAction serves both item and comment clicks, so one handler receives both.
            helper.commentClickAction = itemClickAction
        }
    }
}
