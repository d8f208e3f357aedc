/*
 * Fetches icons for items whose toastType is "icon" and caches each decoded bitmap in the
 * fragment's mCommonFuncBubbleIconMap, keyed by the item name.
 */
package com.ss.android.evvidex.mine.home

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.common.util.BitmapUtil
import com.ss.android.evvidex.mine.home.template.UserTemplateClickItem

// Downloads missing bubble icons in the background, then refreshes the bubbles on the UI thread.
internal class ToastIconDownloadTask(internal val fragment: MainUserFragment, private val funcs: ArrayList<UserTemplateClickItem>) : Runnable {
    override fun run() {
        funcs.forEach { func ->
            if (func.toastType == "icon") {
                val url = func.toastIconUrl
                // Items with a blank URL or a blank name are skipped, because the name is the
                // cache key.
                if (!url.isNullOrBlank()) {
                    val funcName = func.name
                    if (!funcName.isNullOrBlank()) {
                        val icon = fragment.mCommonFuncBubbleIconMap[func.name!!]
                        // A cached bitmap that has been recycled counts as missing and is fetched
                        // again.
                        if (icon == null || icon.isRecycled) {
                            // Errors from the download or the decode are caught for each item, so
                            // one failed icon does not stop the rest.
                            try {
                                // get() blocks until the download finishes, so run() must be
                                // called off the UI thread.
                                val iconFile = GlideApp.with(fragment).download(func.toastIconUrl)
                                        .submit()
                                        .get()
                                if (iconFile != null && iconFile.exists()) {
                                    val iconFilePath = iconFile.absolutePath
                                    val iconBitmap = BitmapUtil.readBitmapFromFileDescriptor(iconFilePath)
                                    iconBitmap?.let { fragment.mCommonFuncBubbleIconMap[func.name!!] = it }
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
        // The refresh is posted even when nothing was fetched. It is skipped if the fragment has
        // no activity or the activity is finishing.
        if (null != fragment.activity && !fragment.activity!!.isFinishing) {
            fragment.activity!!.runOnUiThread(ToastIconRefreshRunnable(this))
        }
    }
}
