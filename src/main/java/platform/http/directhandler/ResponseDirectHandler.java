/*
 * Base for direct handlers, plus the factories that build each result kind from a response. Every
 * factory takes the URL from the response's own request, so a result names the request the
 * response answers. Subclasses implement process and pick one factory per outcome.
 */
package platform.http.directhandler;

import com.google.gson.JsonObject;

import kotlin.Pair;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import platform.http.result.ErrNoFailedResult;
import platform.http.result.IResult;
import platform.http.result.JsonParseFailedResult;
import platform.http.result.ProcessResult;
import platform.http.result.StatusCodeFailedResult;

public abstract class ResponseDirectHandler<T> {
    public abstract Pair<T, IResult> process(@NotNull Response response);
    
    /**
     * Copies the HTTP status code and reason phrase of a non-2xx response.
     */
    static StatusCodeFailedResult makeStatusCodeFailedResult(@NotNull Response response) {
        StatusCodeFailedResult result = new StatusCodeFailedResult();
        result.url = response.request().url().toString();
        result.code = response.code();
        result.message = response.message();
        return result;
    }
    
    /**
     * content is empty when the body could not be read at all.
     */
    static JsonParseFailedResult makeJsonParseFailedResult(
        @NotNull Response response, @NotNull String content,
        @NotNull Exception e) {
        JsonParseFailedResult result = new JsonParseFailedResult();
        result.url = response.request().url().toString();
        result.content = content;
        result.exception = e;
        return result;
    }
    
    static ErrNoFailedResult makeErrNoFailedResult(@NotNull Response response, int errCode, @NotNull String message) {
        ErrNoFailedResult result = new ErrNoFailedResult();
        result.errNo = errCode;
        result.url = response.request().url().toString();
        result.errMsg = message;
        return result;
    }
    
    static ProcessResult makeProcessResult(@NotNull Response response, @NotNull String content, @NotNull JsonObject rootObject) {
        ProcessResult result = new ProcessResult();
        result.url = response.request().url().toString();
        result.content = content;
        result.rootObject = rootObject;
        return result;
    }
}
