/*
 * Serializable holder of circle-picking state: fetched recommendations, those still unpicked, and
 * the picked and disabled circle names.
 */
package com.ss.android.evvidex.publish.circle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import platform.android.util.ToastUtils

/**
 * 选择圈子相关的传参 Bean
 */
@KeepClassAndMembers
class PickCircleParam : Serializable {


    /**
     * 表示是否获取了推荐话题列表
     */
    var hasGetRecommendData = true

    /**
     * 未被选中的剩余推荐圈子
     */
    var leftRecommendCircles: ArrayList<String> = ArrayList()


    /**
     * 获取的推荐话题列表
     */
    var originRecommendCircles: ArrayList<TagModel> = ArrayList()

    /**
     * 用户已选中的圈子
     */
    var selectedCircles: ArrayList<String> = ArrayList()

    fun showExceedToast() {
        ToastUtils.show(R.string.can_select_only_three_circles)
    }

    /**
     * Adds tag only while fewer than three circles are picked; at three it shows the limit toast
     * and returns false. Duplicates are not checked.
     */
    fun appendToSelected(tag: String): Boolean {
        if (selectedCircles.size < 3) {
            selectedCircles.add(tag)
            return true
        } else {
            showExceedToast()
        }
        return false
    }

    /**
     * 不可选的圈子
     */
    var disableCircles: ArrayList<String> = ArrayList()

}
