/*
 * Makes a watermarked copy of a video. The constructor resolves cache paths and copies the
 * "Watermark" assets when the blank clip is missing. It then starts VESDK, reads the source
 * duration and begins compiling at once. CreateWaterMarkVideo appends the blank clip after the
 * source and has InfoStickerManager place logo, music, user name and title stickers offset by the
 * source duration, so they fall on the appended clip. It then compiles to outpath and reports
 * through the listener, and destroyVEEditor releases the editor afterwards.
 */
package com.ss.android.evvidex.common.service

import android.content.Context
import android.os.Environment

import com.ss.android.evvidex.common.helper.copyAssetFileToSdcard
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.vesdk.VEEditor
import com.ss.android.vesdk.VEListener
import com.ss.android.vesdk.VESDK
import com.ss.android.vesdk.VEUtils
import com.ss.android.vesdk.VEVideoEncodeSettings

import java.io.File

import com.ss.android.evvidex.common.util.LogcatUtils

/*
* AutherName 作者
* VideoMusic 音乐名称
* context 上下文
* beatvideoPath 需要添加水印视频地址
* outpath 输出视频路径
* watermarkCreateListener 生成结束后回调
* */
class VideoWatermarkCreateHelper(AutherName:String,VideoMusic: String, context: Context,private var beatvideoPath:String,outpath:String,
                                 watermarkCreateListener: WatermarkCreateListener){

    private var mVEEditor: VEEditor? = null
    private var blackVideoPath: String = ""
    private lateinit var beatVideoAuther: String
    private lateinit var beatVideoMusic: String
    private var mContext: Context? = null
    /**
     * Source duration from VEUtils, passed to InfoStickerManager as the sticker offset; it stays
     * null when no file info is returned.
     */
    private var beatvideoTime: Int? = null
    private var videoOutPath: String? = outpath
    private var watermarkCreateListener: WatermarkCreateListener? = watermarkCreateListener
    init {
        beatVideoAuther = AutherName
        beatVideoMusic = VideoMusic
        mContext = context
        path = File(mContext?.externalCacheDir, "Watermark").absolutePath+"/mv_watermark/watermark.mp4"
        blackVideoPath = File(mContext?.externalCacheDir, "Watermark").absolutePath+ "/mv_watermark_blank.mov"
        // Assets are copied only when the blank clip is absent, and the "mv_watermark" folder is
        // created in the same step.
        if (!File(blackVideoPath).exists()) {
            copyAssetFileToSdcard(
                "Watermark",
                context, mContext?.externalCacheDir?.absolutePath!!
            )
            FileUtil.createDir(File(mContext?.externalCacheDir,"Watermark").absolutePath, "mv_watermark")

        }
        // The SDK must be initialised before VEUtils and VEEditor are used below.
        VESDK.init(mContext!!, getWorkSpaceDir())
        VESDK.setEnableStickerAmazing(true)
        VESDK.enableGLES3(true)

        beatvideoTime = VEUtils.getVideoFileInfo(beatvideoPath)?.duration
        // Creating this helper starts compiling at once. The listener hears the success or the
        // compile error.
        CreateWaterMarkVideo()
    }

    private fun CreateWaterMarkVideo(){
        // Order matters: the source plays first and the blank clip second, which is where the
        // duration-offset stickers land.
        val videoClips = arrayOf(
            beatvideoPath,
            blackVideoPath
        )
        // If the blank clip is still missing, no editor is created and the listener is never
        // called.
        if(FileUtil.exists(blackVideoPath)) {
            mVEEditor = VEEditor(getWorkSpaceDir())
            mVEEditor?.init(
                videoClips,
                null,null,
                VEEditor.VIDEO_RATIO.VIDEO_OUT_RATIO_ORIGINAL
            )
            // prepare runs before any sticker is added to the editor.
            mVEEditor?.prepare()
            val manager = InfoStickerManager()
            manager.init(mContext!!, mVEEditor!!, beatvideoTime!!)
            // Stickers are added in this order, so the logo gets the first index the editor hands
            // out.
            manager.addInfoStickerLogo()
            manager.addInfoStickerMusicName(beatVideoMusic)
            manager.addInfoStickerUserName(beatVideoAuther)
            manager.addInfoStickerTitle()
            val encodeSettings = VEVideoEncodeSettings
                .Builder(2)
                .setSupportHwEnc(true)
                .setVideoBitrate(
                    VEVideoEncodeSettings.ENCODE_BITRATE_MODE.ENCODE_BITRATE_ABR,
                    8 * 1024 * 1024
                )
                .setFps(24)
                .build()
            // Compiles to videoOutPath, and the callbacks below turn the result into onFinish or
            // onError.
            mVEEditor!!.compile(videoOutPath, null,encodeSettings, object:VEListener.VEEditorCompileListener{
                override fun onCompileDone() {
                    LogcatUtils.d("PhotoMovieMaker.makeVideo.onCompileDone:")
                    // Passes the same output path given to the constructor.
                    watermarkCreateListener?.onFinish(videoOutPath!!)
                }

                override fun onCompileProgress(progress: Float) {
                    LogcatUtils.d("PhotoMovieMaker.makeVideo.onCompileProgress:"+progress)
                }

                override fun onCompileError(
                    error: Int,
                    ext: Int,
                    value: Float,
                    msg: String?
                ) {
                    LogcatUtils.d("PhotoMovieMaker.makeVideo.onCompileError:"+msg)
                    watermarkCreateListener?.onError()
                }
            }
            )
        }
    }

    fun destroyVEEditor(){
        // mVEEditor is set only when the blank clip existed in CreateWaterMarkVideo.
        mVEEditor!!.destroy()
    }

    companion object {
        private var path = ""

    }

    /**
     * 获得临时文件的存放位置
     * @return 返回临时文件夹的绝对路径
     */
    private fun getWorkSpaceDir():String{
        // The workspace sits on shared external storage rather than in the app cache used for the
        // watermark files.
        val sdCardDir = Environment.getExternalStorageDirectory()
        return sdCardDir.absolutePath+ "/photoMovie/workspace/vesdk"
    }
}
