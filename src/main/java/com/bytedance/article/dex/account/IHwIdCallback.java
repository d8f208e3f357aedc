/*
 * Callback that receives user info as a raw, untyped HashMap of values.
 */
package com.bytedance.article.dex.account;

import java.util.HashMap;

public interface IHwIdCallback {

    void onUserInfo(HashMap values);

}
