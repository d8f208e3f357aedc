/*
 * Prepares a parsed tag post list for display. First each post gets its image item list measured
 * through AppData. Then the whole post list is turned into one combined item list stored in
 * allList.
 */
package com.ss.android.evvidex.common.net;

import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.entity.TagBlogListResult;

import java.util.List;

import platform.http.responsehandler.JsonResponseHandler;

public abstract class TagBlogListResponseHandler<T> extends JsonResponseHandler<T> {
    public TagBlogListResult parseModel(TagBlogListResult pTagListResult) {
        try {
            // A missing result or post list is returned untouched, with allList left unset.
            if (pTagListResult == null || pTagListResult.post_list == null) {
                return pTagListResult;
            }

            // 设置分组PostCard的ListItem
            List<PostCard> postList = pTagListResult.post_list;
            int postSize = postList.size();
            for (int i = 0; i < postSize; ++i) {
                PostCard postCard = postList.get(i);
                postCard.mItemList = AppData.inst().getPostCardListForMeasureImages(postCard.getImages());
            }

            // 设置全部PostCard的ListItem
            pTagListResult.allList = AppData.inst().getPostCardListForMeasurePost(pTagListResult.post_list);
        } catch (Exception e) {
        }
        // Exceptions are caught silently, so the result may come back with only some posts
        // processed.
        return pTagListResult;
    }
}
