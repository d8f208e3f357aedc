/*
 * Defines integer error codes as public static final int constants in one final class with no
 * methods, so other code can name a failure and compare the int by equality. The values fall in
 * numeric blocks under the section comments: 10000–19999 for client-side network, HTTP, record,
 * native and monitor failures, 51xxx for login input checks, 80001 for a database lookup, 20xxx to
 * 22xxx for server replies, and 30xxx under the 5xx heading. Each constant is a compile-time
 * constant, so Java inlines its value into every class that reads it, and changing a number means
 * recompiling those callers too.
 */
package cn.lorriren.utils.exception;

/**
 * LorriRen Error Code
 */
public final class EPErrorCode {

    // Client Network Start
    public static final int CLIENT_NETWORK_UNKNOWN = 10000;
    /**
     * The network block starts at 10000, and each further case adds one to the base. A new network
     * code would take 10002 to stay inside 100xx.
     */
    public static final int CLIENT_NO_NETWORK = 10001;
    // Client Network End

    // Client Http Start
    public static final int CLIENT_SOCKET_TIMEOUT = 10101;

    /**
     * Within 10xxx the hundreds digit separates the kind of HTTP failure: 10101 is in 101xx, the
     * response codes are 10201 and 10202 in 102xx, and the request codes 10401–10403 are in 104xx.
     */
    public static final int CLIENT_PARSE_RESPONSE = 10201;
    public static final int CLIENT_EMPTY_RESPONSE = 10202;

    /**
     * The 104xx group starts at 10401, not at the round 10400, and runs to 10403. A new
     * request-side code would continue at 10404.
     */
    public static final int CLIENT_API = 10401;
    public static final int CLIENT_UNKNOWN_HTTP_METHOD = 10402;
    public static final int CLIENT_EMPTY_PARAM = 10403;
    // Client Http End

    // Client Record Start
    public static final int CLIENT_AUTH_EMPTY_PROFILE = 12001;
    /**
     * Each record code opens its own thousand: 12001, 13001, 14000 and 15002. No two of them share
     * a 1000 range.
     */
    public static final int CLIENT_OUT_OF_MEM = 13001;
    public static final int CLIENT_INSERT_TAG_ASSET_RELATION_LOST = 14000;
    public static final int CLIENT_OPERATE_NOT_MINE_MEDIA = 15002;
    // Client Record End

    // Local Error  - Client Na Start
    public static final int CLIENT_DATA_LENGTH_INCONSISTENT = 16000;
    /**
     * Native-layer codes use the 17xxx thousand, 17000 to 17002. Permission and storage codes use
     * 18xxx, and decode and playback codes use 19xxx, so the thousands digit groups the kind of
     * local failure.
     */
    public static final int CLIENT_CREATE_JNI_HANDLE_FAIL = 17000;
    public static final int CLIENT_LOAD_MODEL_FILE_INVALID = 17001;
    public static final int CLIENT_SMASH_HANDLE_INVALID = 17002;

    public static final int CLIENT_PERMISSION_DENIED = 18001;
    public static final int CLIENT_IO_NOT_ENOUGH_SPACE = 18002;

    public static final int CLIENT_BITMAP_DECODE_FAIL = 19000;
    public static final int CLIENT_VIDEO_PLAY_FAIL = 19001;

    /**
     * 19999 is the last value of the 19xxx thousand. It sits apart from 19000 and 19001, so new
     * decode or playback codes can be added from 19002 without reaching it.
     */
    public static final int CLIENT_JAVA_EXCEPTION = 19999;
    // Local Error  - Client Na End

    // Client Record Start
    public static final int DB_NO_SUCH_TAG = 80001;
    // Client Record End

    // Monitor Start
    public static final int CLIENT_MONITOR_SERVICE_NO_STARTED = 11000;
    /**
     * The monitor pair 11000 and 11001 lies inside the 10000–19999 client range although it is
     * declared after 80001. Declaration order has no effect on the values.
     */
    public static final int CLIENT_MONITOR_INVALID_DURATION = 11001;
    // Monitor End

    // login start
    public static final int CLIENT_MOBILE_EMPTY = 51001;
    /**
     * Empty-field checks use the 510xx hundred, 51001 to 51004, while length checks use 511xx. For
     * example, 51102 has hundreds digit 1, the length group, and ends in 02, the second case of
     * that group.
     */
    public static final int CLIENT_PASSWORD_EMPTY = 51002;
    public static final int CLIENT_NICK_NAME_EMPTY = 51003;
    public static final int CLIENT_AUTH_CODE_EMPTY = 51004;
    /**
     * 51101 starts the length hundred at one past its base, in the same way that 51001 starts the
     * empty-field hundred.
     */
    public static final int CLIENT_MOBILE_LENGTH = 51101;
    public static final int CLIENT_PASSWORD_LENGTH_SHORT = 51102;
    // login end

