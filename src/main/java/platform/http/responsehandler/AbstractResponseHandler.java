/*
 * Base response handler that maps each result kind to a failure method and, for known kinds,
 * always finishes with end. Each failure method calls failed first, giving a subclass the chance
 * to mark the result handled; if it does not, the method shows a toast and marks the result
 * handled itself. errorProcessors is a global list that the JSON subclass uses for server error
 * numbers.
 */
package platform.http.responsehandler;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import platform.http.HttpConfig;
import platform.http.result.FailedResult;
import platform.http.result.IResult;
import platform.http.result.LocalIoFailedResult;
import platform.http.result.NetworkFailedResult;
import platform.http.result.StatusCodeFailedResult;

public abstract class AbstractResponseHandler extends ResponseHandler {
    public static final String TAG = "ResponseHandler";
    /**
     * This list is static and mutable, so processors added here apply to every handler in the
     * process.
     */
    public static List<AbstractJsonResponseHandler.GlobalErrorNumberProcessor> errorProcessors = new ArrayList<>();
    
    @Override
    public abstract IResult preProcess(@NotNull Call call, @NotNull Response response);
    
    @Override
    public void postProcess(@NotNull IResult result) {
        switch (result.type()) {
            case IResult.NETWORK_FAILED:
                networkFailed((NetworkFailedResult) result);
                break;
            case IResult.STATUS_CODE_FAILED:
                statusCodeFailed((StatusCodeFailedResult) result);
                break;
            case IResult.LOCAL_IO_FAILED:
                localIoFailed((LocalIoFailedResult) result);
                break;
            case IResult.SUCCEED:
                break;
            default:
                throw new RuntimeException("unknown ProcessResult: " + result.type());
        }
        end(result);
    }
    
    protected void localIoFailed(@NotNull LocalIoFailedResult result) {
        failed(result);
        if (HttpConfig.IS_DEBUG) {
            Log.e(TAG, "读取或写入本地文件时出错，请稍后重试：" + result.exception + " url:" + result.url);
        }
        if (result.isHandled()) {
            return;
        }
        HttpToastUtils.show("读取或写入本地文件时出错，请稍后重试");
        result.setIsHandled(true);
    }
    
    public void networkFailed(@NotNull NetworkFailedResult result) {
        failed(result);
        if (HttpConfig.IS_DEBUG) {
            result.exception.printStackTrace();
            Log.e(TAG, "无法连接到服务器：" + result.exception + " url:" + result.url);
        }
        if (result.isHandled()) {
            return;
        }
        // In release builds, no toast is shown once the page is destroyed or when the handler has
        // no page. Debug builds still show it.
        if (!HttpConfig.IS_DEBUG && (lifecycle() == null || lifecycle().isDestroyed())) {
            result.setIsHandled(true);
            return;
        }
        // The toast text depends on the exception type. An unknown host or refused connection, a
        // timeout, and anything else each get their own message.
        if (result.exception instanceof UnknownHostException || result.exception instanceof ConnectException) {
            HttpToastUtils.show("没有网络了，请稍候重试");
        } else if (result.exception instanceof SocketTimeoutException) {
            HttpToastUtils.show("网络不稳定，请稍候重试");
        } else {
            HttpToastUtils.show("无法连接到服务器，请稍候重试");
        }
        result.setIsHandled(true);
    }
    
    public void statusCodeFailed(@NotNull StatusCodeFailedResult result) {
        failed(result);
        if (HttpConfig.IS_DEBUG) {
            Log.e(TAG, "服务器异常：" + result.code + " url:" + result.url + " msg:"
                    + result.message);
        }
        if (result.isHandled()) {
            return;
        }
        HttpToastUtils.show("服务器异常，请稍候重试");
        result.setIsHandled(true);
    }
    
    /**
     * Empty hook that runs before any default handling. An override can call setIsHandled(true) to
     * suppress the toast.
     */
    public void failed(@NotNull FailedResult result) {
    
    }
    
    
}
