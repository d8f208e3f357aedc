/*
 * Static helpers for the reward and withdrawal endpoints: each one builds a string parameter map,
 * picks a URL from Urls and passes both, with the caller's handler, to HttpAgent get, post or
 * delete. The handler receives the parsed response. No state is kept between calls. postWithdrawal
 * takes an sms_captcha string. Both captcha methods post to the same universal captcha URL and
 * differ only in their scene value and in whether they send an amount or a mobile number.
 */
package com.ss.android.evvidex.reward.model;

import androidx.collection.ArrayMap;

import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.entity.RewardSumListResult;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.common.security.AESUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;

public class RewardHttpAgent {
    /**
     * The URL is a format template whose placeholder is filled with post_id. The fee is turned
     * into a decimal string by concatenation, so fee 500 is sent as "500".
     */
    public static void getRewardOrder(@NotNull String post_id, int fee, @NotNull JsonResponseHandler<RewardOderResultModel> handler) {
        String url = Urls.TC_GET_REWARD_POST_SUM_ORDER;
        Map<String, String> map = new HashMap<>();
        map.put("fee", "" + fee);
        HttpAgent.post(String.format(url, post_id), map, handler);
    }

    public static void getPostRewardUsers(@NotNull String post_id, @NotNull JsonResponseHandler<RewardUsersResultModel> jsonResponseHandler) {
        // Uses the same URL template as getRewardOrder, but sends a GET with null parameters and
        // parses the reply as a reward-users result.
        HttpAgent.get(String.format(Urls.TC_GET_REWARD_POST_SUM_ORDER, post_id), null, jsonResponseHandler);
    }

    /**
     * Scene "withdraw_confirm" together with the amount tells this captcha request apart from the
     * "withdraw" scene used by postCaptchaSms.
     */
    public static void postCaptchaWithdrawalSms(int amount, @NotNull SimpleJsonResponseHandler jsonResponseHandler) {
        String url = Urls.TC_CAPTCHA_UNIVERSAL;
        Map<String, String> map = new HashMap<>();
        map.put("amount", "" + amount);
        map.put("scene", "withdraw_confirm");
        HttpAgent.post(url, map, jsonResponseHandler);
    }

    public static void postWithdrawal(int amount, @NotNull String sms_captcha, @NotNull JsonResponseHandler<WithdrawalResultModel> jsonResponseHandler) {
        String url = Urls.WITHDRAWALS;
        Map<String, String> map = new HashMap<>();
        map.put("amount", "" + amount);
        map.put("sms_captcha", sms_captcha);
        HttpAgent.post(url, map, jsonResponseHandler);
    }

    public static void postCaptchaSms(@NotNull String mobile_number, @NotNull SimpleJsonResponseHandler jsonResponseHandler) {
        String url = Urls.TC_CAPTCHA_UNIVERSAL;
        Map<String, String> params = new HashMap<>();
        // When the app setting asks for encrypted sensitive data, the number is AES-encrypted with
        // the key from AESUtil. If encryption yields null, the method returns before any request,
        // so the handler gets no callback at all.
        if(AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encryptedMobileNumber = AESUtil.encryptMessage(mobile_number, AESUtil.getEvvidexPassword());
            if(encryptedMobileNumber == null) {
                return;
            }
            params.put("mobile_number", encryptedMobileNumber);
        } else {
            params.put("mobile_number", mobile_number);
        }
        params.put("scene", "withdraw");
        HttpAgent.post(url, params, jsonResponseHandler);
    }

    public static void getWithdrawalRecords(Pager pager, @NotNull JsonResponseHandler<WithdrawalRecordResultModel> jsonResponseHandler) {
        String url = Urls.USERS_SELF_WITHDRAWALS;
        HashMap<String, String> params = new HashMap<>();
        // The pager writes its own paging keys into the map, which becomes the query of the GET.
        pager.addToMap(params);
        HttpAgent.get(url, params, jsonResponseHandler);
    }

    public static void getRewardUserList(@NotNull String post_id, @NotNull String reward_record_id, @NotNull JsonResponseHandler<RewardOderResultModel> jsonResponseHandler) {
        String url = Urls.TC_GET_REWARD_POST_SUM_ORDER;
        HashMap<String, String> params = new HashMap<>();
        // Sends a GET to the post's reward template with an empty parameter map.
        HttpAgent.get(String.format(url, post_id), params, jsonResponseHandler);
    }

    public static void postWeixinConnection(@NotNull String authInfo, @NotNull SimpleJsonResponseHandler jsonResponseHandler) {
        String url = Urls.USERS_SELF_WEIXIN_CONNECTION;
        // The ArrayMap holds these few keys in insertion-independent sorted arrays, which keeps a
        // small map cheap.
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "withdrawal");
        // authInfo must be a JSON object string. getString throws JSONException for a missing key.
        // The empty catch then lets the POST go out with only the keys put before the failure. For
        // example, if refresh_token is absent, only type and access_token are sent.
        try {
            JSONObject jsonObject = new JSONObject(authInfo);
            params.put("access_token", jsonObject.getString("access_token"));
            params.put("refresh_token", jsonObject.getString("refresh_token"));
            params.put("openid", jsonObject.getString("openid"));
            params.put("unionid", jsonObject.getString("unionid"));
            params.put("expires_in", jsonObject.getString("expires_in"));
        }catch (JSONException exception){

        }

        HttpAgent.post(url, params, jsonResponseHandler);
    }

    public static void unbindWechat(@NotNull SimpleJsonResponseHandler jsonResponseHandler) {
        String url = Urls.USERS_SELF_WEIXIN_CONNECTION;
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "withdrawal");
        // Sends a DELETE to the same connection URL that postWeixinConnection posts to, with the
        // same type value.
        HttpAgent.delete(url, params, jsonResponseHandler);
    }

    public static void getRewardFeeList(@NotNull JsonResponseHandler<RewardSumListResult> jsonResponseHandler) {
        // Sends an empty parameter map, so the GET carries no query keys.
        HttpAgent.get(Urls.TC_GET_REWARD_FEE_LIST, new ArrayMap<>(), jsonResponseHandler);
    }
}
