package com.ss.android.evvidex.lorriren.home.cloud

import android.content.Context
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.publish.controller.PhotoPublishConsts
import platform.util.action.Action1
import java.io.File

/**
 * Makes the cloud-album photos at these local paths the selection (empty paths are skipped, sizes
 * are read from the files) and hands it to callback.
 */
fun PhotoSelectedPram.fromLocalPath(context: Context, paths: List<String?>, callback: Action1<PhotoSelectedPram>) {
    selectPhotoList = paths.filter { !it.isNullOrEmpty() }.map { path ->
        val bounds = PhotoPublishConsts.decodeBitmap(path!!)
        PhotoUpImageItem().apply {
            filePath = path
            fileSize = File(path).length()
            width = bounds.outWidth
            height = bounds.outHeight
        }
    }
    callback.action(this)
}
