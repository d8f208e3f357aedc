package platform.http.result;

import androidx.annotation.NonNull;

/**
 * The server answered, but its JSON reports failure: errNo and errMsg are the server's code and
 * message.
 */
public class ErrNoFailedResult extends FailedResult {
    public String url = "";
    public int errNo = 0;
    public String errMsg = "";

    @NonNull
    @Override
    public String toString() {
        return "errNo:" + errNo + ";errMsg:" + errMsg + ";url:" + url;
    }

    @Override
    public int type() {
        return ERR_NO_FAILED;
    }
}
