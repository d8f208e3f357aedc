/*
 * Wraps a startup action together with two flags: whether it must run serially and whether it must
 * run on the main thread. execute simply invokes the action, and two tasks are equal only when
 * both flags and the action compare equal.
 */
package com.ss.android.evvidex.application

class InitialTask {
    val serial : Boolean
        get() = _serial

    private val _serial: Boolean

    val action: () -> Unit

    val inMainThread : Boolean
        get() = _inMainThread

    /**
     * Because inMainThread has a default but comes first, callers who leave it out must pass
     * serial and action by name.
     */
    constructor(inMainThread: Boolean = false,  serial: Boolean, action: () -> Unit) {
        this.action = action

        this._serial = serial
        this._inMainThread = inMainThread
    }

    private val _inMainThread: Boolean

    fun execute() {
        action()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InitialTask

        if (_inMainThread != other._inMainThread) return false
        if (_serial != other._serial) return false
        // Lambdas normally keep identity equality, so two tasks built from separate lambda
        // literals are unequal even with identical bodies.
        if (action != other.action) return false

        return true
    }

    override fun hashCode(): Int {
        var result = _inMainThread.hashCode()
        result = 31 * result + _serial.hashCode()
        result = 31 * result + action.hashCode()
        return result
    }
}
