/*
 * Requests a tag's post list. On "SUCCESS" with a non-null post_list, every post gets an
 * image-measured mItemList, and then allList is built from the whole list through AppData.
 */
package com.ss.android.evvidex.common.net;

import android.text.TextUtils;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.entity.TagBlogListResult;

import java.util.List;
import java.util.Map;

public class TagBlogListResquest extends GsonBridgeRequest<TagBlogListResult, TagBlogListResult> {
    public TagBlogListResquest(String pUrl, Map<String, String> params, Response.Listener<TagBlogListResult> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public TagBlogListResult parseModel(TagBlogListResult pTagListResult) {
        // A null or non-success result, or a null post_list, leaves allList unset.
        if (pTagListResult != null && TextUtils.equals("SUCCESS",pTagListResult.result)) {
            if (pTagListResult.post_list != null) {
                List<PostCard> postList = pTagListResult.post_list;
                PostCard postCard = null;
                int size = postList.size();
                for (int i = 0; i < size; i++) {
                    postCard = postList.get(i);
                    postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.getImages());
                }
                // This runs after the loop, so every post already has its mItemList when the
                // list-level measure is taken.
                pTagListResult.allList = AppData.inst().getPostCardListForMeasurePost(pTagListResult.post_list);
            }
        }
        return pTagListResult;
    }
}
