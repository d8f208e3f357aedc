/*
 * Handles a successful all-works authorization response. It writes the returned authorized-picture
 * count into the account's gallery info and saves it. It then posts the new count on the event bus
 * and asks for the gallery user info to be fetched again.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.tuku.auth.model.AuthBlogResultModel
import de.greenrobot.event.EventBus
import platform.http.responsehandler.JsonResponseHandler

class AuthAllWorksResponseHandler: JsonResponseHandler<AuthBlogResultModel>() {
    override fun success(data: AuthBlogResultModel) {
        val accountGalleryInfo = AccountManager.instance().galleryInfo
        accountGalleryInfo.authCount = data.authPicCount
        AccountManager.instance().modifyPhotoGalleryInfo(accountGalleryInfo)
        EventBus.getDefault().post(BlogAuthSuccessEvent(accountGalleryInfo.authCount))
        MainHttpAgent.getAndUpdatePhotoGalleryUserInfo(null)
    }
}
