/*
 * Parses a frame's UTF-8 payload as JSON into the subclass's type argument with a Gson taken from
 * NanoInject, then routes SucceedResult to onSuccess and any other result to onFailed.
 */
package platform.http.responsehandler

import com.google.gson.Gson
import com.ss.android.pb.frontier.Pbbp2

import java.lang.reflect.ParameterizedType

import kotlin.LazyThreadSafetyMode

import platform.http.result.IResult
import platform.http.result.SucceedResult
import platform.http.result.WebSocketParseFailedResult
import platform.nanoinject.NanoInject

/**
 * 针对ws-frame.
 */
abstract class WebSocketJsonHandler<T>(
    serviceId: Int,
    method: Int
) : AbstractWebSocketMessageHandler(serviceId, method) {


    /**
     * Synchronized lazy initialisation fetches the Gson from the injector once, even when frames
     * arrive on several threads.
     */
    private val mGson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NanoInject.instance()[Gson::class.java]
    }

    override fun parseFrame(frame: Pbbp2.Frame): IResult {
        return try {
            // The target class comes from the direct superclass's type argument, so a subclass
            // must extend this class directly with a plain class; an argument like List<Foo> is
            // not a Class, so the cast fails into the parse-failure result.
            val type = this::class.java.genericSuperclass as ParameterizedType
            val parameterizedType = (type.actualTypeArguments[0]) as Class<*>
            val result = mGson.fromJson(frame.payload.toStringUtf8(), parameterizedType)
            SucceedResult().apply {
                this.data = result as T
            }

        } catch (t: Throwable) {
            WebSocketParseFailedResult().apply {
                method = this@WebSocketJsonHandler.method
            }
        }
    }

    override fun onFrameResult(result: IResult) {
        when (result) {
            is SucceedResult -> onSuccess(result.data as T)
            else -> onFailed(result)
        }
    }

    protected abstract fun onSuccess(data: T)
    protected abstract fun onFailed(result: IResult)
}
