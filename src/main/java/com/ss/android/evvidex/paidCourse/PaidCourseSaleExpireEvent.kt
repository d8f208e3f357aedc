package com.ss.android.evvidex.paidCourse

//付费课程促销过期事件
class PaidCourseSaleExpireEvent {
}
