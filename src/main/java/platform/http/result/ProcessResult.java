/*
 * Result whose type is a writable field defaulting to SUCCEED, carrying the URL, raw content and a
 * parsed JSON object or array.
 */
package platform.http.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 状态码成功，但内容解析失败
 */

public class ProcessResult implements IResult {
    public int type = IResult.SUCCEED;
    public String url = "";
    public String content = "";
    public JsonObject rootObject = null;
    public JsonArray rootArray = null;

    @Override
    public int type() {
        return type;
    }
}
