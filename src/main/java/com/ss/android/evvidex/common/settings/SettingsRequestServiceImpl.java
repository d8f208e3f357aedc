/*
 * Fetches remote app settings for the settings library. request builds a GET URL for the v3
 * settings endpoint from the stored ctx_infos and the install id, device id, channel and version
 * code. It then parses the JSON "data" object into a Response holding the settings, vid_info and
 * ctx_infos. The returned ctx_infos is saved and goes into the next request's query. When there is
 * no network, the result is empty, or anything throws, the method returns the freshly constructed
 * default Response, and only a full parse sets success to true.
 */
package com.ss.android.evvidex.common.settings;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.lorriren.utils.NetworkUtils;

import com.bytedance.common.utility.NetworkClient;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsRequestServiceImpl implements RequestService {

    private static final String TAG = "SettingsRequestServiceImpl";

    private static final String API_URL_PREFIX_I = "https://is.snssdk.com";
    private static final String GET_SETTINGS_V2_URL = API_URL_PREFIX_I + "/service/settings/v2/";
    private static final String GET_SETTINGS_URL = API_URL_PREFIX_I + "/service/settings/v3/";

    @SuppressLint("LongLogTag")
    @NonNull
    @Override
    public Response request() {
        Response response = new Response();
        try {
            if (!NetworkUtils.isNetworkAvailable(EvviDexApplication.instance())) {
                return response;
            }

            // The flag is fixed at true, so the v3 URL is the one selected.
            boolean isSwitchToV3 = true;
            Log.d(TAG, "isSwitchToV3 " + isSwitchToV3);

            String url = isSwitchToV3 ? GET_SETTINGS_URL : GET_SETTINGS_V2_URL;
            // ctx_infos is the value saved from the previous successful response and ties
            // consecutive requests together.
            String ctx_infos = "?ctx_infos=" + SharedPrefTipUtils.getSettingsCtxInfos();
            String iid = "&iid=" + AppSettingManager.instance().getInstallId();
            String deviceId = "&device_id=" + AppSettingManager.instance().getDeviceId();
            String channel = "&channel=" + EvviDexAppContext.instance().getChannel();
            String versionCode = "&version_code=" + EvviDexAppContext.instance().getVersionCode();

            // The result looks like
            // ".../service/settings/v3/?ctx_infos=X&aid=1130&iid=I&device_id=D&channel=C&device_platform=android&version_code=V".
            // The values are appended exactly as the getters return them.
            url += ctx_infos + "&aid=1130" + iid + deviceId + channel + "&device_platform=android" + versionCode;

            // Upgrades the scheme only for URLs that begin with http but not with https.
            if (!StringUtils.isEmpty(url) && !url.startsWith("https") && url.startsWith("http")) {
                url = url.replaceFirst("http", "https");
            }

            String result = executeSettingPost(url);
            if (StringUtils.isEmpty(result)) {
                return response;
            }
            JSONObject json = new JSONObject(result);
            // If "data" is absent, the next line throws a NullPointerException. The Throwable
            // handler catches it and the default Response is returned.
            JSONObject data = json.optJSONObject("data");
            SettingsData settingsData = new SettingsData(data.optJSONObject("settings"), null);
            Response parsed = new Response();
            parsed.settingsData = settingsData;
            parsed.vidInfo = data.optJSONObject("vid_info");
            parsed.ctxInfos = data.optString("ctx_infos");
            // Only a non-empty ctx_infos replaces the stored one, so a response without it keeps
            // the previous value for the next request.
            if (!TextUtils.isEmpty(parsed.ctxInfos)) {
                SharedPrefTipUtils.setSettingsCtxInfos(parsed.ctxInfos);
            }
            parsed.success = true;
            // The response is swapped only after every field has parsed, so a failure part way
            // through never returns a partly filled result.
            response = parsed;
        } catch (JSONException e) {
            Log.e(TAG, "Cannot approach here" + e.toString());
        } catch (Throwable t) {
            Log.e(TAG, "Cannot approach here" + t.toString());
        }
        return response;
    }

    /**
     * Despite its name, this issues a GET through the default NetworkClient. Any throwable is
     * printed and becomes null, which request treats like an empty result.
     */
    private String executeSettingPost(String url) {
        String response = null;
        try {
            response = NetworkClient.getDefault().get(url);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return response;
    }
}
