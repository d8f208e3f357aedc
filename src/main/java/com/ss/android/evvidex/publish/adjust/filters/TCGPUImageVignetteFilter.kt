package com.ss.android.evvidex.publish.adjust.filters

import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter

/**
 * Darkens the corners: 0 leaves the picture as it is, larger values move the dark ring inwards.
 */
class TCGPUImageVignetteFilter : GPUImageVignetteFilter() {
    fun setVignette(amount: Float) {
        // The farthest corner lies about 0.71 from the centre, so a start of 0.75 shows nothing.
        val start = 0.75f - amount * 3f
        setVignetteStart(start)
        setVignetteEnd(start + 0.5f)
    }
}