    // 4xx Client Error - Server Start
    public static final int SERVER_4XX = 20000;
    /**
     * 20000 is the base of the server client-error range. The specific codes in 200xx count upward
     * from 20001, and the highest in that hundred is 20032.
     */
    public static final int SERVER_INVALID_PARAM = 20001;
    public static final int SERVER_TOO_MANY_PARAM = 20002;
    public static final int SERVER_NO_LENGTH = 20003;
    public static final int SERVER_CONTENT_LENGTH_INVALID = 20004;
    public static final int SERVER_MALFORMED_PHONE_NUMBER = 20005;
    public static final int SERVER_VERIFY_CODE_ERROR = 20006;
    public static final int SERVER_FREQUENCY_CONTROL = 20007;
    public static final int SERVER_INVALID_PAGINATION_PARAM = 20008;
    public static final int SERVER_CONTENT_EMPTY = 20009;
    public static final int SERVER_LENGTH_EXCEEDED = 20010;
    public static final int SERVER_NEED_PARAM = 20011;
    public static final int SERVER_NO_FILE_DATA = 20012;
    public static final int SERVER_SMS_CODE_TOO_MANY = 20013;
    public static final int SERVER_PRIVILEGE = 20014;
    public static final int SERVER_LOCK_TIMEOUT = 20015;
    public static final int SERVER_MULTI_OPERATION = 20016;
    public static final int SERVER_NEED_UPGRADE = 20017;
    public static final int SERVER_API_NOT_FOUND = 20018;
    public static final int SERVER_JSON_REQUEST = 20019;
    public static final int SERVER_WEIXIN_REQUEST = 20021;
    public static final int SERVER_MAX_MEDIA_EXCEEDED = 20022;
    public static final int SERVER_CONTENT_ENCODING = 20023;
    public static final int SERVER_MOBILE_COUNTRY_CODE = 20024;
    public static final int SERVER_FUNC_OFFLINE = 20025;
    public static final int SERVER_NOT_FOUND = 20026;
    public static final int SERVER_QQ_REQUEST = 20027;
    public static final int SERVER_DATA_VALIDATATION = 20028;
    public static final int SERVER_JWT_TOKEN_EXPIRED = 20029;
    /**
     * 20032, 20031 and 20030 are declared in falling order. Code that reads these constants uses
     * the values, not their position, so reordering the lines changes nothing.
     */
    public static final int SERVER_CONCURRENCY_TRANSACTION = 20032;
    public static final int SERVER_FEATURE_NOT_AVAILABLE = 20031;
    public static final int SERVER_WEIXIN_NOT_SUBSCRIBE_GZH = 20030;


    /**
     * Account and binding codes use the 201xx hundred, 20100 to 20125. 20100 is declared after
     * 20101, so the base of the hundred is not the first line.
     */
    public static final int SERVER_USER = 20101;
    public static final int SERVER_USER_DISABLED = 20100;
    public static final int SERVER_PASSWORD_ERROR = 20102;
    public static final int SERVER_USER_EXISTS = 20103;
    public static final int SERVER_NO_AUTH = 20104;
    public static final int SERVER_USER_NAME_VALIDATE_ERR = 20105; // 用户名约束
    public static final int SERVER_USER_BINDED = 20106; //用户已经被绑定
    public static final int SERVER_WEIXIN_BINDE = 20107; //用户微信已经被绑定
    public static final int SERVER_INVALID_INVITE = 20108; //邀请码无效
    public static final int SERVER_INVITE = 20109; //邀请码已经被使用
    public static final int SERVER_INVITE_SEL = 20110; //用户自己的邀请码
    public static final int SERVER_AUTH_SERVE = 20111; //授权失败
    public static final int SERVER_AUTH_ERROR_WEIXI = 20112; //授权失败
    public static final int SERVER_QUOT = 20113; // QQ绑定失败
    public static final int SERVER_QQ_BINDE = 20114; // QQ账号已被绑定
    public static final int SERVER_QQ_BINDED_TO_OTHER_ACCOUN = 20115; //ios或android 未能绑定到其他账号
    public static final int SERVER_QQ_NOT_BOUND_TO_THIS_ACCOUN = 20116;
    public static final int SERVER_WEIXIN_BINDED = 20117; //微信已被绑定
    public static final int SERVER_MOBILE_INVITE = 20118; // 手机号邀请失败
    public static final int SERVER_INVITE_AWARDE = 20119;
    public static final int SERVER_NO_OTHER_AUTH_METHO = 20120;
    public static final int SERVER_AUTH_ERROR_Q = 20121;
    public static final int SERVER_AUTH_ERROR_VIP_UPGRAD = 20122;
    public static final int SERVER_GIONEE_BINDED_MOBIL = 20123;
    public static final int SERVER_USER_SHARE_FORBIDDE = 20124;
    public static final int SERVER_USER_ACCOUNT_LOC = 20125; // 账号锁定

