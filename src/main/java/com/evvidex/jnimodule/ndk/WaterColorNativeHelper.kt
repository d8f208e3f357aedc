/*
 * Singleton wrapper over one WaterColorNative object: each of its four methods forwards its
 * arguments in the same order and returns the Boolean the native object gives back. All four take
 * the same four model directories and a source path; the three video methods add light-clip and
 * transition-clip settings, frame counts and fps, and the bitmap variant passes an in-memory
 * bitmap next to the source path. Nothing is kept here beyond the one wrapped object, which every
 * caller of instance shares.
 */
package com.evvidex.jnimodule.ndk

import android.graphics.Bitmap

import kotlin.LazyThreadSafetyMode

class WaterColorNativeHelper private constructor(){
    /**
     * Created once with the helper; all four methods call into this same object, so any state it
     * keeps carries across calls.
     */
    private var waterColorNative = WaterColorNative()

    companion object {
        // Lazy with SYNCHRONIZED: the first read from any thread builds the helper, and every
        // later read gets that same one.
        val instance: WaterColorNativeHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
             WaterColorNativeHelper()
        }
    }
    /**
     * The still-image path: four directories and the source path go in, and the native result is
     * returned as is, with no checks on the paths here.
     */
    fun makeWaterColorImage(brushDir: String,
                            saliencyDir: String,
                            watercolorDir: String,
                            faceDir: String,
                            sourcePath: String,
                            imageOutPath: String): Boolean {
        return waterColorNative.makeWaterColorImage(brushDir,saliencyDir,watercolorDir,faceDir,sourcePath,imageOutPath)
    }

    /**
     * Arguments go through in declaration order; several neighbours are plain Ints (start frames,
     * frame counts, cover index, total, fps), so swapping two still compiles, and the order must
     * match WaterColorNative.makeVideoFrames by hand.
     */
    fun makeVideoFrames(brushDir: String,
                        saliencyDir: String,
                        watercolorDir: String,
                        faceDir: String,
                        sourcePath: String,
                        lightVideoPath: String,
                        lightStartFrame: Int,
                        lightFrameCount: Int,
                        lightBlendingAlpha: Float,
                        transitionVideoPath: String,
                        transitionStartFrame: Int,
                        transitionFrameCount: Int,
                        flipMask: Boolean,
                        coverTransitionFrameIndex: Int,
                        totalFrame: Int,
                        fps: Int,
                        videoOutPath: String,

                        ): Boolean {
        return waterColorNative.makeVideoFrames(brushDir,saliencyDir,watercolorDir,faceDir,sourcePath,lightVideoPath,lightStartFrame, lightFrameCount, lightBlendingAlpha, transitionVideoPath,transitionStartFrame,transitionFrameCount,flipMask,coverTransitionFrameIndex,totalFrame, fps,videoOutPath)
    }

    /**
     * Same parameters as makeVideoFrames plus sourceBitmap, placed right after sourcePath; the
     * target is makeVideoFrameByBitmap, whose name differs from this method's.
     */
    fun makeVideoFrameFromBitmap(brushDir: String,
                                 saliencyDir: String,
                                 watercolorDir: String,
                                 faceDir: String,
                                 sourcePath: String,
                                 sourceBitmap: Bitmap,
                                 lightVideoPath: String,
                                 lightStartFrame: Int,
                                 lightFrameCount: Int,
                                 lightBlendingAlpha: Float,
                                 transitionVideoPath: String,
                                 transitionStartFrame: Int,
                                 transitionFrameCount: Int,
                                 flipMask: Boolean,
                                 coverTransitionFrameIndex: Int,
                                 totalFrame: Int,
                                 fps: Int,
                                 videoOutPath: String,
                                 ): Boolean {
        return waterColorNative.makeVideoFrameByBitmap(brushDir,saliencyDir,watercolorDir,faceDir,sourcePath, sourceBitmap,lightVideoPath,lightStartFrame, lightFrameCount, lightBlendingAlpha, transitionVideoPath, transitionStartFrame,transitionFrameCount,flipMask,coverTransitionFrameIndex,totalFrame, fps,videoOutPath)
    }

    /**
     * Takes exactly the parameter list of makeVideoFrames but calls WaterColorNative.makeVideo;
     * this helper adds nothing to either, so any difference in behaviour lies in the native
     * object.
     */
    fun makeVideo(brushDir: String,
                  saliencyDir: String,
                  watercolorDir: String,
                  faceDir: String,
                  sourcePath: String,
                  lightVideoPath: String,
                  lightStartFrame: Int,
                  lightFrameCount: Int,
                  lightBlendingAlpha: Float,
                  transitionVideoPath: String,
                  transitionStartFrame: Int,
                  transitionFrameCount: Int,
                  flipMask: Boolean,
                  coverTransitionFrameIndex: Int,
                  totalFrame: Int,
                  fps: Int,
                  videoOutPath: String,
                  ): Boolean {
        return waterColorNative.makeVideo(brushDir,saliencyDir,watercolorDir,faceDir,sourcePath, lightVideoPath, lightStartFrame, lightFrameCount,  lightBlendingAlpha,
            transitionVideoPath,transitionStartFrame,transitionFrameCount,flipMask,coverTransitionFrameIndex,totalFrame,fps,videoOutPath)
    }
}
