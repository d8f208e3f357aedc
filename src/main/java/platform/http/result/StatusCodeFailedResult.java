package platform.http.result;

import androidx.annotation.NonNull;

/**
 * The server answered with a non-2xx HTTP status: code and message are its status line.
 */
public class StatusCodeFailedResult extends FailedResult {
    public String url = "";
    public int code = 0;
    public String message = "";

    @NonNull
    @Override
    public String toString() {
        return "code:" + code + ";message:" + message + ";url:" + url;
    }

    @Override
    public int type() {
        return STATUS_CODE_FAILED;
    }
}