    /**
     * Stream codes use the 203xx hundred, 20301 to 20330. They are spread over several groups of
     * lines in mixed order, so look for the highest value, 20330, before adding the next stream
     * code.
     */
    public static final int SERVER_BUNDLE_SEL = 20322;
    public static final int SERVER_BUNDLE_EXPIRE = 20323;
    public static final int SERVER_BUNDLE_ACCOUNT_REGISTERES = 20324;
    public static final int SERVER_BUNDLE_TOKEN_EXPIRE = 20324;
    public static final int SERVER_BUNDLE_TOKE = 20325;
    public static final int SERVER_STREAM_ACTION_NOT_ALLOWE = 20326;

    public static final int SERVER_WEIXIN_APP_OFFLIN = 20327;
    public static final int SERVER_STREAM_IS_NOT_PAYABL = 20328;
    public static final int SERVER_STREAM_IS_REQUIRE_PAYMEN = 20329;
    public static final int SERVER_STREAM_FEED_COMMENT_BLOC = 20330;


    public static final int SERVER_NOT_STREAM_MEMBE = 20302;
    public static final int SERVER_NOT_STREAM_OWNE = 20303;
    public static final int SERVER_STREAM_NOT_EXIST = 20301;
    public static final int SERVER_STREAM_MEMBER_EXIST = 20307;
    public static final int SERVER_STREAM_OWNE = 20304;
    public static final int SERVER_REPLY_COMMENT_NOT_EXIST = 20312;
    public static final int SERVER_NOT_STREAM_MEDIA_POSTE = 20313;
    /**
     * This value is in the 209xx hundred with 20901, not in the 203xx stream hundred around it.
     * Only the number decides which group it belongs to.
     */
    public static final int SERVER_CONTACTS_ADD_SEL = 20902;

    public static final int SERVER_STREAM_MEDIA_MAX_POST_EXCEE = 20314;
    public static final int SERVER_STREAM_MEDIA_EXIST = 20315;

    public static final int SERVER_MAX_MEMBERS_EXCEEDE = 20305;

    public static final int SERVER_MAX_TAGS_EXCEEDE = 20306;

    public static final int SERVER_MAX_INVITEE_EXCEEDE= 20308;
    public static final int SERVER_STREAM_MEDIA_NOT_EXIST = 20310;
    public static final int SERVER_STREAM_INVITECODE_NOT_EXIST = 20311;

    public static final int SERVER_MAX_USER_INVITEE_EXCEEDE = 20309;

    public static final int SERVER_TARGET_USER_NOT_CONTAC = 20319;
    public static final int SERVER_STREAM_CANNOT_MODIFY_MEMBER = 20320;

    public static final int SERVER_STREAM_NOT_ABLE_TO_SHAR = 20321;
    public static final int SERVER_STREAM_SECRE = 20317;
    public static final int SERVER_STREAM_SHARE_FORBIDDE = 20318;

    /**
     * Media codes use the 202xx hundred, 20201 to 20225, declared in several runs.
     */
    public static final int SERVER_MD5_EXIST = 20201; // MD5已存在,上传失败
    public static final int SERVER_MEDIA_EXIST = 20202; //媒体已存在,上传失败
    public static final int SERVER_MEDIA_CHUNK_EXIST = 20203;
    public static final int SERVER_MEDIA_CHUNK_INCOMPLET = 20204; //块数据未完整上传完毕
    public static final int SERVER_NOT_MEDIA_OWNE = 20205;
    public static final int SERVER_MEDIA_NOT_EXIST = 20206;
    public static final int SERVER_MD5_PARA = 20207;
    public static final int SERVER_MEDIA_OFFSET_INVALI = 20208;
    public static final int SERVER_MEDIA_INVALID_CONTEN = 20209;
    public static final int SERVER_MEDIA_PREVIEW_NOT_EXIST = 20210;
    public static final int SERVER_MEDIA_FILE_TOO_LARG = 20211;

    /**
     * 20223 and 20222 stand apart from the run 20201–20211, and 20225 comes later still. Scan
     * every 202xx line to find a free value before adding one.
     */
    public static final int SERVER_MD5_INCONSISTEN = 20223;


    public static final int SERVER_MEDIA_BLOCKE = 20222;
    public static final int SERVER_MEDIA_CONCURRENT_POS = 20212;
    public static final int SERVER_MEDIA_DATA_NOT_COMPLET = 20213;

    public static final int SERVER_MEDIA_NOT_COMPLETE = 20225;

