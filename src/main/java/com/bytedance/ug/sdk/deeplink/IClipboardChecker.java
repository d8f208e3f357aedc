/*
 * Contract for clipboard checkers: isMatch tests clipboard text, check acts on it, getPriority
 * returns a priority constant.
 */
package com.bytedance.ug.sdk.deeplink;

import android.content.Context;

interface IClipboardChecker {

    String TYPE_SCHEME = "scheme";

    String TYPE_TOKEN = "token";

    int PRIORITY_SCHEME = 0;

    int PRIORITY_TOKEN = 1;

    boolean isMatch(String clipBoardContent);

    boolean check(Context context, String clipBoardContent);

    int getPriority();
}
