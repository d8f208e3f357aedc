/*
 * Defines field values for certificate-card clicks and share sources, and reports a block click as
 * a v3 event.
 */
package com.ss.android.evvidex.common.applog

import org.json.JSONException
import org.json.JSONObject

/**
 * antCertificate
 */
object AntCertificateLogHelper : BaseLogHelper() {
    const val ANT_CERTIFICATE_CLICK_FORMAL_CARD = "office_card"
    const val ANT_CERTIFICATE_CLICK_ABOUT_BLOCK = "about_block"


    const val ANT_CERTIFICATE_SHARE_CARD_FROM_PIC_DETAIL = "picdetail"
    const val ANT_CERTIFICATE_SHARE_CARD_FROM_CONTRIBUTION = "contribution"
    const val ANT_CERTIFICATE_SHARE_CARD_FROM_MESSAGE = "message"
    const val ANT_CERTIFICATE_SHARE_CARD_FROM_FEED = "feed"
    const val ANT_CERTIFICATE_SHARE_CARD_FROM_PUSH = "push"


    /**
     * 点击前置交互模块
     */
    fun blockClick(fromWhere: String) {
        val param = JSONObject()
        try {
            // The given source string goes unchecked into block_sharecard.
            param.put("block_sharecard", fromWhere)
        } catch (e: JSONException) {

        }
        // The event is logged even if the put failed, in which case the params are empty.
        logV3("block_click", param)
    }
}
