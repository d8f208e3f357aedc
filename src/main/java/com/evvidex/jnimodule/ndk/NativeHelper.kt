/*
 * Forwards sky-segmentation calls to one SkyAnimation object, passing arguments and results
 * through unchanged. Callers reach it only through the lazily created instance, so every caller
 * shares the same SkyAnimation and whatever state it keeps, which the two flag getters read back.
 */
package com.evvidex.jnimodule.ndk

import android.graphics.Bitmap

import kotlin.LazyThreadSafetyMode

class NativeHelper private constructor(){
    val skyAnimation = SkyAnimation()

    companion object {
        // SYNCHRONIZED mode means concurrent first reads still build exactly one NativeHelper, and
        // the private constructor prevents any other copy.
        val instance: NativeHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NativeHelper()
        }
    }

    /**
     * 检查是否包含天空 contain
     * @param modelSkySegFilePath
     * @param sourceFilePath
     */
    fun checkImageHasSky(modelSkySegFilePath: String, sourceFilePath: String): Int {
        return skyAnimation.checkBitmapHasSky(modelSkySegFilePath, sourceFilePath)
    }

    /**
     * 检查是否包含天空 contain
     * @param modelSkySegFilePath
     * @param sourceBitmap
     */
    fun checkMemoryImageHasSky(modelSkySegFilePath: String, sourceBitmap:Bitmap): Int {
        return skyAnimation.checkMemoryBitmapHasSky(modelSkySegFilePath, sourceBitmap)
    }

    /**
     * Not stored here: each read asks the shared skyAnimation, so the value can differ between
     * reads.
     */
    val imageHasSky: Boolean
        get() = skyAnimation.hasSky

    val imageHasPerson: Boolean
        get() = skyAnimation.hasPerson

    /**
     * Both model paths may be null; they are forwarded unchanged, so null handling is left to
     * SkyAnimation.
     */
    fun getSkyReplaceSegmentBitmapFromMemory(skySegModelPath: String?, faceModelPath: String?, sourceBitmap: Bitmap): Bitmap? {
        return skyAnimation.getSkyReplaceSegmentBitmapFromMemory(skySegModelPath, faceModelPath, sourceBitmap)
    }

    fun getSkyReplaceSegmentBitmap(skySegModelPath: String?, faceModelPath: String?, imageSourcePath: String?): Bitmap? {
        return skyAnimation.getSkyReplaceSegmentBitmap(skySegModelPath, faceModelPath, imageSourcePath)
    }

    fun getPreviewBitmap(skySegModelPath: String?, faceModelPath: String?, imageSourcePath: String?, skyPath: String?, videoRect: IntArray,
                         foregroundRect: IntArray, outWidth: Int, outHeight: Int, maskPath: String,
                         maskRect: IntArray, maskColor: String, intensity: Float): Bitmap? {
        return skyAnimation.getPreviewBitmap(skySegModelPath, faceModelPath, imageSourcePath, skyPath, videoRect, foregroundRect, outWidth,
            outHeight, maskPath, maskRect, maskColor, intensity)
    }
}
