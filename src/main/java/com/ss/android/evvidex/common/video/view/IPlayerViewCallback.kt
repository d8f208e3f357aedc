/*
 * User actions from the player controls, such as picking a clarity, play or pause with a
 * double-click flag, seeking by progress and position string, and choosing a speed.
 */
package com.ss.android.evvidex.common.video.view

import com.ss.ttvideoengine.Resolution

interface IPlayerViewCallback {
    //定清晰度
    fun clarityCheckAction(resolution: Resolution)
    //播放或暂停
    fun playClickAction(isDoubleClick:Boolean)
    //全屏
    fun fullScreenClickAction()
    //静音
    fun muteClickAction()
    //更多弹层
    fun moreClickAction()
    //seek进度
    fun seekProgressAction(progress:Int, position:String)
    //播放完成
    fun onPlayCompletion()
    //点击更改倍速
    fun onSelectSpeedPlay(chooseSpeed:Float)
    //点击二级弹窗
    fun floatTipClickAction()
}
