/*
 * Requests a user's post list. On "SUCCESS" with a non-null post_list, each post gets an
 * image-measured mItemList, and then mItemsList is built from the whole list through AppData.
 */
package com.ss.android.evvidex.common.net;

import android.text.TextUtils;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.entity.UserBlogListResult;

import java.util.List;
import java.util.Map;

public class UserBlogListResquest extends GsonBridgeRequest<UserBlogListResult, UserBlogListResult> {
    public UserBlogListResquest(String pUrl, Map<String, String> params, Response.Listener<UserBlogListResult> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public UserBlogListResult parseModel(UserBlogListResult pUserBlogListResult) {
        // A null or non-success result, or a null post_list, leaves mItemsList unset and returns
        // the object as received.
        if (pUserBlogListResult != null && TextUtils.equals("SUCCESS",pUserBlogListResult.result)) {
            if (pUserBlogListResult.post_list != null) {
                List<PostCard> postList = pUserBlogListResult.post_list;
                PostCard postCard = null;
                int size = postList.size();
                for (int i = 0; i < size; i++) {
                    postCard = postList.get(i);
                    postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.getImages());
                }
                // This runs after the loop, so each post already carries its mItemList when the
                // list-level measure is taken.
                pUserBlogListResult.mItemsList = AppData.inst().getPostCardListForMeasurePost(pUserBlogListResult.post_list);
            }
        }
        return pUserBlogListResult;
    }
}
