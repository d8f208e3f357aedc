/*
 * List entry for a multi-type adapter that wraps a TcFriendModel or a PhoneFriendModel, each with
 * a position index that defaults to 0.
 */
package com.ss.android.evvidex.common.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultipleUserItem(
        val tcFriendModel: TcFriendModel?,
        val friendModelIndex: Int = 0,
        val phoneFriendModel: PhoneFriendModel?,
        val phoneModelIndex: Int = 0
) : MultiItemEntity {


    /**
     * When both models are set, the tc friend wins; when neither is set, the item still reports
     * TYPE_PHONE_FRIEND.
     */
    override fun getItemType(): Int {
        return when {
            tcFriendModel != null -> TYPE_TC_FRIEND  // 返回类型
            phoneFriendModel != null -> TYPE_PHONE_FRIEND
            else -> TYPE_PHONE_FRIEND
        }
    }

    companion object {
        const val TYPE_TC_FRIEND = 1
        const val TYPE_PHONE_FRIEND = 2
    }

}
