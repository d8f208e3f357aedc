/*
 * Declares a registration call taking a key and a navigation flag, and a call that opens a
 * commodity URL.
 */
package com.bytedance.article.dex;

import android.content.Context;

public interface ICommodityJDDepend {

    void registCommodityJD(Context context, String wxKey, boolean enableVirtualNav);

    void openCommodityUrl(Context context, String url);

}
