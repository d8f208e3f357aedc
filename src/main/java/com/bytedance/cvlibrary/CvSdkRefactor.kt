/*
 * Loads a native library once and exposes its entry points as external methods on a single lazily
 * created instance. Loading happens in the companion's init block, which runs when the class is
 * first initialized, so every external method depends on it having succeeded; a call into a
 * library that never loaded throws UnsatisfiedLinkError. The native features share one handle
 * pattern: a create method takes a model or parameter path and returns a Long handle, the work
 * methods take that handle back, and the matching release method frees it.
 */
package com.bytedance.cvlibrary

import android.content.Context
import cn.lorriren.cv.domain.people.entity.VideoSummary
import cn.lorriren.utils.CtxUtil
import cn.lorriren.utils.FileUtils
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.Preconditions
import cn.lorriren.utils.gecko.GeckoDelegate
import com.bytedance.cvlibrary.model.BaseResult
import com.bytedance.cvlibrary.model.Category
import com.bytedance.cvlibrary.model.Color
import com.bytedance.cvlibrary.model.FaceVerify
import com.bytedance.cvlibrary.model.Feature
import com.bytedance.cvlibrary.model.Score
import java.io.File

class CvSdkRefactor {
    companion object {
        @JvmStatic
        val instance by lazy { CvSdkRefactor() }
        val TAG = "CvSdkRefactor"
        /**
         * The extra folder segment means the loaded copy sits one folder below libDir, not
         * directly in it.
         */
        private val EVER_PHOTO_SO = "3.6.3-fix3" + File.separator + "libeverphoto.so"
        private val SO_SAVE_PATH =
            GeckoDelegate.geckoWorkspace + File.separator + GeckoDelegate.soBaseDir
        private val libDir = CtxUtil.appContext().getDir("libs", Context.MODE_PRIVATE)
        private val soNeedLoad = File(libDir, EVER_PHOTO_SO)
        /**
         * Where a downloaded copy is expected; publish mode copies it into soNeedLoad and loads
         * that copy rather than loading it in place.
         */
        private var soDownload = File(SO_SAVE_PATH + File.separator + "libeverphoto.so")

        // Loads the native library, either bundled (debug) or from app_lib / the gecko download dir (publish)
        init {
            // Runs before any file check or loading, so the thread check covers the whole load.
            Preconditions.checkOnAsyncThread()
            // Debug mode loads the library bundled with the app by name; a failure is only logged,
            // so initialization completes and later external calls throw instead.
            if (!CvConfig.isDynamicSoMode()) {
                LogUtils.v(TAG, "[debug mode]")
                try {
                    System.loadLibrary("lorriren")
                    LogUtils.v(TAG, "load libeverphoto.so success")
                } catch (e: UnsatisfiedLinkError) {
                    LogUtils.e(TAG, "load libeverphoto.so fail!!!")
                }
            } else {
                LogUtils.v(TAG, "[publish mode]")
                LogUtils.v(TAG, "check app_lib...")
                // A zero-length file counts as absent, so an empty copy left in libDir is
                // overwritten from the download directory below.
                if (soNeedLoad.exists() && soNeedLoad.length() > 0) {
                    LogUtils.v(TAG, "load so :" + soNeedLoad.absolutePath)
                    System.load(soNeedLoad.absolutePath)
                    LogUtils.v(TAG, "load libeverphoto.so success")
                } else {
                    // Makes sure the app-private lib directory exists before the copy writes under
                    // it.
                    if (!libDir.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        libDir.mkdirs()
                    }
                    LogUtils.v(TAG, "check gecko dir...")
                    if (soDownload.exists()) {
                        LogUtils.v(TAG, "gecko has download .so, prepare to load")
                        FileUtils.safeCopy(soDownload, soNeedLoad)
                        // A link failure on the copied file is printed and handed to downloadSo
                        // instead of being rethrown, so class initialization still finishes.
                        try {
                            LogUtils.v(TAG, "load so :" + soNeedLoad.absolutePath)
                            System.load(soNeedLoad.absolutePath)
                            LogUtils.v(TAG, "load libeverphoto.so success")
                        } catch (e: UnsatisfiedLinkError) {
                            e.printStackTrace()
                            downloadSo()
                        }
                    } else {
                        LogUtils.v(TAG, "gecko dir not include .so, prepare to download")
                        downloadSo()
                    }
                }
            }
        }

        private fun downloadSo() {
            LogUtils.e(TAG, "gecko download so fail!")
        }
    }

    /**
     * Each handle returned here is meant for nativeC1DoPredict and nativeC1ReleaseHandle; the
     * other features below follow the same create, use, release order.
     */
    external fun nativeC1CreateHandle(modelPath: String): Long

    external fun nativeC1ReleaseHandle(handle: Long)

    /**
     * Besides its own handle this takes faceHandle and attrHandle, so those handles have to exist
     * first; the image arrives as raw bytes plus pixel format, width, height, stride and
     * orientation, the layout every image method here uses.
     */
    external fun nativeC1DoPredict(
        c1Handle: Long, faceHandle: Long, attrHandle: Long,
        image: ByteArray, pixelFormat: Int, imageWidth: Int,
        imageHeight: Int, imageStride: Int, orientation: Int
    ): BaseResult<List<Category>>

