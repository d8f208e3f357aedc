/*
 * Runs the callback only when the permission result is true; otherwise it does nothing.
 */
package com.ss.android.evvidex.wallpaper.controller

internal class StoragePermissionAction(private val callback: () -> Unit) :
    (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            callback.invoke()
        }
    }
}
