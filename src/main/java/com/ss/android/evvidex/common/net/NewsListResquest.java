/*
 * Requests a favorites news list. On a "SUCCESS" result with a non-null favorite_list, each item's
 * post gets an item list measured by AppData from that post's images. The result object is
 * returned in every case.
 */
package com.ss.android.evvidex.common.net;

import android.text.TextUtils;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.common.model.bean.News;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.entity.NewsListResult;

import java.util.List;
import java.util.Map;

public class NewsListResquest extends GsonBridgeRequest<NewsListResult, NewsListResult> {
    public NewsListResquest(String pUrl, Map<String, String> params, Response.Listener<NewsListResult> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public NewsListResult parseModel(NewsListResult pNewsListResult) {
        // Both the object and its result are checked, so a null response is returned as null
        // instead of failing here.
        if (pNewsListResult != null && TextUtils.equals("SUCCESS",pNewsListResult.result)) {
            if (pNewsListResult.favorite_list != null) {
                List<News> newsList = pNewsListResult.favorite_list;
                int size = newsList.size();
                PostCard postCard = null;
                News news = null;
                for (int i = 0; i < size; i++) {
                    news = newsList.get(i);
                    // Only the nested post is changed; the News items themselves stay as parsed.
                    postCard = news.post;
                    postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.getImages());
                }
            }
        }
        return pNewsListResult;
    }
}
