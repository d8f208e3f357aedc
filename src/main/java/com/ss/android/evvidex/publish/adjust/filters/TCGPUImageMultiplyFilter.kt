package com.ss.android.evvidex.publish.adjust.filters

import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter

/**
 * Multiplies the picture with a texture (the bitmap given to setBitmap), as the framed filters do.
 */
class TCGPUImageMultiplyFilter : GPUImageMultiplyBlendFilter()
