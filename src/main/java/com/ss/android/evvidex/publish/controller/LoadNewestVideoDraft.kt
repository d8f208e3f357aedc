/*
 * Rx source that emits one value, the newest video draft for the current AccountManager.userId,
 * read on the subscribing thread.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity

import rx.Observable
import rx.Subscriber

internal object LoadNewestVideoDraft : Observable.OnSubscribe<PublishVideoDraftEntity> {
    override fun call(subscriber: Subscriber<in PublishVideoDraftEntity>) {
        subscriber.onNext(PublishDraftDBManager.getNewestVideoDraft(AccountManager.userId))
    }

}
