/*
 * Read-only view of the media selection and its mode flags, implemented by LocalMediaSelectHelper.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.entity.MediaItem

interface LocalMediaSelectListHolder {
    fun getLocalSelectMediaList(): ArrayList<MediaItem>
    fun videoSelected(): Boolean
    fun photoSelected(): Boolean
    fun canSelectMore(): Boolean
}
