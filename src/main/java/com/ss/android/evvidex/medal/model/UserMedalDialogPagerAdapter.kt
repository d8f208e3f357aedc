/*
 * Feeds a pager one page per MedalInfoModel in the list; getView returns a recycled
 * UserMedalImageContainer when offered, else builds one bound to the medal at that position.
 */
package com.ss.android.evvidex.medal.model

import android.view.View
import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.medal.view.UserMedalImageContainer
import platform.http.PageLifecycle

class UserMedalDialogPagerAdapter(
    private val pageLifecycle: PageLifecycle,
    private val data:List<MedalInfoModel>
): BasePagerAdapter() {


    override fun getCount(): Int {
        return data.size
    }

    override fun getView(convertView: View?, position: Int): View {
        return (convertView as? UserMedalImageContainer)?: createItemView(position)
    }

    /**
     * pageLifecycle must resolve to an activity here, otherwise the !! throws.
     */
    private fun createItemView(position: Int): UserMedalImageContainer {
        return UserMedalImageContainer(pageLifecycle.toActivity()!!).apply {
            update(data[position])
        }
    }
}
