/*
 * Describes where a page was opened from and carries that origin between screens. newBundle and
 * newIntent write the current page name and content id under fixed keys, and readRefer and
 * readReferContentId read them back on the receiving side, returning an empty string when the
 * bundle or key is missing. newRefer wraps plain values in an anonymous PageRefer.
 */
package com.ss.android.evvidex.common.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle

interface PageRefer {
    val pageRefer: String
    val pageName: String
    val activityContext: Activity?
    val referContentId: String
}

internal const val KEY_PAGE_REFER = "referer"
internal const val KEY_REFER_CONTENT_ID = "referer_content_id"

fun PageRefer.newBundle(): Bundle {
    return Bundle().also {
        // The sender's pageName, not its pageRefer, is stored, so the next page's referrer is this
        // page.
        it.putString(KEY_PAGE_REFER, this.pageName)
        it.putString(KEY_REFER_CONTENT_ID, this.referContentId)
    }
}

fun PageRefer.newIntent(): Intent {
    return Intent().also {
        it.putExtra(KEY_PAGE_REFER, this.pageName)
        it.putExtra(KEY_REFER_CONTENT_ID, this.referContentId)
    }
}

fun readRefer(extra: Bundle?): String {
    return extra?.getString(KEY_PAGE_REFER) ?: ""
}

fun readReferContentId(extra: Bundle?): String {
    return extra?.getString(KEY_REFER_CONTENT_ID) ?: ""
}

fun newRefer(pPageName: String, pRefer: String, pActivityContext: Activity?, pReferContentId: String = ""): PageRefer {
    return object : PageRefer {
        override val pageRefer: String
            get() = pRefer

        override val pageName: String
            get() = pPageName

        override val activityContext: Activity?
            get() = pActivityContext

        override val referContentId: String
            get() = pReferContentId
    }
}
