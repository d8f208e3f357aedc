/*
 * Request that posts to Urls.TC_USER_POST_POST and, on a SUCCESS result, converts each post or
 * like-post card in the returned activity_list into a typed PostCard. Each such card's generic
 * entry is serialized back to JSON and parsed again as PostCard. Its images are then turned into
 * an item list through AppData, and the raw entry is cleared. Other card types, and any result
 * other than SUCCESS, pass through unchanged.
 */
package com.ss.android.evvidex.publish.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.entity.CreateBlogResultEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class CreateBlogResquest extends GsonBridgeRequest<CreateBlogResultEntity,CreateBlogResultEntity> {

    public CreateBlogResquest(Map<String, String> params, Response.Listener<CreateBlogResultEntity> listener, Response.ErrorListener errorListener) {
        super(false, Urls.TC_USER_POST_POST, params, listener, errorListener);
    }

    @Override
    public CreateBlogResultEntity parseModel(CreateBlogResultEntity pResponseEntity) {
        // TextUtils.equals treats a null result as a mismatch, so a response without a result
        // skips the card conversion.
        if(TextUtils.equals("SUCCESS",pResponseEntity.result)){

            List<FeedCard> mCardlist = pResponseEntity.activity_list;
            for (int i = 0,count = mCardlist.size(); i < count; i++) {
                FeedCard card = mCardlist.get(i);
                // Round-trips the untyped entry through JSON so that Gson can rebind its fields
                // onto PostCard.
                String mEntry = JsonUtil.toJson(card.getEntry());
                switch (card.getType()) {
                    case "like-post":
                    case "post":
                        Type type = new TypeToken<PostCard>(){}.getType();
                        PostCard postEntry = JsonUtil.fromJson(mEntry, type);
                        // Fills mItemList from the post's images with AppData, so the card carries
                        // its image items together with the post.
                        postEntry.mItemList = AppData.inst().getPostCardListForMeasureImages(postEntry.getImages());
                        card.postCard = postEntry;
                        // Once the entry is cleared, postCard is the only place that holds this
                        // card's content for post and like-post types.
                        card.setEntry(null);
                        break;
                    default:
                        break;
                }

            }
        }
        return pResponseEntity;
    }

}
