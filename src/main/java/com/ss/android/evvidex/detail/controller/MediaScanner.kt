package com.ss.android.evvidex.detail.controller

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/**
 * Tells the media store about new files, so the gallery shows them. Scanning starts on
 * construction.
 */
class MediaScanner(context: Context, files: List<File>) {

    init {
        MediaScannerConnection.scanFile(context.applicationContext, files.map { it.absolutePath }.toTypedArray(), null, null)
    }
}
