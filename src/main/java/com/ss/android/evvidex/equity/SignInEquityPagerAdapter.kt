/*
 * Pages through status.permissions with one SignInEquityItemCardView per permission. getView
 * returns a convertView that is already a card as it is. Otherwise it creates a new card filled
 * with the permission at that position.
 */
package com.ss.android.evvidex.equity

import android.content.Context
import android.view.View

import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel

import platform.http.PageLifecycle

class SignInEquityPagerAdapter(private val context: Context, private val lifecycle: PageLifecycle, private val status: V2StatusModel) : BasePagerAdapter() {
    /**
     * The page count follows the permission list size, so an empty list gives no pages.
     */
    override fun getCount(): Int = status.permissions.size
    override fun getView(convertView: View?, position: Int): View {
        return convertView as? SignInEquityItemCardView
                ?: createNewItemView(position)
    }

    private fun createNewItemView(position: Int): SignInEquityItemCardView {
        return SignInEquityItemCardView(context).also { 
            it.updateEquity(lifecycle, status, status.permissions[position])
        }
    }
}
