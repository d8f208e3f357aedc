/*
 * Writes the downloaded zone codes text to the given path as UTF-8; a null body writes nothing.
 */
package com.ss.android.evvidex.main.controller

import com.ss.android.evvidex.common.util.FileUtil
import platform.http.responsehandler.SimpleStringResponseHandler

class ZoneCodesHandler(val path: String) : SimpleStringResponseHandler() {
    override fun success(data: String?) {
        data?.let {
            FileUtil.writeFileWithCharset(path, it, Charsets.UTF_8.name())
        }
    }
}
