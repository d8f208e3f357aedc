/*
 * Runnable that passes one draft to PublishDraftDBManager.deleteDraft, so it can be submitted to a
 * thread pool.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.PublishVideoDraftEntity

internal class DeleteDraftRunnable(private val entity: PublishVideoDraftEntity) : Runnable {
    override fun run() {
        PublishDraftDBManager.deleteDraft(entity)
    }
}
