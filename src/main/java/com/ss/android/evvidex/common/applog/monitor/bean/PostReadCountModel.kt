/*
 * Holds one read batch: the total reads recorded plus one count entry per post id.
 */
package com.ss.android.evvidex.common.applog.monitor.bean

class PostReadCountModel {
    @JvmField
    var amount = 0
    @JvmField
    var postCountList = ArrayList<PostCountModel>()

    class PostCountModel {
        @JvmField
        var postId: String? = null
        @JvmField
        var count = 0
    }
}
