package com.ss.android.evvidex.account.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.ss.android.evvidex.account.login.LoginData;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.entity.BindMobileRemindEntity;
import com.ss.android.evvidex.common.entity.CheckMobileStatusEntity;
import com.ss.android.evvidex.common.entity.LoginEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.security.AESUtil;
import com.ss.android.evvidex.topic.model.EmptyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.JsonSecureResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;

/**
 * Static helpers that build form parameters for the account endpoints and pass them to HttpAgent
 * with the caller's handler. When sensitive-info encryption is on and a phone number or account
 * fails to encrypt, the request is never sent and the handler is never called.
 */
public class AccountHttpAgent {

    /**
     * 请求验证码 token
     *
     * @param mobile
     * @param scene
     * @param handler
     */
    public static void postCaptchaSms(@NotNull String mobile, @NotNull String scene, @NotNull SimpleJsonResponseHandler handler) {
        String url = Urls.TC_CAPTCHA_UNIVERSAL;

        Map<String, String> params = new ArrayMap<>();

        // The mobile number is encrypted only when the app setting asks for it. Otherwise it is
        // sent as given.
        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encrypted = AESUtil.encryptMessage(mobile, AESUtil.getEvvidexPassword());
            // A null result means encryption failed, so the request is dropped silently.
            if (encrypted == null) return;

            params.put("mobile_number", encrypted);

        } else {
            params.put("mobile_number", mobile);
        }

