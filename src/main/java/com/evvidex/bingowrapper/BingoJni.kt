/*
 * Wraps native calls that take bitmaps and return a float array; loading this class loads the
 * native library once, and a load failure is only printed, not thrown.
 */
package com.evvidex.bingowrapper

import android.graphics.Bitmap

class BingoJni {
    companion object {
        init {
            try {
                System.loadLibrary("bingowrapper")
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    external fun setSourceBitmap(source: Bitmap)
    external fun setMaskBitmap(mask: Bitmap)
    external fun setReferBitmap(refer: Bitmap)
    external fun initColorTransfer()
    external fun doColorTransfer(): FloatArray
}
