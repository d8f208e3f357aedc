/*
 * Runs the stored callback only when the action receives false; a true value does nothing.
 */
package com.ss.android.evvidex.publish.controller

import platform.util.action.Action1

class AntBlockUserInfoDialogAction<T>(val callback: () -> Unit) : Action1<Boolean> {

    override fun action(it: Boolean) {
        if (!it) {
            callback()
        }
    }
}
