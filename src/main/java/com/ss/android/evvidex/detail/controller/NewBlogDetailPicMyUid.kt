/*
 * Returns the current account's user id, reading it from AccountManager on each call.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.app.AccountManager

internal object NewBlogDetailPicMyUid : () -> String {
    override fun invoke(): String {
        return AccountManager.userId
    }
}
