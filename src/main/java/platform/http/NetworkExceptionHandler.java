/*
 * Callback contract that receives an OkHttp Call together with an Exception.
 */
package platform.http;

import okhttp3.Call;

public interface NetworkExceptionHandler {
    void handle(Call call, Exception e);
}
