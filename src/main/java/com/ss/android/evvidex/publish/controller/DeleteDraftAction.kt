/*
 * Runs as the delete choice of the draft dialog: passes the draft to
 * PublishDraftDBManager.deleteDraft on the cached thread pool, then logs the click without waiting
 * for that work.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity

import platform.util.action.Action0

internal class DeleteDraftAction(private val entity: PublishVideoDraftEntity) : Action0 {

    override fun action() {
        EvviDexMethod.getCachedThreadPool().execute { PublishDraftDBManager.deleteDraft(entity) }
        ButtonClickLogHelper.clickDialogBtn("delete_draft")
    }
}
