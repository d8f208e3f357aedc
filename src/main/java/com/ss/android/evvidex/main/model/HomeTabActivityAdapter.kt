/*
 * Binds a list of HomeTabItemModel entries to two kinds of rows in a multi-type RecyclerView
 * adapter. Each item's type picks the holder in onCreateDefViewHolder and the branch in convert. A
 * row is filled only when the holder's class matches that type and the matching model field is
 * non-null. The PageLifecycle given at construction is passed to every image update and clear,
 * linking row images to the page.
 */
package com.ss.android.evvidex.main.model

import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.main.view.CompetitionPolymerizationHolder
import com.ss.android.evvidex.main.view.HomeTabActivityHolder

import platform.http.PageLifecycle

class HomeTabActivityAdapter(private val pageLifecycle: PageLifecycle) : BaseMultiItemQuickAdapter<HomeTabItemModel, BaseViewHolder>(arrayListOf()) {


    /**
     * Releases the image bound to R.id.item_image through ImageLoaderUtils before the holder is
     * reused. Rows without that view are skipped by the null check.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.getView<ImageView>(R.id.item_image)?.also {
            ImageLoaderUtils.clearView(pageLifecycle, it.context, it)
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // Type 0, an item with neither model set, falls through to the library's default holder,
        // and convert then leaves it untouched.
        return when(viewType){
            HomeTabItemModel.TYPE_COMMON_ITEM -> HomeTabActivityHolder(getItemView(R.layout.item_home_tab_activity, parent))
            HomeTabItemModel.TYPE_COMPETITION_POLYMERIZATION -> CompetitionPolymerizationHolder(getItemView(R.layout.item_competition_polymerization, parent))
            else -> super.onCreateDefViewHolder(parent, viewType)
        }
    }

    override fun convert(helper: BaseViewHolder?, item: HomeTabItemModel?) {
        if (helper == null || item == null){
            return
        }
        when(item.type) {
            HomeTabItemModel.TYPE_COMMON_ITEM -> {
                val holderOut = helper
                if (holderOut is HomeTabActivityHolder && item.eventModel != null) {
                    holderOut.update(pageLifecycle, item.eventModel!!)
                }
            }
            HomeTabItemModel.TYPE_COMPETITION_POLYMERIZATION -> {
                val holderOut = helper
                if (holderOut is CompetitionPolymerizationHolder && item.competitionListModel != null){
                    holderOut.updateItem(item.competitionListModel!!, pageLifecycle)
                }
            }
        }
    }


}
