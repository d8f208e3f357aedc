/*
 * Cycling banner pager for PostCard items. It supplies only the adapter, and paging and cycling
 * come from BaseCycleViewPager.
 */
package com.ss.android.evvidex.photographicEquipment

import android.content.Context
import android.util.AttributeSet
import com.ss.android.evvidex.common.base.adapter.BaseReusePagerAdapter
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.view.cycleview.BaseCycleViewPager
import com.ss.android.evvidex.photographicEquipment.CameraCyclePagerAdapter.CycleViewHolder
import platform.http.PageLifecycle

class CameraBannerView : BaseCycleViewPager<PostCard, CycleViewHolder> {

    constructor(context: Context) : this(context, null)
    /**
     * Both constructors end in the base constructor, and the one-argument form passes null
     * attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Called by the base pager with the page lifecycle and cards, and it builds the page views.
     */
    override fun initAdapter(pageLifecycle: PageLifecycle, data: List<PostCard>): BaseReusePagerAdapter<out CycleViewHolder> {
        return CameraCyclePagerAdapter(pageLifecycle, data)
    }


}
