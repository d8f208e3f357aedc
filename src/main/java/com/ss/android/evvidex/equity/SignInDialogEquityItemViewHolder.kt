/*
 * Shows one Permission as a row in the sign-in dialog's equity list. make inflates the layout
 * named by the LayoutResource annotation through BaseViewHolder.makeView. init looks up the three
 * child views, and updateWithItem fills them from the item. The PageLifecycle given at
 * construction is passed with every icon request to ImageLoaderUtils.
 */
package com.ss.android.evvidex.equity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel.Companion.Permission

import platform.http.PageLifecycle

@LayoutResource(value = R.layout.item_sign_in_dialog_equity_layout)
class SignInDialogEquityItemViewHolder(itemView: View, val pageLifecycle: PageLifecycle) : BaseViewHolder<Permission>(itemView) {

    /**
     * These lateinit views are assigned only in init, so reading them before init has run throws.
     */
    private lateinit var mIcon: ImageView
    private lateinit var mDesc: TextView
    private lateinit var mTimeRemaining: TextView

    companion object {

        /**
         * parent may be null; it is passed straight through to makeView.
         */
        fun make(parent: ViewGroup?, pageLifecycle: PageLifecycle): SignInDialogEquityItemViewHolder {
            val view = BaseViewHolder.makeView(SignInDialogEquityItemViewHolder::class.java, parent)
            return SignInDialogEquityItemViewHolder(view, pageLifecycle)
        }

    }

    override fun init() {
        mIcon = itemView.findViewById(R.id.iv_sign_in_dialog_equity_item_icon)
        mDesc = itemView.findViewById(R.id.tv_sign_in_dialog_equity_item_desc)
        mTimeRemaining = itemView.findViewById(R.id.tv_sign_in_dialog_equity_item_time_remaining)
    }

    /**
     * The icon comes from iconUrl, the description from buttonText, and the remaining-time text
     * from statusDesc.
     */
    override fun updateWithItem(item: Permission) {
        ImageLoaderUtils.displayImage(pageLifecycle, item.iconUrl, mIcon)
        mDesc.text = item.buttonText
        mTimeRemaining.text = item.statusDesc
    }
}
