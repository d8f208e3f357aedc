/*
 * Handles the site JSON response by copying the site's name, icon, owner tags, verified flag and
 * moment album flag into the account store. A response with no site changes nothing.
 */
package com.ss.android.evvidex.main.controller

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.mine.model.SiteResultModel
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class SiteResultHandler() : JsonResponseHandler<SiteResultModel>() {

    override fun success(data: SiteResultModel) {
        data.site?.let {
            AccountManager.instance().modify("user_name", it.name)
            AccountManager.instance().modify("user_icon", it.iconUrl)
            AccountManager.instance().modifyOwnerTags(it.ownerTag)
            AccountManager.instance().modify("verified", it.verified)
            AccountManager.instance().momentOpen = it.momentAlbum
            val extraInfo = AccountManager.instance().extraInfo
            // A missing rewards object counts as no reward. extraInfo is read, changed and then
            // written back whole through modifyExtraInfo.
            extraInfo.rewardState = it.rewards?.reward ?: false
            AccountManager.instance().modifyExtraInfo(extraInfo)
        }
    }

    override fun failed(r: FailedResult) {
        // Failures are only marked handled, and the stored account fields stay as they were.
        r.setIsHandled(true)
    }
}
