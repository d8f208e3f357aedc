/*
 * Integer constants for a socket service id and three socket method codes.
 */
package com.ss.android.evvidex.main.live

object WebSocketMethods {
    const val SOCKET_SERVICE_FIRST = 20012
    const val SOCKET_METHODS_REFRESH_LIVE = 1
    const val SOCKET_METHODS_TASK_TOAST = 2
    const val SOCKET_METHODS_HOME_FOLLOW = 4
}
