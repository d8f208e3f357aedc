/*
 * Request for creating a post, sent to the post endpoint with the given form parameters. After the
 * response is parsed, parseModel turns the loosely typed sites field into SiteEntity objects keyed
 * by site id, attaches the matching one to each activity in activityList through its post's
 * site_id, and then clears sites.
 */
package com.ss.android.evvidex.activity.publish;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.evvidex.entity.CreateBlogResultEntity;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.entity.TCActivityEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.http.request.GsonRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateBlogResquest extends GsonBridgeRequest<CreateBlogResultEntity>{

    public CreateBlogResquest(Map<String, String> params,
            Response.Listener<CreateBlogResultEntity> listener,
            Response.ErrorListener errorListener) {
        super(false, Urls.TC_USER_POST_POST, params, listener, errorListener);
    }

    @Override
    public CreateBlogResultEntity parseModel(CreateBlogResultEntity pResponseEntity) {
        try
        {
            Gson gson = GsonRequest.GSON;
            // sites is serialized back to JSON so each entry can be read by key and re-parsed as a
            // SiteEntity.
            String result = gson.toJson(pResponseEntity.sites);
            // sites
            JSONObject jsonObject = new JSONObject(result);
            Iterator<String> keys = jsonObject.keys();
            HashMap<String, SiteEntity> siteEntityMap = new HashMap<String, SiteEntity>();
            while (keys.hasNext())
            {
                String key = keys.next();
                String siteJsonStr = jsonObject.getString(key);
                Type siteEntityType = new TypeToken<SiteEntity>()
                {
                }.getType();
                SiteEntity siteBean = gson.fromJson(siteJsonStr, siteEntityType);
                siteEntityMap.put(key, siteBean);
            }
            pResponseEntity.sites = null;
            // Example: an activity whose post.site_id is "12" gets the site stored under key "12";
            // an id with no entry gets null.
            for(TCActivityEntity activityEntity:pResponseEntity.activityList)
            {
                SiteEntity siteEntity = siteEntityMap.get(activityEntity.post.site_id);
                activityEntity.site = siteEntity;
            }
        }
        catch (JSONException e)
        {
            // A JSONException can only arise while reading sites, so in that case sites stays set
            // and no activity gets a site.
            e.printStackTrace();
        }
        return pResponseEntity;
    }

}
