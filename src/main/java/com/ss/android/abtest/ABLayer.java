/*
 * Value object for one A/B layer, holding a layer name, an experiment and a non-negative random
 * number. toJson writes these under the same keys that extract reads back. extract rebuilds a
 * layer only from complete, valid JSON.
 */
package com.ss.android.abtest;

import com.bytedance.article.common.utility.JsonUtils;
import com.bytedance.article.common.utility.StringUtils;

import org.json.JSONObject;

public class ABLayer {
    String name;
    String experiment;
    int randomNum;

    public ABLayer(String name, String experiment, int randomNum) {
        this.name = name;
        this.experiment = experiment;
        this.randomNum = randomNum;
    }

    @Override
    public String toString() {
        return "{name=\"" + name + "\",experiment=\"" + experiment + "\",randomNum=" + randomNum + "}";
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.optPut(jsonObject, "name", name);
        JsonUtils.optPut(jsonObject, "experiment", experiment);
        JsonUtils.optPut(jsonObject, "randomNum", randomNum);
        return jsonObject;
    }

    /**
     * Returns null for null input, an empty name or experiment, or a randomNum that is missing or
     * negative. The -1 default rules out a missing number, so {"name":"a","experiment":"b"} gives
     * null.
     */
    public static ABLayer extract(JSONObject jsonObject) {
        ABLayer abLayer = null;
        if (jsonObject != null) {
            String name = jsonObject.optString("name");
            String experiment = jsonObject.optString("experiment");
            int randomNum = jsonObject.optInt("randomNum", -1);
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(experiment) && randomNum >= 0) {
                abLayer = new ABLayer(name, experiment, randomNum);
            }
        }
        return abLayer;
    }
}
