/*
 * Failure result of type NETWORK_FAILED with a URL and exception; toString prints an empty
 * exception part when none is set.
 */
package platform.http.result;

import androidx.annotation.NonNull;

/**
 * 网络请求失败，无法建立连接等
 */

public class NetworkFailedResult extends FailedResult {
    public String url = "";
    public Exception exception = null;

    @NonNull
    @Override
    public String toString() {
        return "exception:" + (exception != null ? exception.toString() : "") + ";url:" + url;
    }

    @Override
    public int type() {
        return NETWORK_FAILED;
    }
}