    external fun nativeC2CreateHandle(model: String): Long

    external fun nativeC2ReleaseHandle(handle: Long)

    external fun nativeC2Do(
        handle: Long, image: ByteArray, pixelFormat: Int,
        imageWidth: Int, imageHeight: Int, imageStride: Int, orientation: Int
    ): BaseResult<List<Category>>

    /**
     * Kotlin callers may omit threshold and get 1f; from Java there is no overload without it, so
     * it must be passed.
     */
    external fun nativeSimilarityCreateHandle(modelPath: String, threshold: Float = 1f): Long

    external fun nativeSimilarityReleaseHandle(handle: Long)

    external fun nativeSimilarityExtractFeature(
            handle: Long, image: ByteArray,
            pixelFormat: Int, imageWidth: Int, imageHeight: Int, imageStride: Int, orientation: Int, timestamp: Long
    ): BaseResult<Feature>

    external fun nativeSimilarityDoCluster(handle: Long, features: Array<ByteArray>): BaseResult<List<Int>>

    /**
     * Each feature goes in as an int array with its own length argument beside it.
     */
    external fun nativeSimilarityCalculateScore(
            handle: Long, fea1: IntArray, length1: Int,
            fea2: IntArray, length2: Int
    ): Float

    external fun nativeColorParseCreateHandle(modelPath: String): Long

    external fun nativeColorParseReleaseHandle(handle: Long)

    external fun nativeColorParseDo(
        handle: Long, image: ByteArray, pixelFormat: Int,
        imageWidth: Int, imageHeight: Int, imageStride: Int, orientation: Int
    ): BaseResult<List<Color>>

    external fun nativeFaceClusterCreateHandle(bigBrotherPath: String): Long

    external fun nativeFaceClusterReleaseHandle(handle: Long)

    external fun nativeFaceClusterDoCluster(
            fcHandle: Long,
            features: Array<FloatArray>
    ): BaseResult<Map<Int, List<Int>>>

    /**
     * Takes the earlier features and their cluster map together with new features and returns a
     * map of the same shape, so a result of nativeFaceClusterDoCluster can seed the next
     * incremental call.
     */
    external fun nativeFaceClusterDoClusterInc(
            fcHandle: Long,
            oldFeatures: Array<FloatArray>, oldCluster: Map<Int, List<Int>>,
            newFeatures: Array<FloatArray>
    ): BaseResult<Map<Int, List<Int>>>

    external fun nativeFaceCreateHandle(faceParamsPath: String): Long

    external fun nativeFaceReleaseHandle(handle: Long)

    external fun nativePornClassifierCreateHandle(filePath: String): Long

    external fun nativePornClassifierReleaseHandle(handle: Long)

    external fun nativePornClassifierDo(
            handle: Long, image: ByteArray, pixelFormat: Int,
            imageWidth: Int, imageHeight: Int, imageStride: Int, orientation: Int
    ): BaseResult<Boolean>

    external fun nativeFaceAttributeCreateHandle(attrModel: String, attrExtraModel: String): Long

    external fun nativeFaceAttributeReleaseHandle(handle: Long)

    external fun nativeFaceVerifyCreateHandle(faceVerifyPath: String): Long

    external fun nativeFaceVerifyReleaseHandle(handle: Long)

    /**
     * Needs four handles created beforehand, from the face, attribute, verify and cluster create
     * methods, plus the image in the shared layout.
     */
    external fun nativeFaceVerifyDoExtractFeature(
            fsHandle: Long, attrHandle: Long,
            fvsHandle: Long, clusterHandle: Long, image: ByteArray, pixelFormat: Int, imageWidth: Int,
            imageHeight: Int, imageStride: Int, orientation: Int, isVideoFrame: Boolean
    ): BaseResult<FaceVerify>

    //视频精彩瞬间相关函数
    //精彩瞬间1 相关函数
    external fun nativeAfterEffectCreateHandle(modelPath: String): Long

    external fun nativeAfterEffectReleaseHandle(handle: Long)

    /**
     * The timestamp here is an Int, whereas nativeSimilarityExtractFeature takes a Long timestamp.
     */
    external fun nativeAfterEffectGetScore(
            afterEffectHandle: Long, faceHandle: Long,
            attrHandle: Long, image: ByteArray, pixelFormat: Int, imageWidth: Int, imageHeight: Int, imageStride: Int,
            orientation: Int, isVideoFrame: Boolean, timestamp: Int
    ): BaseResult<Score>

    //精彩瞬间2 相关函数
    external fun nativeAfterEffectGetFrameTimes(handle: Long, duration: Int): IntArray

    /**
     * Unlike nativeAfterEffectGetFrameTimes, which returns a bare IntArray, this result comes
     * wrapped in BaseResult.
     */
    external fun nativeAfterEffectGetSummary(handle: Long, summaryDuration: Int): BaseResult<List<VideoSummary>>

}
