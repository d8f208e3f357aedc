/*
 * Binds a mixed list of contact-derived users into two row layouts. Item type 1 inflates the
 * in-app friend row and type 2 the phone contact row. convert runs both binders on every item, and
 * each binder acts only when its model on the item is non-null. Clicks on rows, follow toggles and
 * invite buttons go to the base adapter's child-click listener.
 */
package com.ss.android.evvidex.mine.model

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.MultipleUserItem
import com.ss.android.evvidex.common.model.bean.PhoneFriendModel
import com.ss.android.evvidex.common.model.bean.TcFriendModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import platform.http.PageLifecycle

class ContactFriendListAdapter(
        val pageLifecycle: PageLifecycle,
        val context: Context?,
        pageName: String,
        data: MutableList<MultipleUserItem>?
) : BaseMultiItemQuickAdapter<MultipleUserItem, BaseViewHolder>(data) {

    /**
     * The keys must match the values each MultipleUserItem returns as its item type, or the base
     * adapter finds no layout for that row.
     */
    init {
        addItemType(1, R.layout.tc_friend_list_item)
        addItemType(2, R.layout.phone_user_list_item)
    }


    val tcFriendList = ArrayList<TcFriendModel>()
    val phoneFriendList = ArrayList<PhoneFriendModel>()

    override fun convert(helper: BaseViewHolder?, item: MultipleUserItem?) {
        item?.let {
            helper?.let {
                convertTcUser(it, item)
                convertPhoneUser(it, item)
            }
        }
    }

    private fun convertTcUser(helper: BaseViewHolder, item: MultipleUserItem) {
        item.tcFriendModel?.let {
            // With the base adapter's setGone, true means visible, so the section label shows only
            // on the row whose friendModelIndex is 0, heading the group.
            helper.setGone(R.id.tc_friend_label, item.friendModelIndex == 0)
            helper.getView<ImageView>(R.id.tc_friend_avatar).let { imageView ->
                ImageLoaderUtils.displayImage(pageLifecycle, it.iconUrl, imageView, R.drawable.all_head64)
            }
            helper.setText(R.id.tc_friend_name, it.name)
            // An empty or null phoneName hides the description line; otherwise it shows the
            // prefixed contact name.
            if(TextUtils.isEmpty(it.phoneName)){
                helper.setGone(R.id.tc_friend_desc, false)
            }else{
                helper.setGone(R.id.tc_friend_desc, true)
                helper.setText(R.id.tc_friend_desc, "通讯录好友：" + it.phoneName)
            }
            // The button text depends on both follow directions, while its checked state mirrors
            // only isFollowing.
            helper.setText(R.id.ctv_tc_friend_follow, Utils.getFollowText(it.isFollowing, it.isFollower))
            if (it.isFollowing) {
                helper.setChecked(R.id.ctv_tc_friend_follow, true)
            } else {
                helper.setChecked(R.id.ctv_tc_friend_follow, false)
            }
            // Registering the child views routes their taps to the item-child click listener,
            // which tells a row tap from a follow tap by view id.
            helper.addOnClickListener(R.id.tc_friend_item_layout)
            helper.addOnClickListener(R.id.ctv_tc_friend_follow)
        }
    }

    private fun convertPhoneUser(helper: BaseViewHolder, item: MultipleUserItem) {
        item.phoneFriendModel?.let {
            // As with the friend rows, only the row whose phoneModelIndex is 0 shows the section
            // label.
            helper.setGone(R.id.phone_user_label, item.phoneModelIndex == 0)
            val index = item.phoneModelIndex
            // The placeholder avatar cycles by index; for example, index 4 gives 4 % 3 = 1 and the
            // second drawable, and a negative index falls to the third.
            val drawable = when (index % 3) {
                0 -> R.drawable.ic_recommend_avatar_default_one
                1 -> R.drawable.ic_recommend_avatar_default_two
                else -> R.drawable.ic_recommend_avatar_default_three
            }
            helper.setText(R.id.ctv_user_invite, "去邀请")
            helper.setImageResource(R.id.phone_user_avatar, drawable)
            helper.setText(R.id.phone_user_name, it.phoneName)
            helper.addOnClickListener(R.id.ctv_user_invite)
        }
    }

}
