/*
 * Row holder that shows one blacklisted Sites entry: an avatar, a name, a description and a
 * button. init looks up the views once. Each updateWithItem call rebinds text and click listeners
 * to the current item, so a recycled row reports the item it now shows. The avatar and button
 * clicks forward the item to avatarClickAction and popClickAction, which the adapter sets.
 */
package com.ss.android.evvidex.setting.model

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.detail.controller.BlacklistResultModel

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.item_black_list_manage)
class BlacklistViewHolder(private val pageLifecycle: PageLifecycle, view: View) : BaseViewHolder<BlacklistResultModel.Sites>(view) {

    var avatarClickAction: Action1<BlacklistResultModel.Sites>? = null
    var popClickAction: Action1<BlacklistResultModel.Sites>? = null

    private lateinit var avatarImg: AvatarImageView
    private lateinit var nicknameTxt: TextView
    private lateinit var signTxt: TextView
    private lateinit var popBtn: Button


    /**
     * This sets the lateinit views. If updateWithItem runs before it, it throws
     * UninitializedPropertyAccessException.
     */
    override fun init() {
        avatarImg = itemView.findViewByIdCompat(R.id.avatar_img) as AvatarImageView
        nicknameTxt = itemView.findViewByIdCompat(R.id.nickname_txt) as TextView
        signTxt = itemView.findViewByIdCompat(R.id.sign_txt) as TextView
        popBtn = itemView.findViewById(R.id.pop_blacklist)
    }

    override fun updateWithItem(item: BlacklistResultModel.Sites) {
        // The listeners capture this bind's item and read the action fields only when clicked.
        // Replacing them on every bind stops a reused row from reporting an old item, and a null
        // action makes the click a no-op.
        avatarImg.setOnClickListener { avatarClickAction?.action(item) }
        popBtn.setOnClickListener { popClickAction?.action(item) }
        avatarImg.updateItem(pageLifecycle, item.icon, item.verifications, item.verificationList)
        nicknameTxt.text = item.name
        signTxt.text = item.description
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?): BlacklistViewHolder {
            val view = makeView(BlacklistViewHolder::class.java, parent)
            return BlacklistViewHolder(pageLifecycle, view)
        }
    }
}
