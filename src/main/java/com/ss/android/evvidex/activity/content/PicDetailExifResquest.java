/*
 * Converts the exif part of an Exif response into a typed ExifEntity. The shared Gson instance
 * from GsonRequest turns the exif value back into JSON text, org.json swaps the "摘要" key for
 * "excerpts", and Gson then parses the edited text into ExifEntity. The response's exifEntity
 * field gets the result and exif is cleared. If the key is absent, or a JSONException occurs, the
 * response is returned as it came in.
 */
package com.ss.android.evvidex.activity.content;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.ss.android.evvidex.entity.ExifEntity;
import com.ss.android.evvidex.entity.ExifResponseEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.http.request.GsonRequest;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求Exif信息的Request，将“摘要”字段改名为excerpts后解析为ExifEntity
 */
public class PicDetailExifResquest extends GsonBridgeRequest<ExifResponseEntity>{

    public PicDetailExifResquest(String pUrl, Map<String, String> params, Response.Listener<ExifResponseEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public ExifResponseEntity parseModel(ExifResponseEntity pResponseEntity) {
        try {
            // The exif value is turned back into JSON text because its keys can only be renamed
            // through org.json here.
            String result = GsonRequest.GSON.toJson(pResponseEntity.exif);
            JSONObject jsonObj = new JSONObject(result);
            // Without the key nothing is changed: exif stays set and exifEntity keeps its earlier
            // value.
            if (jsonObj.has("摘要")) {
                Object excerptObj = jsonObj.get("摘要");
                jsonObj.remove("摘要");
                jsonObj.putOpt("excerpts",excerptObj);
                result = jsonObj.toString();

                Type type = new TypeToken<ExifEntity>(){}.getType();
                ExifEntity exifEntity = GsonRequest.GSON.fromJson(result, type);
                pResponseEntity.exifEntity = exifEntity;
                // After a successful parse the data lives only in exifEntity.
                pResponseEntity.exif = null;
            }
        } catch (JSONException e) {
            // Every call that can throw comes before the two field assignments, so on an exception
            // the response is returned untouched.
            e.printStackTrace();
        }
        return pResponseEntity;
    }

}
