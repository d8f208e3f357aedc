/*
 * Splits a URL string with Android's Uri into a UrlParserModel of scheme, host, port, path and
 * query parameters.
 */
package com.ss.android.evvidex.common.base.JSBridge

import android.net.Uri

import com.ss.android.evvidex.common.util.LogcatUtils

object UrlParser{
    @JvmStatic
    fun parseUrl(url: String):UrlParserModel{
        val result = UrlParserModel(url)
        val uri = Uri.parse(url)
        if(uri?.scheme != null){
            result.scheme = uri?.scheme ?: ""
        }

        if(uri?.host != null){
            result.host = uri?.host ?: ""
        }
        if(uri != null){
            uri.port
            // Uri reports -1 when the URL has no explicit port, so -1 replaces the model's default
            // of 0.
            result.port = uri.port
        }
        if(uri?.path != null){
            result.path = uri?.path ?: ""
        }
        try {
            // Each name keeps the first decoded value. Opaque URIs such as mailto:x throw here,
            // leaving parameters empty.
            uri?.queryParameterNames?.forEach {
                result.apply {
                    uri?.getQueryParameter(it)?.apply {
                        parameters[it] = this
                    }
                }
            }
        }catch (e: UnsupportedOperationException){
            LogcatUtils.logException(e)
        }
        return result
    }

}
