package com.ss.android.evvidex.mine.model

import com.ss.android.evvidex.common.model.bean.SiteCard
import java.io.Serializable

/**
 *  描述 站点卡片列表响应实体
 */
class SiteCardListModel(val sites: List<SiteCard> = mutableListOf<SiteCard>()) : Serializable
