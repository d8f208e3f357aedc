/*
 * Post-processes a parsed follow-feed result before it is used. Each feed card arrives with a raw
 * JSON entry. parseModel converts that entry, chosen by the card's type string, into a typed
 * PostCard or TagCard. It then has AppData build the card's measured item list and drops the raw
 * entry. Subclasses supply the remaining JsonResponseHandler behaviour.
 */
package com.ss.android.evvidex.common.net;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.TagCard;
import com.ss.android.evvidex.common.model.entity.FollowListResult;
import com.ss.android.evvidex.common.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;

import platform.http.responsehandler.JsonResponseHandler;

public abstract class FollowListResponseHandler<T> extends JsonResponseHandler<T> {
    /**
     * Cards are changed in place and the same object is returned, so a null input comes back as
     * null.
     */
    protected FollowListResult parseModel(FollowListResult pFeedListResult) {
        if (pFeedListResult != null) {
            List<FeedCard> feedList = pFeedListResult.activity_list;
            int feedListSize = feedList.size();
            for (int i = 0; i < feedListSize; ++i) {
                FeedCard feedCard = feedList.get(i);
                JsonElement feedEntry = feedCard.getEntry();
                // Types other than post, like-post, tag and event keep their raw entry and get no
                // typed card.
                switch (feedCard.getType()) {
                    case "post":
                    case "like-post": {
                        Type type = new TypeToken<PostCard>() {}.getType();
                        PostCard postCard = JsonUtil.fromJson(feedEntry, type);
                        postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.getImages());
                        feedCard.postCard = postCard;
                        // Clearing the entry after conversion stops the JSON tree being kept
                        // alongside the typed card.
                        feedCard.setEntry(null);
                    }
                    break;
                    case "tag":
                    case "event": {
                        Type type = new TypeToken<TagCard>() {}.getType();
                        TagCard tagCard = JsonUtil.fromJson(feedEntry, type);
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
