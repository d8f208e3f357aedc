/*
 * Reads a JSON reply that lists address records and writes each record that has an id into the
 * database through DbManager. The records sit in an array under the result key; each element's
 * type, id, name and fatherid strings are copied, and any missing or empty field is left as an
 * empty string. Elements that are not objects, or that lack a non-empty id, are skipped.
 */
package com.ss.android.evvidex.http;

import android.text.TextUtils;

import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.db.DbManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser {

    public static void parseUpdateAddress(String data) {
        DbManager dbManager = DbManager.getInstance();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                // A reply without result, or with a result that is not an array, adds nothing,
                // because optJSONArray then returns null.
                if (object != null && object.has(Key.KEY_RESULT)) {
                    JSONArray arrays = object.optJSONArray(Key.KEY_RESULT);
                    if (arrays != null && arrays.length() > 0) {
                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject object2 = arrays.optJSONObject(i);
                            if (object2 != null) {
                                String id = "", type = "", name = "", fatherid = "";
                                // The has check together with isEmpty makes a missing key and an
                                // empty value both end up as ""; for {"id":"7","name":""} the call
                                // is addAddress("", "7", "", "").
                                if (object2.has(Key.KEY_TYPE) && !TextUtils.isEmpty(object2.optString(Key.KEY_TYPE))) {
                                    type = object2.optString(Key.KEY_TYPE);
                                }
                                if (object2.has(Key.KEY_ID) && !TextUtils.isEmpty(object2.optString(Key.KEY_ID))) {
                                    id = object2.optString(Key.KEY_ID);
                                }
                                if (object2.has(Key.KEY_NAME) && !TextUtils.isEmpty(object2.optString(Key.KEY_NAME))) {
                                    name = object2.optString(Key.KEY_NAME);
                                }
                                if (object2.has(Key.KEY_FATHERID) && !TextUtils.isEmpty(object2.optString(Key.KEY_FATHERID))) {
                                    fatherid = object2.optString(Key.KEY_FATHERID);
                                }
                                if (!TextUtils.isEmpty(id)) {
                                    dbManager.addAddress(type, id, name, fatherid);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e("", "pareser exception = " + e.toString());
            }
        }
    }

    public class Key {
        public static final String KEY_RESULT = "result";
        public static final String KEY_TYPE = "type";
        public static final String KEY_ID = "id";
        public static final String KEY_NAME = "name";
        public static final String KEY_FATHERID = "fatherid";
    }
}
