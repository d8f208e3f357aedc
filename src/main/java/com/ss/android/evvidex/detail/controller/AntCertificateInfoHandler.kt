/*
 * Takes the JSON reply of a ledger status request for one image and, when the status qualifies,
 * refreshes the detail page's certificate group and marks that image certificated.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.antcertificate.model.LedgerStatusResultModel
import com.ss.android.evvidex.common.entity.ImageEntity

import platform.http.responsehandler.JsonResponseHandler

class AntCertificateInfoHandler(
    private val entity: ImageEntity,
    private val activity: NewPicBlogPicDetailActivity
) : JsonResponseHandler<LedgerStatusResultModel>() {

    override fun success(data: LedgerStatusResultModel) {
        // Only the value 3 triggers both updates; any other status leaves the view and the entity
        // unchanged.
        if (data.ledgerStatus == 3) {
            activity.contentV.updateAntCertificateGroup()
            entity.isCertificated = true
        }
    }
}
