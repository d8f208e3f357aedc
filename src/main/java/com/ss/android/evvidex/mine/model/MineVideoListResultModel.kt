package com.ss.android.evvidex.mine.model

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.detail.model.VideoListResultModel
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
class MineVideoListResultModel : VideoListResultModel(), Serializable {
    /**
     * JvmField exposes this as a plain public field, with no getter or setter.
     */
    @JvmField
    var videoItemList: ArrayList<ArrayList<VideoCard>> = ArrayList()
}
