/*
 * Shows the titleText of a CircleIntroductionModel in a single TextView, and init does nothing.
 * make inflates the title layout with the parent's context and does not attach it, so the
 * RecyclerView can add it.
 */
package com.ss.android.evvidex.circle.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.model.CircleIntroductionModel
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind

import platform.http.PageLifecycle

class CircleTitleViewHolder(private val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<CircleIntroductionModel>(itemView){


    private val titleTv: TextView by bind(itemView, R.id.title)

    override fun init() {

    }

    override fun updateWithItem(item: CircleIntroductionModel) {
        // Only the title text is set, and it replaces whatever text a recycled holder showed
        // before.
        titleTv.text = item.titleText
    }

    companion object {

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?): CircleTitleViewHolder {
            return CircleTitleViewHolder(pageLifecycle, LayoutInflater.from(parent?.context).inflate(R.layout.widget_circle_introduction_title, parent, false))
        }
    }

}
