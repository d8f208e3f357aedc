/*
 * Shows an equipment tag page with three tabs, a title and a header filled from a single
 * equipment-info request. getDetail fetches the info, success passes it to updateTagInfo, and end
 * always hands the result to handleDetailResult. Follow, new-post and edit controls are hidden,
 * and time spent on the page is logged on pause.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.feed.view.BaseFeedViewHolder
import com.ss.android.evvidex.topic.model.EquipmentInfoModel
import com.ss.android.evvidex.topic.model.TagHttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

@PageName("page_equip_details")
class EquipmentPageFragment : BaseTagPageFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragments("common")
    }

    override fun getDetail(tagId: String) {
        // The handler ties itself to this fragment through lifecycle(), and end runs after every
        // response, whether it succeeded or failed.
        TagHttpAgent.getEquipmentInfo(tagId, object : JsonResponseHandler<EquipmentInfoModel>() {
            override fun success(data: EquipmentInfoModel) {
                updateTagInfo(data)
            }

            override fun lifecycle(): PageLifecycle? {
                return this@EquipmentPageFragment
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                handleDetailResult(iResult, this@EquipmentPageFragment)
            }
        })
    }

    override fun genTabList(): ArrayList<String> {
        // The tab labels are added in this order (hottest, newest, introduction), and that order
        // is the order the tabs appear in.
        return arrayListOf<String>().apply {
            add("最热")
            add("最新")
            add("介绍")
        }
    }

    /**
     * Each access builds a new listener, and only the equipment name is supplied; the other tag
     * kinds always return null.
     */
    override val belongCircleTagListener: BaseFeedViewHolder.BelongCircleTagListener get() {
        return object : BaseFeedViewHolder.BelongCircleTagListener {
            override fun equipmentTagName(): String? {
                return mTagName
            }

            override fun commonTagName(): String? {
                return null
            }


            override fun eventTagName(): String? {
                return null
            }

            override fun topicTagName(): String? {
                return null
            }
        }
    }

    override fun initTagRelateView() {
        mTitlebarFollowTv.visibility = View.GONE
        mNewPostIv.visibility = View.GONE
        editIconScroll.visibility = View.GONE
    }

    private fun updateTagInfo(data: EquipmentInfoModel) {
        // the title shows the first non-empty equipment name
        mTitlebarTitle.text = data.equipName?.filter {
            it.isNotEmpty()
        }?.firstOrNull()
        mHeaderView.update(this, data)
    }

    override fun onPause() {
        super.onPause()
        // Logs the time spent on the page, from mStartTime with mReferer, each time the fragment
        // pauses.
        StayPageLogHelper.stayPageFragment(this, mStartTime, mReferer, "")
    }
}
