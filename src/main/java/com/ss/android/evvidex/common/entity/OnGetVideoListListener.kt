/*
 * Callback that receives a MediaBucket list and is bound to a FragmentActivity.
 */
package com.ss.android.evvidex.common.entity

import androidx.fragment.app.FragmentActivity

abstract class OnGetVideoListListener(val activity: FragmentActivity) {
    abstract fun onGetVideoList(bucketList: List<MediaBucket>)
}
