package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity
import rx.Observable
import rx.Subscriber

/**
 * Emits the newest photo draft for the current account in a single onNext, and never calls
 * onCompleted or onError.
 */
object NewestPhotoDraftOnSubscribe : Observable.OnSubscribe<PublishVideoDraftEntity> {

    override fun call(t: Subscriber<in PublishVideoDraftEntity>) {
        val entity = PublishDraftDBManager.getNewestPhotoDraft(AccountManager.userId)
        t.onNext(entity)
    }

}
