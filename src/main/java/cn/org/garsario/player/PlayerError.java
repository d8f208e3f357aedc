/*
 * Defines the player's numeric error codes as int constants, with no methods or state. Every coded
 * failure is ERROR_START_CODE (-500000) plus a small positive offset, so each is a distinct
 * negative int in one of three ranges: offsets 1 to 18, 101 to 112, and 201 to 208. All are
 * compile-time constants, so code that uses them copies the values in when it is compiled, and a
 * changed value needs that code rebuilt.
 */
package cn.org.garsario.player;

public class PlayerError {
    /**
     * No coded failure can equal 0, because each one is -500000 plus a positive offset.
     */
    protected static final int NONE_ERROR = 0;
    /**
     * The hex literal sets the int's sign bit, so the value is -2139062143. That is negative like
     * the coded failures but far below -500000, so it cannot equal any of them.
     */
    protected static final int CRASHED_ERROR = 0x80808081;
    /**************************************************************************************************************************
     *                                                 启动错误
     **************************************************************************************************************************/
    protected static final int ERROR_START_CODE = -500000;
    /**
     * Worked value: -500000 + 1 = -499999. Offsets 1 through 18 are each used exactly once across
     * the start, play and timeout groups.
     */
    protected static final int SETTING_IS_NULL_ERROR = ERROR_START_CODE + 1; // 设置为空的错误
    protected static final int SETTING_CODEC_ERROR = ERROR_START_CODE + 2; // 设置解码器错误
    protected static final int START_DECODER_ERROR = ERROR_START_CODE + 3; // 开始解码错误
    protected static final int OPEN_DECODER_ERROR = ERROR_START_CODE + 4; // 打开解码器错误
    /**
     * Offset 6 is declared before offset 5, and 8 before 7 below. Only the values matter, so
     * source order can change freely.
     */
    protected static final int SETTING_OUTLET_ERROR = ERROR_START_CODE + 6; // 设置输出错误
    protected static final int SETTING_OUTER_ERROR = ERROR_START_CODE + 5; // 设置外部错误
    protected static final int OPEN_OUTLET_ERROR = ERROR_START_CODE + 8; // 打开输出错误
    protected static final int OPEN_OUTER_ERROR = ERROR_START_CODE + 7; // 打开外部错误
    /**
     * These two share a comment but are different codes: offset 9 gives -499991 and offset 10
     * gives -499990.
     */
    protected static final int START_OUTPUTER_ERROR = ERROR_START_CODE + 9; // 开始输出错误
    protected static final int START_OUTLET_ERROR = ERROR_START_CODE + 10; // 开始输出错误
    /**
     * Offset 11 gives -499989, the last start code. The play group continues at offset 12.
     */
    protected static final int OPEN_DEVICE_ERROR = ERROR_START_CODE + 11; // 打开设备失败




    /**************************************************************************************************************************
     *                                                 播放出错
     **************************************************************************************************************************/
    protected static final int SETTING_URI_IS_NULL_ERROR = ERROR_START_CODE + 0xc; // uri为空的错误
    /**
     * Offset 0xd is 13, giving -499987. The play group spans 0xc to 0xf, which is -499988 to
     * -499985.
     */
    protected static final int SETTING_URI_IS_ERROR = ERROR_START_CODE + 0xd; // uri非法错误
    protected static final int URL_IS_NOT_MP4 = ERROR_START_CODE + 0xe; // url不是MP4
    protected static final int INVALID_INPUT_DATA = ERROR_START_CODE + 0xf; // 输入数据非法
    /**
     * Offset 0x11 is 17, giving -499983. Offset 0x10 is END_OF_FILE below.
     */
    protected static final int NOT_STREAM = ERROR_START_CODE + 0x11;



    /**************************************************************************************************************************
     *                                                     超时错误
     **************************************************************************************************************************/
    protected static final int BUFFERING_TIMEOUT = ERROR_START_CODE + 0x12; // 缓存超时
    /**
     * Offset 0x10 is 16, giving -499984. It is listed under timeouts, but its value falls between
     * INVALID_INPUT_DATA and NOT_STREAM. BUFFERING_TIMEOUT above is offset 18, giving -499982.
     */
    protected static final int END_OF_FILE = ERROR_START_CODE + 0x10; // 播放文件结束码


    /**************************************************************************************************************************
     *                                             socket连接相关错误码
     **************************************************************************************************************************/
    protected static final int TCP_WRITE_NETWORK_TIMEOUT = ERROR_START_CODE + 0xD0;
    /**
     * The socket codes are declared in descending order, from 0xD0 (208, giving -499792) down to
     * 0xC9 (201, giving -499799): eight consecutive values.
     */
    protected static final int TCP_READ_NETWORK_TIMEOUT = ERROR_START_CODE + 0xCF;
    protected static final int TCP_RECEIVE_DATA_FAILED = ERROR_START_CODE + 0xCE;
    protected static final int TCP_SEND_DATA_FAILED = ERROR_START_CODE + 0xCD;
    protected static final int TCP_CONNECT_FAILED = ERROR_START_CODE + 0xCC;
    protected static final int TCP_FAILED_TO_SETUP_SOCKET = ERROR_START_CODE + 0xCB;
    protected static final int TCP_FAILED_TO_RESOLVE_HOSTNAME_TIMEOUT = ERROR_START_CODE + 0xCA;
    /**
     * Lowest socket code: -500000 + 201 = -499799.
     */
    protected static final int TCP_FAILED_TO_RESOLVE_HOSTNAME = ERROR_START_CODE + 0xC9;


    /**************************************************************************************************************************
     *                                                 http出错原因（服务器返回的错误）
     **************************************************************************************************************************/
    protected static final int HTTP_REDIRECT_COUNT_OUT = ERROR_START_CODE + 0x70;
    /**
     * The HTTP codes span offsets 0x65 to 0x70 (101 to 112), giving -499899 to -499888. That is
     * twelve consecutive values, clear of both the 1 to 18 and the 201 to 208 ranges.
     */
    protected static final int HTTP_DEFAULT_ERROR = ERROR_START_CODE + 0x6F; // HTTP 错误总的
    protected static final int HTTP_REDIRECT = ERROR_START_CODE + 0x6E; // 重定向
    protected static final int HTTP_CONTENT_TYPE_IS_NOT_VALID = ERROR_START_CODE + 0x6D; // 内容类型不可用
    protected static final int HTTP_USER_INTERRUPT = ERROR_START_CODE + 0x6C; // 用户中断
    protected static final int HTTP_SERVER_ERROR = ERROR_START_CODE + 0x6B;
    /**
     * Offset 0x6A is 106, giving -499894.
     */
    protected static final int HTTP_OTHER_4xx = ERROR_START_CODE + 0x6A;
    protected static final int HTTP_TIME_OUT = ERROR_START_CODE + 0x69;
    protected static final int HTTP_NOT_FOUND = ERROR_START_CODE + 0x68;
    protected static final int HTTP_FORBIDEN = ERROR_START_CODE + 0x67;
    protected static final int HTTP_UNAUTHORIZED = ERROR_START_CODE + 0x66;
    /**
     * Lowest HTTP code: -500000 + 101 = -499899.
     */
    protected static final int HTTP_BAD_REQUEST = ERROR_START_CODE + 0x65;
}
