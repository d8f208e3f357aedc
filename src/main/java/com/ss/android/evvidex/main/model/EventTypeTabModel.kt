package com.ss.android.evvidex.main.model

//活动筛选类型
class EventTypeTabModel(val type: String, val text: String)
