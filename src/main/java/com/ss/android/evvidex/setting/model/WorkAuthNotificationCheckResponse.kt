/*
 * Holds the three flags returned by the work authorization notification check, each false unless
 * set.
 */
package com.ss.android.evvidex.setting.model

import java.io.Serializable

class WorkAuthNotificationCheckResponse : Serializable {
    var authorization: Boolean = false
    var noticeDelivery: Boolean = false
    var whiteList: Boolean = false
}
