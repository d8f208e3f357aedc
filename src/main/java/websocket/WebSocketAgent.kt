package websocket

import android.os.Handler
import android.os.Looper
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.pb.frontier.Pbbp2
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import platform.http.HttpClient
import platform.http.responsehandler.AbstractWebSocketMessageHandler

/**
 * The app's long connection: one web socket to the app server whose binary messages are Pbbp2
 * frames; each frame goes to the registered handlers of its service and method, whose results are
 * delivered on the main thread.
 */
class WebSocketAgent private constructor() {

    companion object {
        @JvmStatic
        val instance: WebSocketAgent by lazy { WebSocketAgent() }

        private val URL = Urls.onTestingServer(Urls.HOST_PROTOCOL.replace("https", "wss") + Urls.HOST + "/ws")
    }

    private val listeners = CopyOnWriteArrayList<AbstractWebSocketMessageHandler>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val client: OkHttpClient by lazy { HttpClient.instance().okHttpClient }
    private var socket: WebSocket? = null

    fun registerMessageListener(listener: AbstractWebSocketMessageHandler) {
        listeners.addIfAbsent(listener)
    }

    fun unregisterMessageListener(listener: AbstractWebSocketMessageHandler) {
        listeners.remove(listener)
    }

    /** Opens the connection unless one is open or opening. */
    @Synchronized
    fun connect() {
        if (socket != null) return
        socket = client.newWebSocket(Request.Builder().url(URL).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                val frame = try {
                    Pbbp2.Frame.parser().parseFrom(bytes.toByteArray())
                } catch (t: Throwable) {
                    return
                }
                dispatch(frame)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                dropSocket(webSocket)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                dropSocket(webSocket)
            }
        })
    }

    @Synchronized
    fun shutdown(code: Int, reason: String) {
        socket?.close(code, reason)
        socket = null
    }

    @Synchronized
    private fun dropSocket(webSocket: WebSocket) {
        if (socket === webSocket) socket = null
    }

    private fun dispatch(frame: Pbbp2.Frame) {
        for (listener in listeners) {
            if (listener.serviceId == frame.service && listener.method == frame.method) {
                val result = listener.parseFrame(frame)
                mainHandler.post { listener.onFrameResult(result) }
            }
        }
    }
}
