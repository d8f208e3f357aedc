/*
 * Handler that loads the whole response body into memory and passes the bytes to success. Failures
 * reuse the base handling, and a body read error is reported as a network failure.
 */
package platform.http.responsehandler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import platform.http.result.IResult;
import platform.http.result.NetworkFailedResult;
import platform.http.result.StatusCodeFailedResult;
import platform.http.result.SucceedResult;

public abstract class BinaryResponseHandler extends AbstractResponseHandler {
    
    public abstract void success(byte[] bytes);
    
    @Override
    public IResult preProcess(@NotNull Call call, @NotNull Response response) {
        String url = call.request().url().toString();
        if (!response.isSuccessful()) {
            StatusCodeFailedResult result = new StatusCodeFailedResult();
            result.url = url;
            return result;
        }
        SucceedResult succeedResult = new SucceedResult();
        try {
            // bytes() reads the full body into a single array.
            succeedResult.data = response.body().bytes();
            return succeedResult;
        } catch (IOException e1) {
            e1.printStackTrace();
            NetworkFailedResult result = new NetworkFailedResult();
            result.exception = e1;
            result.url = url;
            return result;
        }
    }
    
    @Override
    public void postProcess(@NotNull IResult result) {
        
        switch (result.type()) {
            // success runs before end. Every other type, failures included, goes to the base
            // switch, which also calls end.
            case IResult.SUCCEED:
                success((byte[]) ((SucceedResult) result).data);
                end(result);
                break;
            default:
                super.postProcess(result);
                break;
        }
        
    }
    
}
