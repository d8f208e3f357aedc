/*
 * Handles the blog authorisation response. On success it stores the returned authorised picture
 * count in the account's gallery info, saves it back, broadcasts it on the default EventBus and
 * refreshes the auth info. end then resumes the waiting coroutine.
 */
package com.ss.android.evvidex.publish.submit

import com.ss.android.evvidex.comment.eventbus.BlogAuthSuccessEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.tuku.auth.model.AuthBlogResultModel
import de.greenrobot.event.EventBus
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import unnamed.AuthInfoRefresher

class AuthBlogHandler(private val continuation: Continuation<Unit>) : JsonResponseHandler<AuthBlogResultModel>() {

    override fun success(data: AuthBlogResultModel) {
        val galleryInfo = AccountManager.instance().galleryInfo
        galleryInfo.authCount = data.authPicCount
        AccountManager.instance().modifyPhotoGalleryInfo(galleryInfo)
        // The event carries the count just saved, so subscribers see the same value that
        // AccountManager holds.
        EventBus.getDefault().post(BlogAuthSuccessEvent(galleryInfo.authCount))
        AuthInfoRefresher.refresh(null)
    }

    override fun end(iResult: IResult) {
        super.end(iResult)
        continuation.resume(Unit)
    }
}
