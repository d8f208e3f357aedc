/*
 * Topic version of the tag page fragment. It reports "page_theme" as the page name for itself and
 * its tabs, hides both share icons, and forces the tag type to "common" before the base builds
 * tabs. It offers two tabs, hottest and newest, and never treats the tag as a circle. The publish
 * entry opens with the topic name preselected.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.topic.model.TagInfoModel

import platform.android.extension.setVisible

@PageName("page_theme")
class NewTopicPageFragment : TagPageFragment() {
    companion object {
        fun make(bundle: Bundle): NewTopicPageFragment {
            val fragment = NewTopicPageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override val pageName: String get() {
        return "page_theme"
    }

    override fun getTabFragmentPageName(): String {
        return pageName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe calls skip either icon when its id is not in this layout.
        view.findViewById<ImageView>(R.id.tag_list_title_iv_share_icon)?.setVisible(false)
        view.findViewById<View>(R.id.tag_list_title_iv_share_icon_scroll)?.setVisible(false)
    }

    override fun startCirclePublishView() {
        val tagInfoModel = mTagInfoModel
        // Nothing is shown until the tag info has loaded into mTagInfoModel.
        if(tagInfoModel == null){
            return
        }
        val photoSelectedParam = PhotoSelectedPram()
        val tagName = tagInfoModel.tagName
        // An empty tag name opens the publish entry with no topic preselected.
        if(!TextUtils.isEmpty(tagName)){
            photoSelectedParam.topicList.add(tagName)
        }
        mCirclePublishEntryView?.setParams(photoSelectedParam)
        mCirclePublishEntryView?.show()
        PublishLogHelper.newTopicPageGoForPublish(pageName,pageRefer)

    }

    override fun showTabs(data: TagInfoModel, hasExcellent: Boolean, hasWellChosenWork: Boolean) {
        // The type is overwritten before super runs, so the base builds tabs for a "common" tag
        // whatever the model held.
        data.tagType = "common"
        super.showTabs(data,hasExcellent,hasWellChosenWork)
        // The header counts are set after super, from the same model.
        mHeaderView.updatePostCountAndPageViews(data.postCount,data.topicViews)
    }

    override fun genTabList(): ArrayList<String> {
        // The two tab titles mean "hottest" and "newest".
        return arrayListOf<String>("最热","最新")
    }

    override fun isCircle(tagInfoModel: TagInfoModel): Boolean {
        return false;
    }
}
