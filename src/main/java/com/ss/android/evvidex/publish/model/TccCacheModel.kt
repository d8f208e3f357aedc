/*
 * Plain holder of a tcc name with its background and watermark image lists.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.common.entity.PhotoUpImageItem

class TccCacheModel(val tccName: String, val bgList: List<PhotoUpImageItem>, val waterMarkList: List<PhotoUpImageItem>) {

}
