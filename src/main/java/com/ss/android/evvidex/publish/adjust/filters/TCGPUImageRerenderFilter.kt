package com.ss.android.evvidex.publish.adjust.filters

import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter

/**
 * Re-renders the picture through a filter's lookup table (the bitmap given to setBitmap).
 */
class TCGPUImageRerenderFilter : GPUImageLookupFilter()
