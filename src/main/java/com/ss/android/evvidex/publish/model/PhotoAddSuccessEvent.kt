package com.ss.android.evvidex.publish.model

/**
 * 添加组图成功
 */
class PhotoAddSuccessEvent {

}
