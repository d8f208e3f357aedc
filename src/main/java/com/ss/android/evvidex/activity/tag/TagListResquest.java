/*
 * Turns a tag-list response into one ContentEntity per post, pairing each post with the site whose
 * site_id matches the post's site_id, ignoring case. parseModel then sets postList and siteList to
 * null, so callers read only tagList.
 */
package com.ss.android.evvidex.activity.tag;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.ContentEntity;
import com.ss.android.evvidex.entity.ContentListEntity;
import com.ss.android.evvidex.entity.PostEntity;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 标签列表request
 *  */

public class TagListResquest extends GsonBridgeRequest<ContentListEntity>{
    public TagListResquest(String pUrl, Map<String, String> params, Response.Listener<ContentListEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public ContentListEntity parseModel(ContentListEntity pTagList) {
        if(pTagList != null) {
            List<PostEntity> postList = pTagList.postList;
            // A null siteList becomes an empty list, so posts simply get no site. A null postList
            // gives an empty tagList, and a null response is returned as null.
            List<SiteEntity> siteList = pTagList.siteList != null ? pTagList.siteList : new ArrayList<SiteEntity>();
            pTagList.tagList = new ArrayList<>();
            if(postList != null) {
                ContentEntity tagEntity;
                for(PostEntity post : postList) {
                    tagEntity = new ContentEntity();
                    tagEntity.post = post;
                    // Every site is checked, with no break, so if two sites match a post, the
                    // later one in siteList wins.
                    for(SiteEntity site : siteList) {
                        if(site != null && site.site_id.equalsIgnoreCase(post.site_id)) {
                            tagEntity.site = site;
                        }
                    }
                    pTagList.tagList.add(tagEntity);
                }
            }
            pTagList.postList = null;
            pTagList.siteList = null;
        }
        return pTagList;
    }
}
