/*
 * Declares an initialization step and two ways to open a commodity, by item id or by URL, each
 * with a map of extra string parameters.
 */
package com.bytedance.article.dex;

import android.content.Context;

import java.util.HashMap;

public interface ICommodityBCDepend {

    void initCommodityBc(Context context);

    void jumpByItemId(Context context, String itemId, HashMap<String, String> commodityParam);

    void jumpByUrl(Context context, String url, HashMap<String, String> commodityParam);

}
