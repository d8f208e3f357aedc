package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.util.Utils

/**
 * The clipboard and the folder that saved pictures go to.
 */
object ClipboardUtils {

    /**
     * Creates the picture folder ahead of the first save, when storage allows it.
     */
    @JvmStatic
    fun init() {
        EvviDexMethod.getLargeImageFileDir(true)
    }

    /**
     * The picture folder; with permitNull, null when it can't be created, else the app's cache
     * folder for large images instead.
     */
    @JvmStatic
    fun getStorageDir(permitNull: Boolean): String? = EvviDexMethod.getLargeImageFileDir(permitNull)

    @JvmStatic
    fun copyText(text: String?): Boolean = Utils.clipCopy(text)
}
