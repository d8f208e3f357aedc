/*
 * Z-order values for editor layers; replay sits 10 above full-screen edit, at 5020.
 */
package com.ss.android.evvidex.publish.view.manager

object TcLayerZIndexConstant {

    /**
     * 全屏编辑z轴
     */
    const val TC_FULL_SCREEN_Z_INDEX = 5010

    /**
     * 回看页z轴
     */
    const val TC_REPLAY_Z_INDEX = TC_FULL_SCREEN_Z_INDEX + 10
}
