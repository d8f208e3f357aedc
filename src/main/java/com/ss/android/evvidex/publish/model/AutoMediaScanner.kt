package com.ss.android.evvidex.publish.model

import android.content.Context
import com.ss.android.evvidex.detail.controller.MediaScanner
import java.io.File

/**
 * Makes saved files show up in the gallery: the scan starts on construction.
 */
class AutoMediaScanner(context: Context, files: List<File>) {
    init {
        MediaScanner(context, files)
    }
}
