/*
 * Requests a follow activity list. On a "SUCCESS" result, it walks activity_list and turns each
 * card's raw entry into a PostCard or TagCard according to its type. It attaches AppData's
 * measured item list and clears the entry. It handles fewer types than the main feed: cards of any
 * other type keep their raw entry and get no typed field.
 */
package com.ss.android.evvidex.common.net;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.TagCard;
import com.ss.android.evvidex.common.model.entity.FollowListResult;
import com.ss.android.evvidex.common.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class FollowListResquest extends GsonBridgeRequest<FollowListResult, FollowListResult> {

    public FollowListResquest(String url, Map<String, String> params, Response.Listener<FollowListResult> listener, Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }

    @Override
    public FollowListResult parseModel(FollowListResult pFeedListResult) {
        // Results other than "SUCCESS" skip conversion and are returned as received.
        if (TextUtils.equals("SUCCESS", pFeedListResult.result)
                ) {
            List<FeedCard> feedList = pFeedListResult.activity_list;
            int size = feedList.size();
            FeedCard feedCard = null;
            for (int i = 0; i < size; i++) {
                feedCard = feedList.get(i);
                // The entry is written to JSON so it can be read back as whichever bean the type
                // selects.
                String entryStr = JsonUtil.toJson(feedCard.getEntry());
                switch (feedCard.getType()) {
                    // Both post kinds become a PostCard whose mItemList is measured from its
                    // images.
                    case "post":
                    case "like-post": {
                        Type postType = new TypeToken<PostCard>() {
                        }.getType();
                        PostCard postCard = JsonUtil.fromJson(entryStr, postType);
                        postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.getImages());
                        feedCard.postCard = postCard;
                        feedCard.setEntry(null);
                    }
                    break;

                    // Tag and event cards both become a TagCard, measured from post_list.
                    case "tag":
                    case "event": {
                        Type tagType = new TypeToken<TagCard>() {
                        }.getType();
                        TagCard tagCard = JsonUtil.fromJson(entryStr, tagType);
                        tagCard.mItemList = AppData.inst().getPostCardListForMeasureImages(tagCard.getPost_list());
                        feedCard.tagCard = tagCard;
                        feedCard.setEntry(null);
                    }
                    break;
                }
            }
        }
        return pFeedListResult;
    }
}
