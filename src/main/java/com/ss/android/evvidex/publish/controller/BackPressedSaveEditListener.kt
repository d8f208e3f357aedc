/*
 * Handles the two buttons of the save-or-discard draft dialog on the publish page. Saving writes
 * the draft on an IO thread, shows a toast, posts a finish event and logs the click. Either choice
 * closes the activity with its exit transition.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.model.ActivityFinishEvent

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BackPressedSaveEditListener (private val activity: PublishVideoActivity): SaveEditDraftDialogFragment.SaveEditDraftDialogListener {
    override fun saveEdit() {
        Observable.create(Observable.OnSubscribe<Unit> {
            activity.saveVideoDraft()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SaveEditDoneAction)
        // This and the steps below run at once on the calling thread, without waiting for the
        // IO-thread save above to finish.
        ToastUtils.showCenterNormalToast("草稿保存成功")
        EventBus.getDefault().post(ActivityFinishEvent(true))
        PublishVideoLogHelper.publishClick("save_draft")
        activity.finish()
        activity.finishTransition()
    }

    override fun abandonEdit() {
        PublishVideoLogHelper.publishClick("delete_draft")
        activity.finish()
        activity.finishTransition()
    }
}
