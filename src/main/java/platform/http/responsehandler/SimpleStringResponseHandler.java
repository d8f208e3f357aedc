/*
 * Delivers a response body as a raw string. preProcess maps a non-2xx status to
 * StatusCodeFailedResult and a body read error to LocalIoFailedResult; otherwise it wraps the text
 * in a ProcessResult, which handleProcessResult turns into a SucceedResult. postProcess routes
 * each result type to its callback and then calls end, while the failure callbacks call failed
 * first so a subclass can mark a result handled before the default toast.
 */
package platform.http.responsehandler;

import android.text.TextUtils;
import android.util.Log;

import com.ss.android.instrumentation.OkLogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import platform.http.HttpConfig;
import platform.http.PageLifecycle;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.IResult;
import platform.http.result.LocalIoFailedResult;
import platform.http.result.NetworkFailedResult;
import platform.http.result.ProcessResult;
import platform.http.result.StatusCodeFailedResult;
import platform.http.result.SucceedResult;
import platform.nanoinject.NanoInject;

public abstract class SimpleStringResponseHandler extends AbstractResponseHandler {
    public static final String TAG = "ResponseHandler";

    @Override
    public IResult preProcess(@NotNull Call call, @NotNull Response response) {
        String url = call.request().url().toString();
        // 失败状态
        if (!response.isSuccessful()) {
            StatusCodeFailedResult result = new StatusCodeFailedResult();
            result.url = url;
            result.code = response.code();
            result.message = response.message();
            return result;
        }
        String responseBody = "";
        try {
            // string() reads the whole body and closes it, so it can be consumed only once; a read
            // failure is returned as LocalIoFailedResult instead of thrown.
            responseBody = response.body().string();
            if (HttpConfig.IS_DEBUG)
                Log.v(HttpConfig.TAG, getClass() + "response.result=" + OkLogUtil.decode(responseBody));
        } catch (IOException e) {
            LocalIoFailedResult result = new LocalIoFailedResult();
            result.url = url;
            result.exception = e;
            return result;
        }
        ProcessResult result = new ProcessResult();
        result.url = url;
        result.content = responseBody;
        // No JSON tree is built, so an overriding handleProcessResult sees only url and content.
        result.rootObject = null;
        return handleProcessResult(result);
    }

    protected IResult handleProcessResult(@NotNull ProcessResult result) {
        // succeed
        SucceedResult stringSucceedResult = new SucceedResult();
        stringSucceedResult.data = result.content;
        return stringSucceedResult;
    }

    @Override
    public void postProcess(@NotNull IResult result) {
        PageLifecycle pageLifecycle = lifecycle();
        if (pageLifecycle != null && pageLifecycle.isDestroyed()) {
            return;
        }
        // Each listed type is followed by end; any other type throws before end is called.
        switch (result.type()) {
            // 基本协议校验成功
            case IResult.SUCCEED:
                success((String) ((SucceedResult) result).data);
                break;
            // 失败
            case IResult.STATUS_CODE_FAILED:
                statusCodeFailed((StatusCodeFailedResult) result);
                break;
            // 服务器异常
            case IResult.ERR_NO_FAILED:
                errNoFailed((ErrNoFailedResult) result);
                break;
            // 本地IO异常
            case IResult.LOCAL_IO_FAILED:
                localIoFailed((LocalIoFailedResult) result);
                break;
            // 本地网络异常
            case IResult.NETWORK_FAILED:
                networkFailed((NetworkFailedResult) result);
                break;
            default:
                throw new RuntimeException("unknown ProcessResult: " + result.type());
        }
        end(result);
    }

    /**
     * http层面请求成功并且基本json格式满足后回调当前方法。每个接口需实现具体的逻辑，拿出result.data中的数据完成业务逻辑
     *
     * @param rootString API响应整段串
     */
    public abstract void success(String rootString);

    @Override
    protected void localIoFailed(@NotNull LocalIoFailedResult result) {
        failed(result);
        if (HttpConfig.IS_DEBUG)
            Log.e(TAG, "response body()解析出错，请稍后重试：" + result.exception + " url:" + result.url);
        // Because failed runs before this check, a subclass that marks the result handled there
        // suppresses the toast.
        if (result.isHandled()) return;
        // 传统处理方式
        HttpToastUtils.show("response body()解析出错，请稍后重试");
        result.setIsHandled(true);
    }

    protected void errNoFailed(@NotNull ErrNoFailedResult result) {
        if (HttpConfig.IS_DEBUG)
            Log.e(TAG, "服务器异常：" + result.errNo + " url:" + result.url + " msg:" + result.errMsg);
        failed(result);
        if (result.isHandled()) return;
        // 拦截非标错误码
        boolean ok = NanoInject.instance().get(ErrNoInterceptor.class).handle(result);
        // When the interceptor claims the error, the result is marked handled and no toast is
        // shown.
        if (ok) {
            result.setIsHandled(true);
            return;
        }
        // 基础错误提示
        if (result.errMsg == null || TextUtils.isEmpty(result.errMsg)) {
            HttpToastUtils.show("系统错误" + result.errNo);
        } else {
            HttpToastUtils.show(result.errMsg);
        }
        result.setIsHandled(true);
    }
}
