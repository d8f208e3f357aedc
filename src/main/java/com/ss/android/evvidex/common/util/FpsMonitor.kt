package com.ss.android.evvidex.common.util

import android.view.Choreographer
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject

/**
 * Measures how smoothly a list scrolls: frames are counted from the start of a scroll until the
 * list comes to rest, and the frame rate of that scroll is logged with the scene ("fps" event).
 */
fun monitorFps(recyclerView: RecyclerView, scene: String) {
    val counter = FpsCounter(scene)
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            counter.onScrolling(newState != RecyclerView.SCROLL_STATE_IDLE)
        }
    })
}

@JvmName("monitorFpsOf")
fun RecyclerView.monitorFps(scene: String) = monitorFps(this, scene)

internal class FpsCounter(private val scene: String) : Choreographer.FrameCallback {
    private var frames = 0
    private var startNanos = 0L
    private var counting = false

    fun onScrolling(scrolling: Boolean) {
        if (scrolling && !counting) {
            counting = true
            frames = 0
            startNanos = System.nanoTime()
            Choreographer.getInstance().postFrameCallback(this)
        } else if (!scrolling && counting) {
            counting = false
            Choreographer.getInstance().removeFrameCallback(this)
            val seconds = (System.nanoTime() - startNanos) / 1e9
            if (seconds > 0 && frames > 0) {
                LogFacade.logV3("fps", JSONObject().put("scene", scene).put("fps", frames / seconds))
            }
        }
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (counting) {
            frames++
            Choreographer.getInstance().postFrameCallback(this)
        }
    }
}
