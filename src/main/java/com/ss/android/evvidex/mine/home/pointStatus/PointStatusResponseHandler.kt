/*
 * Typed base for point status JSON handlers that adds no members.
 */
package com.ss.android.evvidex.mine.home.pointStatus

import platform.http.responsehandler.JsonResponseHandler

abstract class PointStatusResponseHandler<T> : JsonResponseHandler<T>() {

}
