package com.ss.android.evvidex.mine.model

import com.ss.android.evvidex.common.model.bean.PostCard

//图片在列表阅读时有滚动其他的图片被选中，需要记录相关信息
class FeedBannerPicPosChangeModel(var postCard: PostCard, var imgId: String, var needRecheck: Boolean = false)
