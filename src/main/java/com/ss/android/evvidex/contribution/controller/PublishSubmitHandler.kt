/*
 * Response handler for the contribution submit request. It returns the fragment as its
 * PageLifecycle, which ties the request to that page. Both the success and end work are posted
 * through the fragment's mHandler, so the UI changes run on that handler's thread.
 */
package com.ss.android.evvidex.contribution.controller

import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.IResult

class PublishSubmitHandler(val submitStep: PublishSubmitStep) : SimpleJsonResponseHandler() {
    override fun lifecycle(): PageLifecycle? {
        return submitStep.volumeStep.fragment
    }

    override fun success() {
        submitStep.volumeStep.fragment.mHandler.post(PublishSuccessTask(this))
    }

    override fun end(result: IResult) {
        // The base handling runs before the dismiss task is posted.
        super.end(result)
        submitStep.volumeStep.fragment.mHandler.post(PublishEndTask(this))
    }
}