        params.put("scene", scene);
        HttpAgent.post(url, params, handler);
    }

    /**
     * 校验手机号状态
     *
     * @param mobile
     * @param handler
     */
    public static void checkMobileStatus(@NotNull String mobile, @NotNull JsonSecureResponseHandler<CheckMobileStatusEntity> handler) {
        String url = Urls.TC_CHECK_MOBILE_STATUS;

        Map<String, String> params = new ArrayMap<>();

        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encrypted = AESUtil.encryptMessage(mobile, AESUtil.getEvvidexPassword());
            if (encrypted == null) return;

            params.put("mobile_number", encrypted);
        } else {
            params.put("mobile_number", mobile);
        }

        // These go out as query parameters with GET. The other mobile-number calls use POST.
        HttpAgent.get(url, params, handler);
    }

    /**
     * 账号密码登录
     *
     * @param account
     * @param password
     * @param captchaId
     * @param captchaToken
     * @param handler
     */
    public static void postLoginForUserName(@NotNull String account, @NotNull String password, String captchaId, String captchaToken, @NotNull JsonResponseHandler<LoginData> handler) {
        Map<String, String> params = new HashMap<>();

        // Only the account is encrypted. The password below is always sent as given.
        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encrypted = AESUtil.encryptMessage(account, AESUtil.getEvvidexPassword());
            if (encrypted == null) return;

            params.put("account", encrypted);
        } else {
            params.put("account", account);
        }

        params.put("password", password);

        // isEmpty also covers null, so a missing captcha id or token is left out of the request.
        if (!TextUtils.isEmpty(captchaId)) {
            params.put("captcha_id", captchaId);
        }
        if (!TextUtils.isEmpty(captchaToken)) {
            params.put("captcha_token", captchaToken);
        }

        HttpAgent.post(Urls.TC_USER_POST_LOGIN_FORM_NAME, params, handler);
    }

    /**
     * 第三方账号登录
     *
     * @param type
     * @param tokenData
     * @param handler
     */
    public static void postLoginForOther(@NotNull String type, @NotNull String tokenData, @NotNull JsonResponseHandler<LoginData> handler) {
        Map<String, String> params = new HashMap<>();

        // Unlike the other calls, tokenData is encrypted whatever the app setting says.
        String tokenDataNew = AESUtil.encryptMessage(tokenData, AESUtil.getEvvidexPassword());
        // If encryption fails, an empty tokenData is sent and the request still goes out.
        String encryptedTokenData = tokenDataNew == null ? "" : tokenDataNew;

        params.put("type", type);
        params.put("tokenData", encryptedTokenData);
        params.put("qqChan", "app");

        HttpAgent.post(Urls.TC_USER_POST_LOGIN_FORM_OTHER, params, handler);
    }

    /**
     * 申请销毁账号
     *
     * @param mobile
     * @param userId
     * @param handler
     */
    public static void postAccountDelete(@NotNull String mobile, @NotNull String userId, @NotNull SimpleJsonResponseHandler handler) {
        Map<String, String> params = new HashMap<>();

        // Same rule as postCaptchaSms: if encryption fails, the delete request is not sent.
        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encrypted = AESUtil.encryptMessage(mobile, AESUtil.getEvvidexPassword());
            if (encrypted == null) return;

            params.put("mobile_number", encrypted);

        } else {
            params.put("mobile_number", mobile);
        }

        params.put("user_id", userId);

        HttpAgent.post(Urls.TC_USER_POST_ACCOUNT_DELETE, params, handler);
    }

    public static void getBindMobileRemind(@NotNull JsonResponseHandler<BindMobileRemindEntity> handler) {
        HashMap<String, String> params = new HashMap<>();
        HttpAgent.get(Urls.TC_BIND_MOBILE_REMIND, params, handler);
    }

    /**
     * 登录获取图形验证码
     */
    public static void postCaptchaImageForLogin(@NotNull JsonResponseHandler<LoginImageCodeResultModel> handler) {
        HashMap<String, String> params = new HashMap<>();
        HttpAgent.post(Urls.TC_ACTIVITY_POST_CAPTCHA_IMAGE, params, handler);
    }

    public static void getUserSelectTagData(@NotNull JsonResponseHandler<TagMarkListResultModel> handler) {
        HashMap<String, String> params = new HashMap<>();
        HttpAgent.get(Urls.TC_V3_GET_TAG_MARK_LIST, params, handler);
    }

    /**
     * Adds one "tags[<id>]" = "1" entry per selected tag. Tags that share an id collapse into one
     * key. An empty list posts no tag entries.
     */
    public static void postUserSelectedTagList(@NotNull List<TagMarkModel> selectList, @NotNull SimpleJsonResponseHandler handler) {
        Map<String, String> params = new HashMap<>();
        List<TagMarkModel> dataList = selectList;
        for (TagMarkModel model : dataList) {
            params.put("tags[" + model.tagId + "]", "1");
        }
        HttpAgent.post(Urls.TC_V2_TAG_POST_TAGLS, params, handler);
    }


    /**
     * Sent with PATCH. None of the arguments are checked, so null values go into the map as they
     * are.
     */
    public static void registerOther(String userName, String serviceName, String serviceUid, JsonResponseHandler<LoginEntity> handler) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", userName);
        params.put("service_name", serviceName);
        params.put("service_uid", serviceUid);
        HttpAgent.patch(Urls.TC_USER_PATCH_REGISTER_FORM_OTHER, params, handler);
    }

    /**
     * The mobile number here is always sent unencrypted, whatever the app setting says.
     */
    public static void postRegisterApp(@NotNull String mobile, @NotNull String smsCaptcha, @NotNull String userName, @NotNull String userPassword, @NotNull JsonResponseHandler<LoginEntity> handler) {
        Map<String, String> params = new HashMap<>();

        params.put("mobile_number", mobile);
        params.put("sms_captcha", smsCaptcha);
        params.put("user_name", userName);
        params.put("user_password", userPassword);

        HttpAgent.post(Urls.TC_USER_PATCH_REGISTER_FORM_APP, params, handler);
    }

    public static void getTagMarkStatus(JsonResponseHandler<TagMarkStatusResultModel> handler) {
        HashMap<String, String> params = new HashMap<>();
        HttpAgent.get(Urls.TC_GET_TAGMARKS_STATUS, params, handler);
    }

    public static void postUnbindPhoneNumber(@Nullable String zone, @NotNull String phone, @NotNull String captcha, @NotNull String operation, JsonResponseHandler<EmptyResult> handler) {
        Map<String, String> params = new HashMap<>();

        // A null or empty zone is left out of the request.
        if (null != zone && !zone.equals("")) {
            params.put("zone", zone);
        }

        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encrypted = AESUtil.encryptMessage(phone, AESUtil.getEvvidexPassword());
            if (encrypted == null) return;

            params.put("mobile_number", encrypted);

        } else {
            params.put("mobile_number", phone);
        }

        params.put("captcha", captcha);
        params.put("operation", operation);
        HttpAgent.post(Urls.TC_UNBIND_PHONE_NUMBER, params, handler);
    }
}
