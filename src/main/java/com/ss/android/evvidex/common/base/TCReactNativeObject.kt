/*
 * Holds one GeckoClient that downloads five resource packages into a cache folder and serializes
 * update checks through a main-thread callback queue. initializeGecko builds the client. Each
 * later checkUpdate call queues its callback and starts a check only when none is running. All
 * queued callbacks run once the client reports the check done. Without a client, callbacks run at
 * once.
 */
package com.ss.android.evvidex.common.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import com.bytedance.ies.geckoclient.GeckoClient
import com.bytedance.ies.geckoclient.GeckoPackage
import com.ss.android.evvidex.common.rn.EvvidexGeckoListener
import java.io.File
import java.util.LinkedList

object TCReactNativeObject {
    const val PACKAGE_NAME_FEEDBACK = "feedback"
    const val PACKAGE_NAME_COURSE = "course"
    const val PACKAGE_NAME_VISION = "vision"
    const val PACKAGE_NAME_TAGS = "tags"
    const val PACKAGE_NAME_GROUPS = "groups"

    private fun buildGeckoPackage(bundleName: String): GeckoPackage {
        // Each package name gets an _android suffix, so course becomes course_android.
        return GeckoPackage(bundleName + "_android")
    }

    /**
     * Prefers the external cache directory and falls back to the internal one; returns null only
     * if both are null.
     */
    fun buildHotFixPath(context: Context): String? {
        val cacheDir =
            context.externalCacheDir
                ?: context.cacheDir
                ?: return null
        return cacheDir.absolutePath + File.separator + "gecko"
    }

    @SuppressLint("StaticFieldLeak")
    private var sInstance: GeckoClient? = null
    fun initializeGecko(context: Context) {
        try {
            // Any exception during setup is swallowed, leaving sInstance unchanged, so if it stays
            // null checkUpdate runs callbacks immediately.
            sInstance =
                GeckoClient.with(
                    context.applicationContext,
                    buildHotFixPath(context),
                    "gecko"
                ).setGeckoListener(EvvidexGeckoListener())
                    .addGeckoPackage(buildGeckoPackage(PACKAGE_NAME_COURSE))
                    .addGeckoPackage(buildGeckoPackage(PACKAGE_NAME_VISION))
                    .addGeckoPackage(buildGeckoPackage(PACKAGE_NAME_FEEDBACK))
                    .addGeckoPackage(buildGeckoPackage(PACKAGE_NAME_TAGS))
                    .addGeckoPackage(buildGeckoPackage(PACKAGE_NAME_GROUPS))
                    .create()
            // Success and failure alike clear the flag and drain the queue on the main looper.
            sInstance?.setOnCheckDoneListener(object : GeckoClient.OnCheckDoneListener {
                override fun onUpdateDone(succ: Boolean) {
                    mHandler.post(Runnable {
                        checkingUpdate = false
                        while (!mQueue.isEmpty()) {
                            // push adds to the front and poll takes from the front, so callbacks
                            // run newest first; null entries are skipped.
                            mQueue.poll()?.invoke()
                        }
                    })
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * True from the call that starts a check until onUpdateDone; while it is set, new calls only
     * queue.
     */
    var checkingUpdate = false
    private val mQueue = LinkedList<(() -> Unit)?>()
    private val mHandler = Handler(Looper.getMainLooper())

    @MainThread
    fun checkUpdate(channels: Array<String> = arrayOf(), callBack: (() -> Unit)? = null) {
        //使用队列，防止多次操作，对最后的结果视图的影响。
        if (sInstance != null) {
            mQueue.push(callBack)
            if (!checkingUpdate) {
                checkingUpdate = true
                // Only the channels of the call that starts the check are used; channels passed
                // while a check is running are ignored.
                sInstance!!.checkUpdate(*channels)
            }
        } else {
            callBack?.invoke()
        }
    }
}
