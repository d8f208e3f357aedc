/*
 * JSON response handler whose success callback does nothing at all.
 */
package com.ss.android.evvidex.detail.controller

import platform.http.responsehandler.SimpleJsonResponseHandler

class VideoDetailActivityResponseHandler : SimpleJsonResponseHandler() {

    override fun success() {
    }
}
