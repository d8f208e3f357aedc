package com.ss.android.evvidex.publish.adjust.filters

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup

/**
 * The filter chain of one edited picture: look filters first, then the adjust filters, drawn one
 * after another.
 */
class TCGPUImageFilterGroup : GPUImageFilterGroup()
