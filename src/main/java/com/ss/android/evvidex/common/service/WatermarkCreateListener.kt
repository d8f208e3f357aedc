/*
 * Callbacks for watermark creation: progress, finish with output path, error.
 */
package com.ss.android.evvidex.common.service

public interface WatermarkCreateListener {
    fun onProgress()
    fun onFinish(outputPath:String)
    fun onError()
}
