/*
 * Pages through a version tip's image contents. setTabList replaces the list and getCount reports
 * its size. getView builds a FunctionTipViewHolder for a page and stores it in the view's tag, so
 * a recycled view brings its holder back.
 */
package com.ss.android.evvidex.common.dialog.model

import android.view.View
import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter
import com.ss.android.evvidex.common.dialog.view.FunctionTipViewHolder
import com.ss.android.evvidex.main.model.VersionFunctionModel
import platform.http.PageLifecycle

class VersionTipPagerAdapter(val pageLifecycle: PageLifecycle) : BasePagerAdapter() {

    var imageContents = ArrayList<VersionFunctionModel.ImageContent>()

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter.
     */
    fun setTabList(mImageContentList: ArrayList<VersionFunctionModel.ImageContent>) {
        imageContents.clear()
        imageContents.addAll(mImageContentList)
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Every page gets the same dot title, whatever its position.
        return "●" //替换文字
    }

    override fun getCount(): Int {
        return imageContents.size
    }

    override fun getView(convertView: View?, position: Int): View {
        // For a recycled view, the holder from its tag is returned as is; it is not bound to the
        // content at this position.
        val holder: FunctionTipViewHolder =  if(convertView == null){
            val content = imageContents[position]
            val newHolder = FunctionTipViewHolder.make(content, pageLifecycle)
            newHolder.getItemView().tag = newHolder
            newHolder
        }else{
            convertView.tag as FunctionTipViewHolder
        }
        return holder.getItemView()
    }
}
