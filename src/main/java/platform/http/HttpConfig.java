/*
 * Static network settings that can be changed at run time, plus header constants. IS_DEBUG and
 * DEBUG_NET are read when OkClientHelper builds a client.
 */
package platform.http;

public class HttpConfig {
    public static String TAG = "OkClientHelper";
    public static boolean DEBUG_NET = false;
    public static boolean IS_DEBUG;
    /* HTTP Headers */
    public static final String CONNECTION = "Connection";
    public static final String KEEP_ALIVE = "keep-alive";
}
