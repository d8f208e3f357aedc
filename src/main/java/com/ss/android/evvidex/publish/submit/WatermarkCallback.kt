/*
 * Resumes the submit coroutine once watermarking ends. On finish it destroys the helper's editor,
 * passes the constructor's file to MediaScanner and resumes. On error it fails the coroutine with
 * type 1 and an empty message.
 */
package com.ss.android.evvidex.publish.submit

import android.util.Log
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.service.VideoWatermarkCreateHelper
import com.ss.android.evvidex.common.service.WatermarkCreateListener
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.internal.Ref
import com.ss.android.evvidex.detail.controller.MediaScanner

class WatermarkCallback(private val ref: Ref.ObjectRef<VideoWatermarkCreateHelper?>, private val file: File, private val continuation: Continuation<Unit>): WatermarkCreateListener {
    override fun onProgress() {
    }

    override fun onFinish(outputPath: String) {
        Log.i("createWaterVideo", "submit")
        // ref.element may be null, and then the editor step is skipped.
        ref.element?.destroyVEEditor()
        val appContext = EvviDexApplication.instance().applicationContext
        val broadFiles = arrayListOf<File>()
        broadFiles.add(file)
        MediaScanner(appContext, broadFiles)
        continuation.resume(Unit)
    }

    override fun onError() {
        // VideoProcessCallback also uses type 1, so the error type alone cannot tell the two
        // failures apart.
        continuation.resumeWithException(BeatSubmitVideoTask.SubmitVideoErrorException(1, ""))
    }
}
