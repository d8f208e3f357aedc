/*
 * Turns an OkHttp response into a protobuf result and routes it to the subclass callbacks.
 * preProcess runs first: a non-2xx status, a parse failure or a nonzero header code each become
 * their own failure result, and anything else becomes a success result carrying the parsed
 * message. postProcess then dispatches on the result type to success, errNoFailed or
 * protoParseError, each followed by end, and hands any other type to the base handler. Subclasses
 * supply the parser and success, and may override the two failure hooks.
 */
package com.ss.android.evvidex.common.http

import android.text.TextUtils
import android.util.Log

import com.google.protobuf.Parser
import com.ss.android.pb.evvidex.data.Base

import java.lang.reflect.ParameterizedType

import okhttp3.Call
import okhttp3.Response

import platform.http.HttpConfig
import platform.http.responsehandler.AbstractResponseHandler
import platform.http.responsehandler.ErrNoInterceptor
import platform.http.responsehandler.HttpToastUtils
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult
import platform.http.result.ProtoParseFailedResult
import platform.http.result.StatusCodeFailedResult
import platform.http.result.SucceedResult
import platform.nanoinject.NanoInject

/**
 * pb响应处理类
 */
abstract class ProtoResponseHandler<T>(
        private val parser: Parser<T>
) : AbstractResponseHandler() {

    override fun preProcess(call: Call, response: Response): IResult {
        val url = call.request().url().toString()
        if (!response.isSuccessful) {
            return StatusCodeFailedResult().apply {
                this.url = url
                this.code = response.code()
                this.message = response.message()
            }
        }
        var data: T? = null
        try {
            // Parsing is only attempted after a successful status code; any exception here,
            // including one from the parser, ends processing with a parse-failure result.
            data = parser.parseFrom(response.body()?.byteStream())
        } catch (e: Exception) {
            e.printStackTrace()

            return ProtoParseFailedResult().apply {
                this.url = url
                this.content = response.body().toString()
                this.exception = e
            }
        }

        // check errno
        try {
            // Finds the message class from the subclass's type argument (a subclass of
            // ProtoResponseHandler<X> yields X), then calls its header() accessor reflectively on
            // the parsed message. Any failure here, such as a missing type argument or a missing
            // header method, is printed and ignored, so the response counts as a success.
            var clz: Class<*> = javaClass
            val t = (clz.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
            val method = t.getMethod("header")
            // Called on the parsed message instance.
            val headerObj = method.invoke(data)
            if (headerObj is Base.ResponseHeader) {
                val header = headerObj
                if (header.code != 0) {
                    return ErrNoFailedResult().apply {
                        this.errNo = header.code
                        this.errMsg = header.message
                        this.url = url
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return SucceedResult().apply {
            this.data = data
        }
    }

    override fun postProcess(result: IResult) {
        // 页面已销毁时不再回调
        val pageLifecycle = lifecycle()
        // A destroyed page gets no callback at all, not even end.
        if (pageLifecycle != null && pageLifecycle.isDestroyed) {
            return
        }
        // 0: 成功, 4: errno失败, 6: pb解析失败
        when (result.type()) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                success((result as SucceedResult).data as T)
                end(result)
            }

            4 -> {
                errNoFailed(result as ErrNoFailedResult)
                end(result)
            }

            6 -> {
                protoParseError(result as ProtoParseFailedResult)
                end(result)
            }

            else -> super.postProcess(result)
        }
    }

    /**
     * @param data 解析后的pb对象
     */
    abstract fun success(data: T)

    protected open fun errNoFailed(result: ErrNoFailedResult) {
        if (HttpConfig.IS_DEBUG) {
            Log.e("ResponseHandler", "服务器异常：" + result.errNo + " url:" + result.url + " msg:" + result.errMsg.toString())
        }
        // failed runs before any default handling, so an override can set isHandled and skip the
        // interceptor, the processors and the toast.
        failed(result)
        if (result.isHandled) {
            return
        }
        val interceptor = NanoInject.instance().get(ErrNoInterceptor::class.java)
        if (interceptor.handle(result)) {
            result.setIsHandled(true)
            return
        }

        // A processor that claims the result only stops this loop; the toast below still shows.
        for (processor in AbstractResponseHandler.errorProcessors) {
            if (processor.process(result)) {
                result.setIsHandled(true)
                break
            }
        }

        // For example, errNo 1001 with an empty message shows 系统错误1001.
        if (result.errMsg != null && !TextUtils.isEmpty(result.errMsg)) {
            HttpToastUtils.show(result.errMsg)
        } else {
            HttpToastUtils.show("系统错误" + result.errNo)
        }
        result.setIsHandled(true)
    }

    protected open fun protoParseError(result: ProtoParseFailedResult) {
        failed(result)
        if (result.isHandled) {
            return
        }
        HttpToastUtils.show("数据异常，请稍候重试")
        result.setIsHandled(true)
    }
}
