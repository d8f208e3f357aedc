/*
 * Wraps a context so that AUDIO_SERVICE lookups go to the application instance, while every other
 * service comes from the wrapped context.
 */
package com.ss.android.evvidex.splash.controller

import android.content.Context
import android.content.ContextWrapper

import com.ss.android.evvidex.application.EvviDexApplication

class AudioServiceContext(context: Context) : ContextWrapper(context) {

    override fun getSystemService(name: String): Any? {
        return if (Context.AUDIO_SERVICE == name) {
            EvviDexApplication.instance().getSystemService(name)
        } else {
            super.getSystemService(name)
        }
    }

}
