package com.ss.android.evvidex.account.model

/**
 * 个性化推荐开关状态改变
 */
class PersonalProtectRecommendChangeEvent {
}
