/*
 * Binds one row of up to two category names. For each name it shows the mapped screen name when
 * one exists and otherwise the raw name. A click on either half sends the raw name to
 * categoryAction. Screen names are looked up by position, with categoryNameList and
 * categoryScreenNameList paired by index, so both must be filled before binding. init finds the
 * two layouts and text views once, and updateWithItem reuses them.
 */
package com.ss.android.evvidex.detail.model

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.util.LogcatUtils

import platform.android.extension.findViewByIdCompat
import platform.util.action.Action1

@LayoutResource(R.layout.widget_event_category_item)
class EventCategoryViewHolder(view: View) : BaseViewHolder<ArrayList<String>>(view) {


    companion object {
        @JvmStatic
        fun make(parent: ViewGroup?): EventCategoryViewHolder {
            // The !! throws if makeView yields no view.
            var view = BaseViewHolder.makeView(EventCategoryViewHolder::class.java, parent)!!
            return EventCategoryViewHolder(view)
        }
    }

    var categoryScreenNameList = ArrayList<String>()
    var categoryNameList = ArrayList<String>()

    var categoryAction: Action1<String>? = null

    private lateinit var layout_1 : View
    private lateinit var layout_2 : View
    private lateinit var tvCategoryView_1 : TextView
    private lateinit var tvCategoryView_2 : TextView

    override fun init() {
        layout_1 = itemView.findViewById<View>(R.id.layout_1)
        layout_2 = itemView.findViewById<View>(R.id.layout_2)

        tvCategoryView_1 = itemView.findViewByIdCompat(R.id.tv_category_name_1) as TextView
        tvCategoryView_2 = itemView.findViewByIdCompat(R.id.tv_category_name_2) as TextView
    }

    override fun updateWithItem(nameItem: ArrayList<String>) {
        // An empty row leaves the views as they were last bound.
        if(nameItem.isEmpty()) return

        LogcatUtils.e("EventCategory: ViewHolder - $nameItem")

        val linkName1 = nameToScreenName(nameItem[0])
        // An empty result means the name has no mapping, so the raw name is shown instead.
        if(linkName1 != "")
            tvCategoryView_1.text = linkName1
        else
            tvCategoryView_1.text = nameItem[0]

        layout_1.setOnClickListener {
            categoryAction?.action(nameItem[0])
        }

        // Names beyond the second are ignored.
        if(nameItem.size > 1){
            val linkName2 = nameToScreenName(nameItem[1])
            if(linkName2 != "")
                tvCategoryView_2.text = linkName2
            else
                tvCategoryView_2.text = nameItem[1]

            layout_2.visibility = View.VISIBLE
            layout_2.setOnClickListener {
                categoryAction?.action(nameItem[1])
            }
        }else {
            // INVISIBLE keeps the second slot's space. The empty listener replaces the one from an
            // earlier binding, so a recycled view no longer fires a stale name.
            layout_2.visibility = View.INVISIBLE
            layout_2.setOnClickListener {

            }
        }
    }

    /**
     * Linear search that returns the screen name at the first index where categoryNameList
     * matches. It returns an empty string when the name is absent or the screen-name list is too
     * short. Example: names [a, b] with screen names [A] gives A for a and an empty string for b.
     */
    private fun nameToScreenName(name: String): String{
        var i = -1
        var found = false
        val it = categoryNameList.iterator()
        while(it.hasNext()){
            i++
            if(name == it.next()) {
                found = true
                break
            }
        }
        // no matching name
        if(!found) i = -1
        if(i >= 0 && i < categoryScreenNameList.size)
            return categoryScreenNameList[i]
        return ""
    }
}
