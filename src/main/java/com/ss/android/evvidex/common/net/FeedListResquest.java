/*
 * Requests a feed page. When the result is "SUCCESS", it turns each card's raw entry into a typed
 * bean chosen by the card's type string. The entry is written back to JSON and read again as that
 * bean, the bean is stored on the card, and the raw entry is cleared. Post, tag and site beans
 * also get an item list measured by AppData. Results other than "SUCCESS" are returned as
 * received.
 */
package com.ss.android.evvidex.common.net;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.common.model.bean.BannerCard;
import com.ss.android.evvidex.common.model.bean.EventCard;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.SiteCard;
import com.ss.android.evvidex.common.model.bean.SiteGroupCard;
import com.ss.android.evvidex.common.model.bean.TagCard;
import com.ss.android.evvidex.common.model.entity.FeedListResult;
import com.ss.android.evvidex.common.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class FeedListResquest extends GsonBridgeRequest<FeedListResult, FeedListResult> {

    public FeedListResquest(String url, Map<String, String> params, Response.Listener<FeedListResult> listener, Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }

    @Override
    public FeedListResult parseModel(FeedListResult pFeedListResult) {
        // TextUtils.equals is null-safe, so a missing result just skips the conversion.
        if (TextUtils.equals("SUCCESS", pFeedListResult.result)
            ) {
            List<FeedCard> feedList = pFeedListResult.feedList;
            int size = feedList.size();
            FeedCard feedCard = null;
            for (int i = 0; i < size; i++) {
                feedCard = feedList.get(i);
                // This runs for every card before the switch, even when no case matches its type.
                // Such cards keep their raw entry and get no typed field.
                String entryStr = JsonUtil.toJson(feedCard.getEntry());
                switch (feedCard.getType()) {
                    case "post":
                    case "like-post": {
                        // The anonymous TypeToken subclass gives the parser the PostCard type.
                        // Each case below uses the same pattern for its own bean.
                        Type postType = new TypeToken<PostCard>() {
                        }.getType();
                        PostCard postCard = JsonUtil.fromJson(entryStr, postType);
                        // mItemList is built from the post's image list through AppData.
                        postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.getImages());
                        feedCard.postCard = postCard;
                        // After the entry is cleared, postCard is the only place on the card that
                        // holds this data.
                        feedCard.setEntry(null);
                    }
                    break;

                    // "event" is parsed as a TagCard here, measured from post_list instead of
                    // images. Only "event-recom" becomes an EventCard.
                    case "tag-recom":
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

                    // A site group gets no measured item list; only the parsed bean is stored.
                    case "site-list": {
                        Type siteGroupType = new TypeToken<SiteGroupCard>() {
                        }.getType();
                        SiteGroupCard siteGroupCard = JsonUtil.fromJson(entryStr, siteGroupType);
                        feedCard.siteGroupCard = siteGroupCard;
                        feedCard.setEntry(null);
                    }
                    break;

                    case "site": {
                        Type siteType = new TypeToken<SiteCard>() {
                        }.getType();
                        SiteCard siteCard = JsonUtil.fromJson(entryStr, siteType);
                        siteCard.mItemList = AppData.inst().getPostCardListForMeasureImages(siteCard.getImages());
                        feedCard.siteCard = siteCard;
                        feedCard.setEntry(null);
                    }
                    break;

                    // Recommended events are stored as an EventCard without any measured item
                    // list.
                    case "event-recom": {
                        Type recomEventType = new TypeToken<EventCard>() {
                        }.getType();
                        EventCard eventCard = JsonUtil.fromJson(entryStr, recomEventType);
                        feedCard.eventCard = eventCard;
                        feedCard.setEntry(null);
                    }
                    break;
                    // This is the last case, so no break is needed. Any other type string falls
                    // out of the switch untouched.
                    case "banner": {
                        Type bannerType = new TypeToken<BannerCard>() {
                        }.getType();
                        BannerCard bannerCard = JsonUtil.fromJson(entryStr, bannerType);
                        feedCard.bannerCard = bannerCard;
                        feedCard.setEntry(null);

                    }
                }
            }
        }
        return pFeedListResult;
    }
}
