/*
 * Post-processes an EXIF response. On a SUCCESS result the untyped exif data is re-serialized with
 * Gson, and org.json renames its key 摘要 to "excerpts". The edited JSON is then parsed into a typed
 * ExifEntity stored on the response. Other results, and exif data without that key, pass through
 * unchanged.
 */
package com.ss.android.evvidex.detail.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.ExifEntity;
import com.ss.android.evvidex.common.entity.ExifResponseEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PicDetailExifResquest extends GsonBridgeRequest<ExifResponseEntity, ExifResponseEntity> {

    public PicDetailExifResquest(String pUrl, Map<String, String> params,
                                 Response.Listener<ExifResponseEntity> listener,
                                 Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public ExifResponseEntity parseModel(ExifResponseEntity pResponseEntity) {
        if (TextUtils.equals("SUCCESS", pResponseEntity.result)) {
            try {
                Gson gson = new Gson();
                // Going through JSON text lets org.json rename the key before Gson does the typed
                // parse.
                String result = gson.toJson(pResponseEntity.exif);
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.has("摘要")) {
                    Object excerptObj = jsonObj.get("摘要");
                    jsonObj.remove("摘要");
                    jsonObj.putOpt("excerpts", excerptObj);
                    result = jsonObj.toString();
                    Type entityType = new TypeToken<ExifEntity>() {
                    }.getType();
                    ExifEntity exifEntity = gson.fromJson(result, entityType);
                    pResponseEntity.exifEntity = exifEntity;
                    // After conversion only exifEntity carries the data, because exif is cleared.
                    pResponseEntity.exif = null;
                }
            } catch (JSONException e) {
                // On a JSON error the response is returned with exif still set and exifEntity not
                // filled.
                e.printStackTrace();
            }

        }
        return pResponseEntity;
    }
}
