/*
 * Logs network failures by walking the exception's cause chain, joining the class names and
 * keeping the first and last messages. The result goes to logcat and, along with the dnsCache and
 * timeoutFix settings and the request URL, to LogFacade.
 */
package com.ss.android.evvidex.common.app

import android.util.Log
import com.ss.android.evvidex.common.util.LogFacade
import okhttp3.Call
import platform.http.NetworkExceptionHandler
import java.util.ArrayList
import java.util.Locale

object EvviDexNetworkExceptionHandler : NetworkExceptionHandler {

    @JvmStatic
    fun instance() = this

    override fun handle(call: Call, e: Exception) {
        /**
         * 收集异常堆栈
         */
        val exceptionList = ArrayList<Throwable>()
        var e: Throwable? = e
        while (e != null) {
            exceptionList.add(e)
            // An exception that is its own cause would loop forever without this stop.
            if (e == e.cause) break
            e = e.cause
        }

        // For example, an IOException caused by a SocketException gives
        // "IOException,SocketException".
        val string = exceptionList.joinToString(",") {
            it.javaClass.simpleName ?: ""
        }
        // The list always holds at least the original exception, so first() and last() cannot
        // throw.
        val first = exceptionList.first()
        val last = exceptionList.last()
        val fme = first.message ?: ""
        // With a one-element chain, first equals last, so the last message is left empty rather
        // than repeated.
        val lme = if (first != last) last.message ?: "" else ""

        val ab = AppSettingManager.instance().dnsCache
        val fix = AppSettingManager.instance().timeoutFix

        // The timeoutFix value goes only to LogFacade, not into this line.
        val s = String.format(Locale.ENGLISH, "exceptions: %s, first: %s, last: %s, ab: %d",
                string, fme, lme, ab)
        Log.e(javaClass.simpleName, s)

        LogFacade.networkConnectError(call.request().url(), string, fme, lme, ab, fix)
    }

}
