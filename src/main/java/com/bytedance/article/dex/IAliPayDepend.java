/*
 * Declares one payment call that takes an Activity and an order string and returns a string
 * result.
 */
package com.bytedance.article.dex;

import android.app.Activity;

public interface IAliPayDepend {

    String pay(Activity activity, String orderInfo);

}
