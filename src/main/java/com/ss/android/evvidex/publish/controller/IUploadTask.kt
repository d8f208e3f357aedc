/*
 * Contract for an upload job: execute starts it, and cancel returns a Boolean.
 */
package com.ss.android.evvidex.publish.controller

interface IUploadTask {
    fun execute()

    fun cancel(): Boolean
}
