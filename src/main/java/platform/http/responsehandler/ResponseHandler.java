/*
 * Base contract for handling an OkHttp response in two steps: preProcess turns the call and
 * response into an IResult, and postProcess consumes it. begin and end are optional no-op hooks,
 * and lifecycle gives the bound page, null by default.
 */
package platform.http.responsehandler;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.result.IResult;

public abstract class ResponseHandler {
    public abstract IResult preProcess(@NotNull Call call, @NotNull Response response);

    public abstract void postProcess(@NotNull IResult result);

    public void end(@NotNull IResult result) {
    }

    public void begin() {
    }

    @Nullable
    public PageLifecycle lifecycle() {
        return null;
    }


    /**
     * 非页面绑定空代理
     */
    public static class DummyResponseHandler extends ResponseHandler {

        @Override
        public IResult preProcess(@NotNull Call call, @NotNull Response response) {
            return null;
        }

        @Override
        public void postProcess(@NotNull IResult result) {

        }
    }
}
