/*
 * Runs as an RxJava map step that deletes the folder at filePath and ignores the emitted string.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.util.FileUtil

import rx.functions.Func1

internal class ClearFileCacheDelete(private val filePath: String) : Func1<String?, Unit?> {
    override fun call(s: String?) {
        FileUtil.deleteFolderFile(filePath, false)
    }
}
