package platform.http.result;

/**
 * okhttp 请求结果接口
 */

public interface IResult {

    //------- 请求成功结果 -------
    int SUCCEED = 0;

    //------- 请求失败类型 -------
    int STATUS_CODE_FAILED = 1;
    /**
     * Values 0 to 8 are what type() returns for a result.
     */
    int NETWORK_FAILED = 2;
    int JSON_PARSE_FAILED = 3;
    int ERR_NO_FAILED = 4; //外层表示失败，但是后端没有错误码 error no 字段，需要业务自己处理；
    int LOCAL_IO_FAILED = 5; // 针对 io 问题出错处理

    /**
     * 后端返回的错误码错误
     */
    int PROTO_PARSE_ERROR = 6;
    /**
     * webSocket 长链接错误
     */
    int WEBSOCKET_PARSE_ERROR = 7;
    /**
     * 解密失败
     */
    int DECRYPT_FAILED = 8;
    /**
     * These 400xx codes sit outside the type() range and are never returned by it here.
     */
    int ERR_SEND_MSG_FAIL = 40006;
    /**
     * 无权限发送
     */
    int ERR_NO_PERMISSION = 40010;
    /**
     * 发送的内容 敏感词
     */
    int ERR_SENSITIVE_MSG = 40014;
    int type();
}
