/*
 * Exception that carries an integer code with its message; the code defaults to 0.
 */
package com.ss.android.evvidex.photomovie.error

class ErrorCodeException constructor(code: Int = 0, msg: String? = "") : Exception(msg) {

    val code:Int
    init {
        this.code = code
    }

}