    public static final int SERVER_MEDIA_NOT_DELETE = 20214;
    public static final int SERVER_MEDIA_DUPLICATION_NOT_EXIST = 20216;
    public static final int SERVER_MEDIA_ORIGINAL_NOT_EXIST = 20215;

    public static final int SERVER_MEDIA_DELETE = 20217;
    public static final int SERVER_MEDIA_PROCESSIN = 20218;
    public static final int SERVER_MEDIA_CV_FILE_PROCESSED = 20219;
    public static final int SERVER_MEDIA_COPYRIGHT_FORBIDDE = 20220;
    public static final int SERVER_MEDIA_FILE_TOO_LARGE = 20221;

    /**
     * Person codes use the 206xx hundred, 20601 to 20607, in rising order.
     */
    public static final int SERVER_PEOPLE_NO_NAM = 20601; //人物创建没有名字
    public static final int SERVER_PEOPLE_EXIST = 20602; //人物已经存在无法创建
    public static final int SERVER_PEOPLE_CLUSTER_STATU = 20603;
    public static final int SERVER_PEOPLE_STATU = 20604;
    public static final int SERVER_PEOPLE_USER_ID_EXIST = 20605;
    public static final int SERVER_PEOPLE_NOT_EXIST = 20606;
    public static final int SERVER_PEOPLE_CLUSTER_NOT_EXIST = 20607;

    /**
     * Recognition and sticker codes use the 207xx hundred, 20701 to 20710.
     */
    public static final int SERVER_REC_STICKER_UNAVAILABL = 20701; // 人脸识别失败 sticker服务不可用
    public static final int SERVER_RESOURCE_NOT_EXIS = 20702; // 人脸识别失败 不存在此资源
    public static final int SERVER_DYNAMIC_STICKER_UNAVAILABL = 20703; // 动态贴图服务不可用
    public static final int SERVER_POSTER_FEATURE_UNAVAILABL = 20704;// 海报feature不可用
    public static final int SERVER_POSTER_SENTENCES_UNAVAILABL = 20705;// 海报sentences不可用
    public static final int SERVER_REC_POSTER_UNAVAILABL = 20706;// 海报分类不可用
    public static final int SERVER_POSTER_CACHE_DATA_NOT_EXIS = 20707;// 海报缓存未命中
    public static final int SERVER_NO_BIG_FACE_MATC = 20708;
    public static final int SERVER_STICKER_NOT_FOUN = 20709;
    public static final int SERVER_REC_PRISMA_UNAVAILABL = 20710;

    /**
     * Payment codes use the 208xx hundred and start at its base, 20800, unlike most hundreds here,
     * which start at xx01.
     */
    public static final int SERVER_PAYMENT_WEIXIN_REQUEST_FAILE = 20800; //支付请求发起失败
    public static final int SERVER_PAYMENT_WEIXIN_QR_FAILE = 20801; //微信二维码生成失败
    public static final int SERVER_PAYMENT_WEIXIN_PAY_FAILE = 20802; //微信支付错误
    public static final int SERVER_PAYMENT_SIGN_VERIFY_FAILE = 20803; //sign 校验未通过
    public static final int SERVER_PAYMENT_ORDER_NOT_FOUN = 20804; //order not found
    public static final int SERVER_PAYMENT_ORDER_ALREADY_DON = 20805;
    public static final int SERVER_PAYMENT_ACCOUNT_EMPT = 20806;
    public static final int SERVER_PAYMENT_ACCOUNT_LOW_BALANC = 20807;//余额不足

    /**
     * 20901 is the lowest value in the 209xx hundred shared with 20902.
     */
    public static final int SERVER_SEARCH_KEYWORD_EMPT = 20901;//搜索关键词为空

    // 4xx Client Error - Server End

    public static final int SERVER_EXPIRE = 21000;
    /**
     * After the 4xx range, 21xxx holds further server results: 21000 to 21003, then 21006. 22000
     * opens its own thousand.
     */
    public static final int SERVER_NOT_MATC = 21001;
    public static final int SERVER_NO_TEXT_MATC = 21002;
    public static final int SERVER_NO_FACE_MATC = 21003;
    public static final int SERVER_EXPIRED_1080 = 21006;
    /**
     * 22000 is the only code in the 22xxx thousand.
     */
    public static final int SERVER_PHOTO_MOVIE_STORE_ERRO = 22000;

    // 5xx Server Error
    public static final int SERVER_MAINTENANC = 30004;
    public static final int SERVER_INTERNA = 30005;
    public static final int SERVER_SERVER_BUS = 30006;
    public static final int SERVER_FEATURE_NOT_FOR_USE = 20903;
    public static final int SERVER_MAX_LOOP_EXCEEDE = 30002;


}
