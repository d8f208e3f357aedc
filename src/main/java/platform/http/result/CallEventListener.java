/*
 * Logs each OkHttp call event at verbose level, prefixed with the call id given to the
 * constructor, and gathers DNS, connect and TLS durations that are summed up in one line by
 * callEnd or callFailed. Each timed phase stores System.nanoTime() in its field at the start event
 * and overwrites that same field with elapsed milliseconds at the matching end event, so start and
 * end must come in that order; a start with no end leaves a raw nanosecond stamp that the summary
 * prints as is. All timing state lives in the instance, so one listener serves one call.
 */
package platform.http.result;

import android.util.Log;

import com.ss.android.instrumentation.OkLogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class CallEventListener extends EventListener {
    /**
     * Holds the dnsStart timestamp until dnsEnd replaces it with milliseconds; stays 0 when
     * dnsStart never fires.
     */
    private long dnsTime = 0;
    private String dnsDomain;
    private long connectTime = 0;
    /**
     * Starts true, so a call that never reaches a connect event still reports connectResult:true.
     */
    private boolean connectSuccess = true;
    private long secureConnectTime = 0;
    private long callTime = 0;
    /**
     * Starts false and is set by callEnd or callFailed just before the summary is logged.
     */
    private boolean callSuccess = false;
    private Call mCall;
    private long mCallId;

    public CallEventListener(long callId) {
        mCallId = callId;
    }

    /**
     * Builds the one-line summary from the request URL and the collected fields; only callEnd and
     * callFailed call it, after setting callSuccess.
     */
    private void logMsg(Call call) {
        Request request = call.request();
        StringBuilder tempMsg = new StringBuilder();
        tempMsg.append(mCallId).append(" ").append(request.url().toString()).append(" dnsTime:").append(dnsTime)
                .append(" dnsDomain:").append(dnsDomain)
                .append(" connectTime:").append(connectTime).append(" connectResult:").append(connectSuccess).append(" secureConnectTime:").append(secureConnectTime)
                .append(" callTime:").append(callTime).append(" callResult:").append(callSuccess);
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, tempMsg.toString());
    }

    public void callStart(Call call) {
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " call start");
    }

    public void dnsStart(Call call, String domainName) {
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " dns start");
        dnsTime = System.nanoTime();
        dnsDomain = domainName;
    }

    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " dns end");
        // Divides nanoseconds by 1000 twice and truncates, so 2,750,000 ns becomes 2 ms.
        dnsTime = (System.nanoTime() - dnsTime) / 1000 / 1000;
        // Logs one line per resolved address; an empty list logs nothing.
        for (InetAddress inetAddress : inetAddressList) {
            OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " dns result:" + inetAddress.toString());
        }
    }

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        // Start stamp that connectEnd or connectFailed turns into a duration.
        connectTime = System.nanoTime();
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " connect start");
    }

    public void secureConnectStart(Call call) {
        secureConnectTime = System.nanoTime();
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " secureConnectStart");
    }

    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        // OkHttp reports the TLS phase between connectStart and connectEnd, so this time is also
        // part of connectTime.
        secureConnectTime = (System.nanoTime() - secureConnectTime) / 1000 / 1000;
        connectSuccess = true;
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " secureConnectEnd");
    }

    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        connectTime = (System.nanoTime() - connectTime) / 1000 / 1000;
        connectSuccess = true;
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " connectEnd");
    }

    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        connectTime = (System.nanoTime() - connectTime) / 1000 / 1000;
        // If OkHttp then tries another route, the next connectStart and connectEnd overwrite both
        // connectTime and this flag, so only the last attempt is reported.
        connectSuccess = false;
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " connectFailed");
        ioe.printStackTrace();
    }

    public void connectionAcquired(Call call, Connection connection) {
        logConnection("connectionAcquired", connection);

    }

    public void connectionReleased(Call call, Connection connection) {
        logConnection("connectionReleased", connection);
    }

    /**
     * Appends route, socket and protocol, writing a fixed text for each null part, plus the hash
     * code so acquired and released lines for the same connection can be matched.
     */
    private void logConnection(String connectionEvents, Connection connection) {
        connectionEvents += " route:";
        connectionEvents += connection.route() != null ? connection.route().toString() : " connection rout is null";
        connectionEvents += " socket:";
        connectionEvents += connection.socket() != null ? connection.socket().toString() : " socket is null";
        connectionEvents += " protocal:";
        connectionEvents += connection.protocol() != null ? connection.protocol().toString() : " protocol is null";
        connectionEvents += " hashcode:" + connection.hashCode();
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " " + connectionEvents);
    }

    public void requestHeadersStart(Call call) {
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " requestHeadersStart ");
    }

    public void requestHeadersEnd(Call call, Request request) {
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " requestHeadersEnd ");
    }

    public void requestBodyStart(Call call) {
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " requestBodyStart");
    }

    public void requestBodyEnd(Call call, long byteCount) {
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " requestBodyEnd " + byteCount);
    }

    public void responseHeadersStart(Call call) {
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " responseHeadersStart ");
    }

    public void responseHeadersEnd(Call call, Response response) {
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " responseHeadersEnd ");
    }

    public void responseBodyStart(Call call) {
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " responseBodyStart ");
    }

    public void responseBodyEnd(Call call, long byteCount) {
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " responseBodyEnd " + byteCount);
    }

    public void callEnd(Call call) {
        // Set before logMsg so the summary shows callResult:true.
        callSuccess = true;
        logMsg(call);
    }

    public void callFailed(Call call, IOException ioe) {
        callSuccess = false;
        logMsg(call);
        ioe.printStackTrace();
        // Passes the exception to the logger as well as printing its stack trace.
        OkLogUtil.log(this.getClass().getSimpleName(), Log.VERBOSE, mCallId + " callFailed ", ioe);
    }
}
