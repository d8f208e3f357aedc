/*
 * Posted from PublishSubmitHandler.end to dismiss the fragment's publish progress dialog.
 */
package com.ss.android.evvidex.contribution.controller

class PublishEndTask(private val handler: PublishSubmitHandler) : Runnable {
    override fun run() {
        handler.submitStep.volumeStep.fragment.dismissPublishProgressDialog()
    }
}
