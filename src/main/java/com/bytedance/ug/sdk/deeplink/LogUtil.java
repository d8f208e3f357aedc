/*
 * Forwards debug and error logs to the registered IDeepLinkDepend, and drops them when
 * DeepLinkApi.getDeepLinkDepend() returns null.
 */
package com.bytedance.ug.sdk.deeplink;

class LogUtil {

    static void d(String tag, String msg){
        if (DeepLinkApi.getDeepLinkDepend() != null) {
            DeepLinkApi.getDeepLinkDepend().logD(tag, msg);
        }
    }

    static void e(String tag, String msg, Throwable e){
        if (DeepLinkApi.getDeepLinkDepend() != null) {
            DeepLinkApi.getDeepLinkDepend().logE(tag, msg, e);
        }
    }
}
