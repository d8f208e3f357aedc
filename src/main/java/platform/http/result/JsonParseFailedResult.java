package platform.http.result;

import androidx.annotation.NonNull;

/**
 * The body could not be read or parsed into the expected JSON: content is the raw body text.
 */
public class JsonParseFailedResult extends FailedResult {
    public String url = "";
    public String content = "";
    public Exception exception = null;

    @NonNull
    @Override
    public String toString() {
        return "exception:" + (exception != null ? exception.toString() : "") + ";content:" + content + ";url:" + url;
    }

    @Override
    public int type() {
        return JSON_PARSE_FAILED;
    }
}
