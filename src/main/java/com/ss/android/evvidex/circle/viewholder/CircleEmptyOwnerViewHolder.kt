/*
 * Holder for an empty state shown to a circle owner. All content comes from the inflated layout:
 * init and updateWithItem do no binding, so the item passed in has no effect on the view.
 */
package com.ss.android.evvidex.circle.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.circle.model.CircleIntroductionModel
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder

import platform.http.PageLifecycle

class CircleEmptyOwnerViewHolder(
    private val pageLifecycle: PageLifecycle,
    itemView: View
) : BaseViewHolder<CircleIntroductionModel>(itemView) {
    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?): CircleEmptyOwnerViewHolder {
            // When parent is null, the application context is used for inflation. The view is
            // inflated with parent only for layout params and is not attached.
            val context = parent?.context ?: EvviDexApplication.instance()
            val view = LayoutInflater.from(context).inflate(R.layout.widget_circle_empty_owner, parent, false)
            return CircleEmptyOwnerViewHolder(pageLifecycle, view)
        }
    }

    override fun init() {
    }

    override fun updateWithItem(item: CircleIntroductionModel) {
    }
}
