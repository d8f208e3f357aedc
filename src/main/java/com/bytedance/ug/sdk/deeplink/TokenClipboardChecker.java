/*
 * Recognises clipboard text starting with "ttweb", decodes it with Base64Util.decode and that
 * prefix, and accepts it unless it is JSON naming another app_id. isMatch only tests this. check
 * also reports a clipboard_upload event, at most once per process, through a static flag.
 */
package com.bytedance.ug.sdk.deeplink;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 支持 token 的匹配识别
 */
class TokenClipboardChecker implements IClipboardChecker {

    private static final String PREFIX = "ttweb";

    private static final String APP_ID_KEY = "app_id";

    /**
     * Shared by all instances; compareAndSet in check lets only the first accepted token be
     * reported, even under concurrent calls.
     */
    private static final AtomicBoolean isChecked = new AtomicBoolean(false);

    static boolean isChecked() {
        return isChecked.get();
    }

    @Override
    public boolean isMatch(String clipBoardContent) {
        if (canHandle(clipBoardContent)) {
            String tokenValue = Base64Util.decode(clipBoardContent, PREFIX);
            return isSelf(tokenValue);
        }
        return false;
    }

    @Override
    public boolean check(Context context, String clipBoardContent) {
        if (canHandle(clipBoardContent)) {
            String tokenValue = Base64Util.decode(clipBoardContent, PREFIX);
            //只有当前剪切板是本应用的才去上报，否则直接返回false
            //同时只有第一次才上报
            if (isSelf(tokenValue) && isChecked.compareAndSet(false, true)) {
                // Only the call that flipped the flag returns true; later calls with an accepted
                // token return false.
                EventUtil.onEvent("clipboard_upload", EventData.getTokenParams(tokenValue));
                return true;
            }
        }
        return false;
    }

    private boolean canHandle(String clipBoardContent) {
        return !TextUtils.isEmpty(clipBoardContent) && clipBoardContent.startsWith(PREFIX);
    }

    /**
     * 解码结果中带有与本应用不同的 app_id 时返回 false；
     * 解码结果不是 json 时也视为本应用
     */
    private boolean isSelf(String tokenValue) {
        if (!TextUtils.isEmpty(tokenValue)) {
            try {
                JSONObject json = new JSONObject(tokenValue);
                String appID = json.optString(APP_ID_KEY, "");
                // A missing key, an empty value or the text "null" in any case all count as no
                // app_id.
                boolean hasAppID = !TextUtils.isEmpty(appID) && !"null".equalsIgnoreCase(appID);
                if (DeepLinkApi.getDeepLinkDepend() != null) {
                    String localAppId = DeepLinkApi.getDeepLinkDepend().getAppId();
                    // Example: {"app_id":"1234"} with local id "5678" is rejected; a matching id,
                    // ignoring case, or no registered depend is accepted.
                    if (hasAppID && !appID.equalsIgnoreCase(localAppId)) {
                        return false;
                    }
                }
            } catch (Throwable e) {
                // Any throwable, including one from getAppId, is swallowed and the token accepted.
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public int getPriority() {
        return IClipboardChecker.PRIORITY_TOKEN;
    }
}
