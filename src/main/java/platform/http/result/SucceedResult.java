/*
 * Success result of type SUCCEED carrying the payload in data and optional raw text.
 */
package platform.http.result;

/**
 * 请求成功
 */

public class SucceedResult implements IResult {
    public Object data = null;
    // 原始文本，可为空
    public String originText = "";

    @Override
    public int type() {
        return SUCCEED;
    }
}
