/*
 * Failure result of type LOCAL_IO_FAILED holding a URL and exception; toString leaves the
 * exception part empty when it is null.
 */
package platform.http.result;

import androidx.annotation.NonNull;

public class LocalIoFailedResult extends FailedResult {
    public String url = "";
    public Exception exception = null;

    @NonNull
    @Override
    public String toString() {
        return "exception:" + (exception != null ? exception.toString() : "") + ";url:" + url;
    }

    @Override
    public int type() {
        return LOCAL_IO_FAILED;
    }
}
