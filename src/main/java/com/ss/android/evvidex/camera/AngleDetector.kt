package com.ss.android.evvidex.camera

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import kotlin.math.abs

/**
 * Follows the accelerometer and tells how far, clockwise, a picture taken in portrait must turn
 * to stand upright: 0 when the phone is held upright, 90 or 270 when it lies on its side, 180
 * upside down.
 */
class AngleDetector : SensorEventListener {
    private var mAngle = 0

    fun getAngle(): Int = mAngle

    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        // Gravity pulls along +y when upright and along +x when the top points left.
        mAngle = if (abs(x) > abs(y)) {
            if (x > 0) 270 else 90
        } else {
            if (y >= 0) 0 else 180
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
