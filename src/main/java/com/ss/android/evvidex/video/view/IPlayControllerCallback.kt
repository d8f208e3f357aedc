/*
 * Declares the callbacks a play controller reports through: play status, progress as current and
 * duration, video size, layout reload for full screen, a PlayModel, no-Wi-Fi prompts and a
 * definition picker.
 */
package com.ss.android.evvidex.video.view

import android.graphics.SurfaceTexture

import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoModel

interface IPlayControllerCallback {

    fun onPlayStatus(playStatus: Int)

    fun onProgressUpdate(current: Long, duration: Long)

    fun onVideoSizeChanged(engine: TTVideoEngine?, videoWidth: Int, videoHeight: Int)

    fun onReLoadVideoViewSize(fullScreen: Boolean)

    fun setPlayModel(playModel: PlayModel)

    fun showNoWifiTip(time: Int)

    fun showNoWifiText(time: Int)

    /**
     * The picker reports the chosen Resolution through checkDefinition.
     */
    fun showDefinitionCheckView(playModel: PlayModel, definitionData: ArrayList<Resolution>, videoModel: VideoModel?, checkDefinition: (Resolution) -> Unit)

    var textureView: SurfaceTexture?
}
