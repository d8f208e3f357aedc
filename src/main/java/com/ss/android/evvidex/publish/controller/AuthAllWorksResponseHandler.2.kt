package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.tuku.auth.model.AuthBlogResultModel

import de.greenrobot.event.EventBus

import platform.http.responsehandler.JsonResponseHandler

/**
 * Stores the returned authorised-picture count on the cached gallery info, then tells listeners
 * and refreshes the gallery info from the server.
 */
class AuthAllWorksResponseHandler : JsonResponseHandler<AuthBlogResultModel>() {
        override fun success(data: AuthBlogResultModel) {
            val info = AccountManager.instance().galleryInfo
            info.authCount = data.authPicCount
            // Saved before the event is posted, so subscribers reading AccountManager see the new
            // count.
            AccountManager.instance().modifyPhotoGalleryInfo(info)
            EventBus.getDefault().post(
                BlogAuthSuccessEvent(
                    info.authCount
                )
            )
            MainHttpAgent.getAndUpdatePhotoGalleryUserInfo(null)
        }
    }
