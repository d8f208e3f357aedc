/*
 * Callback-style handler for JSON API responses. preProcess checks the status, reads and parses
 * the body and checks its result envelope, then hands a successful ProcessResult to the subclass's
 * handleProcessResult. postProcess routes the chosen result to a per-failure method and then to
 * end. Each failure method first calls failed so a subclass can mark the result handled; if it
 * does not, the method shows a default toast and marks it handled. keepOriginContent,
 * needErrorNoFailToast and hasResultKey are overridable switches for keeping the raw body, showing
 * the error toast and checking the envelope.
 */
package platform.http.responsehandler;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.instrumentation.OkLogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import platform.http.HttpConfig;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.IResult;
import platform.http.result.JsonParseFailedResult;
import platform.http.result.NetworkFailedResult;
import platform.http.result.ProcessResult;
import platform.http.result.StatusCodeFailedResult;
import platform.nanoinject.NanoInject;

abstract public class AbstractJsonResponseHandler extends AbstractResponseHandler {
    public static final String TAG = "ResponseHandler";
    
    /**
     * One instance is reused for every call on this handler, so a second preProcess overwrites the
     * fields of the result returned by the first.
     */
    ProcessResult processResult = new ProcessResult();
    
    /**
     * This is filled only when keepOriginContent returns true; otherwise it stays empty.
     */
    protected String mOriginContent = "";
    
    public AbstractJsonResponseHandler() {
    }
    
    @Override
    public IResult preProcess(@NotNull Call call, @NotNull Response response) {
        String url = call.request().url().toString();
        if (!response.isSuccessful()) {
            StatusCodeFailedResult result = new StatusCodeFailedResult();
            result.url = url;
            result.code = response.code();
            result.message = response.message();
            
            return result;
        }
        
        String content = "";
        try {
            // The body is consumed here and can't be read again, which is why the raw text is
            // copied into mOriginContent when requested.
            content = response.body().string();
            if (keepOriginContent()) {
                this.mOriginContent = content;
            }
            
            if (HttpConfig.IS_DEBUG) {
                Log.v(HttpConfig.TAG, getClass() + "response.result=" + OkLogUtil.decode(content));
            }
            
        } catch (IOException e) {
            JsonParseFailedResult result = new JsonParseFailedResult();
            result.url = url;
            result.content = content;
            result.exception = e;
            
            return result;
        }
        final JsonParser jsonParser = new JsonParser();
        JsonObject rootObject;
        try {
            // A non-object top level fails this cast and lands in the catch below.
            rootObject = (JsonObject) jsonParser.parse(content);
            // When this returns false, any JSON object passes straight to handleProcessResult.
            if (hasResultKey()) {
                // A missing result field throws inside getAsString and becomes a JSON parse
                // failure, not an error-number failure.
                if (!"SUCCESS".equalsIgnoreCase(rootObject.get("result").getAsString())) {
                    String message = "";
                    int errCode = 0;
                    if (rootObject.has("code")) {
                        errCode = rootObject.get("code").getAsInt();
                    }
                    if (rootObject.has("message")) {
                        message = rootObject.get("message").getAsString();
                    }
                    ErrNoFailedResult result = new ErrNoFailedResult();
                    result.url = url;
                    result.errNo = errCode;
                    result.errMsg = message;
                    return result;
                }
            }
        } catch (RuntimeException e) {
            JsonParseFailedResult result = new JsonParseFailedResult();
            result.url = url;
            result.content = content;
            result.exception = e;
            return result;
        }
        
        processResult.url = url;
        processResult.content = content;
        processResult.rootObject = rootObject;
        // The subclass decides the final result, for example by mapping rootObject into a model
        // and returning a success or its own failure.
        return handleProcessResult(processResult);
    }
    
    @Override
    public void postProcess(@NotNull IResult result) {
        // Unlike the base version, this switch has an ERR_NO_FAILED case. end runs after every
        // listed type, and an unlisted type throws before end.
        switch (result.type()) {
            case IResult.NETWORK_FAILED:
                networkFailed((NetworkFailedResult) result);
                break;
            case IResult.STATUS_CODE_FAILED:
                statusCodeFailed((StatusCodeFailedResult) result);
                break;
            case IResult.JSON_PARSE_FAILED:
                jsonParseFailed((JsonParseFailedResult) result);
                break;
            case IResult.ERR_NO_FAILED:
                errNoFailed((ErrNoFailedResult) result);
                break;
            case IResult.SUCCEED:
                break;
            default:
                throw new RuntimeException("unknown ProcessResult: " + result.type());
        }
        end(result);
    }
    
    protected abstract IResult handleProcessResult(@NotNull ProcessResult result);
    
    public void jsonParseFailed(@NotNull JsonParseFailedResult result) {
        if (HttpConfig.IS_DEBUG) {
            Log.e(TAG, "解析Json出错：" + result.exception + " url:" + result.url);
            result.exception.printStackTrace();
        }
        failed(result);
        if (result.isHandled()) {
            return;
        }
        HttpToastUtils.show("数据异常，请稍候重试");
        result.setIsHandled(true);
    }
    
    public void errNoFailed(@NotNull ErrNoFailedResult result) {
        if (HttpConfig.IS_DEBUG) {
            Log.e(TAG, "服务器异常：" + result.errNo + " url:" + result.url + " msg:" + result.errMsg);
        }
        failed(result);
        if (result.isHandled()) {
            return;
        }
        // The order is the subclass failed hook, then the injected ErrNoInterceptor, then the
        // global processors. The first two return early once they handle the result.
        if (NanoInject.instance().get(ErrNoInterceptor.class).handle(result)) {
            result.setIsHandled(true);
            return;
        }
        for (GlobalErrorNumberProcessor process : errorProcessors) {
            // A processor returning true only stops the loop. The toast below still shows unless
            // needErrorNoFailToast returns false.
            if (process.process(result)) {
                result.setIsHandled(true);
                break;
            }
        }
        
        if (needErrorNoFailToast()) {
            // The server message is preferred. Without one, the toast shows a generic text
            // followed by the number, so errNo 40001 gives a text ending in 40001.
            if (result.errMsg != null && !TextUtils.isEmpty(result.errMsg)) {
                HttpToastUtils.show(result.errMsg);
            } else {
                HttpToastUtils.show("系统错误" + result.errNo);
            }
        }
        // The result is marked handled on every remaining path, whether or not a toast was shown.
        result.setIsHandled(true);
    }
    
    protected boolean keepOriginContent() {
        return false;
    }
    
    protected boolean needErrorNoFailToast() {
        return true;
    }
    
    protected boolean hasResultKey() {
        return true;
    }
    
    public interface GlobalErrorNumberProcessor {
        /**
         * @param result fail result
         * @return true if the error was handled
         */
        boolean process(ErrNoFailedResult result);
    }
}
