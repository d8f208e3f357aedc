/*
 * Event carrying an album arrow direction, a visibility flag and an optional album name.
 */
package com.ss.android.evvidex.lorriren.home.cloud

class AblumStateEvent(
    var arrowState: ArrowState = ArrowState.DOWN,
    var visible: Boolean = true,
    var albumName: String? = null
) {
    enum class ArrowState {
        UP, DOWN
    }
}
