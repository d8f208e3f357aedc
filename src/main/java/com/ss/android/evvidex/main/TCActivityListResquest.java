/*
 * Posts the given parameters to the activity-list URL and, after the response has been parsed,
 * attaches site data to each activity. The sites object is turned back into JSON, and each of its
 * keys is read as a SiteEntity into a map. Each activity then looks up its post's site, and
 * "like-post" entries also get a list of sites built from their id array.
 */
package com.ss.android.evvidex.main;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.entity.TCActivityEntity;
import com.ss.android.evvidex.entity.TCActivityListResponseEntity;
import com.ss.android.evvidex.entity.TCActivitySiteEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.http.request.GsonRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TCActivityListResquest extends GsonBridgeRequest<TCActivityListResponseEntity> {


    public TCActivityListResquest(Map<String, String> params, Response.Listener<TCActivityListResponseEntity> listener, Response.ErrorListener errorListener) {
        super(Urls.TC_ACTIVITY_GET_ACTIVITYIES, params, listener, errorListener);
    }

    @Override
    public TCActivityListResponseEntity parseModel(TCActivityListResponseEntity pResponseEntity) {
        try {
            Gson gson = GsonRequest.GSON;
            String result = gson.toJson(pResponseEntity.sites);
            JSONObject sitesJsonStr = new JSONObject(result);

            Iterator<String> keys = sitesJsonStr.keys();
            HashMap<String, SiteEntity> siteEntityMap = new HashMap<>();

            while (keys.hasNext()) {
                String key = keys.next();
                // getString returns the nested object under this key as JSON text, which Gson then
                // parses into a SiteEntity.
                String siteJsonStr = sitesJsonStr.getString(key);
                Type siteEntityType = new TypeToken<SiteEntity>(){}.getType();
                SiteEntity siteBean = gson.fromJson(siteJsonStr, siteEntityType);
                siteEntityMap.put(key, siteBean);
            }
            // sites is dropped once the map has been built, so site data is carried only on each
            // activity.
            pResponseEntity.sites = null;

            for (TCActivityEntity activityEntity : pResponseEntity.activityList) {

                SiteEntity siteEntity;

                // A site_id that is not in the map leaves activityEntity.site null.
                siteEntity = siteEntityMap.get(activityEntity.post.site_id);
                activityEntity.site = siteEntity;

                // 用作站点列表
                if (activityEntity.type.equals("like-post")) {
                    activityEntity.sitelist = new ArrayList<>();
                    for (String id : activityEntity.site_id_array) {

                        siteEntity = siteEntityMap.get(id);
                        if (siteEntity == null) {
                            continue;
                        }
                        TCActivitySiteEntity site = new TCActivitySiteEntity();
                        site.siteid = siteEntity.site_id;
                        site.name = siteEntity.name;

                        activityEntity.sitelist.add(site);
                    }
                }
            }

        } catch (JSONException e) {
            // On a JSONException the trace is printed and the entity is returned with only what
            // had been filled in before the exception.
            e.printStackTrace();
        }


        return pResponseEntity;
    }
}
