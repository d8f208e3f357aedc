/*
 * Builds and sends account-binding, captcha, password-reset and phone-login requests. Each is a
 * static call that fills a parameter map and hands it to HttpAgent together with the caller's JSON
 * response handler. Methods that take token JSON AES-encrypt it into tokenData and send an empty
 * string if encryption returns null. Methods that take a phone number encrypt it only when
 * AppSettingManager reports that sensitive info is encrypted. If that encryption returns null,
 * they return before any request is made and never pass the handler on. Unbind calls use DELETE
 * with no parameters, binds and password changes use PATCH, and captcha and login calls use POST.
 */
package com.ss.android.evvidex.setting.model;

import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.security.AESUtil;

import java.util.HashMap;
import java.util.Map;

import platform.http.HttpAgent;
import platform.http.responsehandler.AbstractJsonResponseHandler;

public class ThirdPartLoginHttpAgent {

    public static void unbindQQ(AbstractJsonResponseHandler handler) {
        String urlUnbindQQ = Urls.TC_UNBIND_QQ;
        HttpAgent.delete(urlUnbindQQ, null, handler);
    }


    public static void forceBindQQ(String tokenJson, int uid, AbstractJsonResponseHandler handler) {
        // The uid is formatted into the URL template, so TC_FORCE_BIND_QQ needs a placeholder that
        // accepts an int, such as %d or %s. Otherwise String.format throws an
        // IllegalFormatException.
        String urlForceBindQQ = String.format(Urls.TC_FORCE_BIND_QQ, uid);
        Map<String, String> params = new HashMap<>();
        String encryptedStr = AESUtil.encryptMessage(tokenJson, AESUtil.getEvvidexPassword());
        if (encryptedStr == null) {
            encryptedStr = "";
        }
        params.put("tokenData", encryptedStr);
        // The channel is fixed to "qq" in both force-bind QQ variants.
        params.put("qqChan", "qq");
        HttpAgent.patch(urlForceBindQQ, params, handler);
    }

    /**
     * Goes to the same URL with the same channel as forceBindQQ, but identifies the QQ account by
     * its qq_uid, sent as plain text, instead of by an encrypted token.
     */
    public static void forceBindQQWithUid(String qqUid, int uid, AbstractJsonResponseHandler handler) {
        String urlForceBindQQ = String.format(Urls.TC_FORCE_BIND_QQ, uid);
        Map<String, String> params = new HashMap<>();
        params.put("qq_uid", qqUid);
        params.put("qqChan", "qq");
        HttpAgent.patch(urlForceBindQQ, params, handler);
    }


    public static void bindSina(String tokenJson, AbstractJsonResponseHandler handler) {
        // The platform name fills the shared bind template: "weibo" here and "weixin" in
        // bindWeChat.
        String urlBindWeixin = String.format(Urls.TC_BIND_WECHAT_SINA, "weibo");
        Map<String, String> params = new HashMap<>();
        String encryptedStr = AESUtil.encryptMessage(tokenJson, AESUtil.getEvvidexPassword());
        if (encryptedStr == null) {
            encryptedStr = "";
        }
        params.put("tokenData", encryptedStr);
        HttpAgent.patch(urlBindWeixin, params, handler);
    }

    /**
     * 强制绑定微博
     */
    public static void forceBindSina(String tokenJson, AbstractJsonResponseHandler handler) {
        // Uses a fixed URL with no formatting, unlike bindSina, which formats the shared template.
        String urlForceLoginWeixin = Urls.TC_FORCE_BIND_SINA;
        Map<String, String> params = new HashMap<>();
        String encryptedStr = AESUtil.encryptMessage(tokenJson, AESUtil.getEvvidexPassword());
        if (encryptedStr == null) {
            encryptedStr = "";
        }
        params.put("tokenData", encryptedStr);
        HttpAgent.patch(urlForceLoginWeixin, params, handler);
    }

    public static void unbindSina(AbstractJsonResponseHandler handler) {
        String urlUnbindSina = Urls.TC_UNBIND_SINA;
        HttpAgent.delete(urlUnbindSina, null, handler);
    }


    public static void bindWeChat(String tokenJson, AbstractJsonResponseHandler handler) {
        String urlBindWeixin = String.format(Urls.TC_BIND_WECHAT_SINA, "weixin");
        Map<String, String> params = new HashMap<>();
        String encryptedStr = AESUtil.encryptMessage(tokenJson, AESUtil.getEvvidexPassword());
        if (encryptedStr == null) {
            encryptedStr = "";
        }
        params.put("tokenData", encryptedStr);
        HttpAgent.patch(urlBindWeixin, params, handler);
    }

    /**
     * 强制绑定微信
     */
    public static void forceBindWeChat(String tokenJson, AbstractJsonResponseHandler handler) {
        String urlForceLoginWeixin = Urls.TC_FORCE_BIND_WECHAT;
        Map<String, String> params = new HashMap<>();
        String encryptedStr = AESUtil.encryptMessage(tokenJson, AESUtil.getEvvidexPassword());
        if (encryptedStr == null) {
            encryptedStr = "";
        }
        params.put("tokenData", encryptedStr);
        HttpAgent.patch(urlForceLoginWeixin, params, handler);
    }

    public static void unbindWeChat(AbstractJsonResponseHandler handler) {
        String urlUnbindWeixin = Urls.TC_UNBIND_WECHAT;
        HttpAgent.delete(urlUnbindWeixin, null, handler);
    }


    public static void unbindDouYin(AbstractJsonResponseHandler handler) {
        String urlUnbindDouyin = Urls.TC_UNBIND_DOUYIN;
        HttpAgent.delete(urlUnbindDouyin, null, handler);
    }

    /**
     * 强制绑定抖音
     */
    public static void forceBindDouYin(String tokenJson, int uid, AbstractJsonResponseHandler handler) {
        // As with forceBindQQ, the uid is formatted into the URL template, so that template needs
        // an int-compatible placeholder.
        String urlForceBindDouyin = String.format(Urls.TC_FORCE_BIND_DOUYIN, uid);
        Map<String, String> params = new HashMap<>();
        String encryptedStr = AESUtil.encryptMessage(tokenJson, AESUtil.getEvvidexPassword());
        if (encryptedStr == null) {
            encryptedStr = "";
        }
        params.put("tokenData", encryptedStr);
        HttpAgent.patch(urlForceBindDouyin, params, handler);
    }

    public static void sendCaptcha(String phoneNumber, String scene, AbstractJsonResponseHandler handler) {
        String urlBindPhoneCaptcha = Urls.TC_CAPTCHA_UNIVERSAL;
        Map<String, String> params = new HashMap<>();
        // The encryption flag is read on every call, so a change to the setting applies from the
        // next request.
        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encryptedPhoneNumber = AESUtil.encryptMessage(phoneNumber, AESUtil.getEvvidexPassword());
            if (encryptedPhoneNumber == null) {
                return;
            }
            params.put("mobile_number", encryptedPhoneNumber);
        } else {
            params.put("mobile_number", phoneNumber);
        }
        // The scene is passed through unchanged to the universal captcha endpoint, which
        // postCaptchaUniversal and requestDynamicPassword also call.
        params.put("scene", scene);
        HttpAgent.post(urlBindPhoneCaptcha, params, handler);
    }

    public static void rebindPhone(String phoneNumber, String captcha, AbstractJsonResponseHandler handler) {
        String url = Urls.TC_REBIND_CAPTCHA;
        Map<String, String> params = new HashMap<>();
        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encryptedPhoneNumber = AESUtil.encryptMessage(phoneNumber, AESUtil.getEvvidexPassword());
            if (encryptedPhoneNumber == null) {
                return;
            }
            params.put("mobile_number", encryptedPhoneNumber);
        } else {
            params.put("mobile_number", phoneNumber);
        }
        // The captcha is sent unencrypted whatever the encryption setting is.
        params.put("captcha", captcha);

        HttpAgent.patch(url, params, handler);
    }


    /**
     * Sends the single password as both newpassword and newpasswordconfirm, so the two fields
     * always match. resetPassword instead takes both values from the caller.
     */
    public static void rebindPhoneAndSetPassword(String phoneNumber, String password, String captcha, AbstractJsonResponseHandler handler) {
        String url = Urls.TC_REBIND_WITH_PASSWORD;
        Map<String, String> params = new HashMap<>();
        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encryptedPhoneNumber = AESUtil.encryptMessage(phoneNumber, AESUtil.getEvvidexPassword());
            if (encryptedPhoneNumber == null) {
                return;
            }
            params.put("mobile_number", encryptedPhoneNumber);
        } else {
            params.put("mobile_number", phoneNumber);
        }
        params.put("captcha", captcha);
        params.put("newpassword", password);
        params.put("newpasswordconfirm", password);

        HttpAgent.patch(url, params, handler);
    }

    /**
     * Posts the phone number and captcha pair to the verify endpoint. The number is encrypted
     * under the same rule as the other phone methods.
     */
    public static void verifyCaptcha(String phoneNumber, String captcha, AbstractJsonResponseHandler handler) {
        String url = Urls.TC_VERIFY_CAPTCHA;
        Map<String, String> params = new HashMap<>();
        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encryptedPhoneNumber = AESUtil.encryptMessage(phoneNumber, AESUtil.getEvvidexPassword());
            if (encryptedPhoneNumber == null) {
                return;
            }
            params.put("mobile_number", encryptedPhoneNumber);
        } else {
            params.put("mobile_number", phoneNumber);
        }
        params.put("captcha", captcha);

        HttpAgent.post(url, params, handler);
    }

    /**
     * Works like sendCaptcha but can add a zone. A null or empty zone leaves the key out entirely:
     * zone "852" adds zone=852, while zone "" adds nothing.
     */
    public static void postCaptchaUniversal(String mobileNumber, String zone, String scene, AbstractJsonResponseHandler handler) {
        String url = Urls.TC_CAPTCHA_UNIVERSAL;
        Map<String, String> params = new HashMap<>();
        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encryptedPhoneNumber = AESUtil.encryptMessage(mobileNumber, AESUtil.getEvvidexPassword());
            if (encryptedPhoneNumber == null) {
                return;
            }
            params.put("mobile_number", encryptedPhoneNumber);
        } else {
            params.put("mobile_number", mobileNumber);
        }
        if (zone != null && !zone.isEmpty()) {
            params.put("zone", zone);
        }
        params.put("scene", scene);

        HttpAgent.post(url, params, handler);
    }


    /**
     * Takes no captcha, and this method does not check that password and passwordConfirmed match
     * before sending them.
     */
    public static void resetPassword(String mobileNumber, String password, String passwordConfirmed, AbstractJsonResponseHandler handler) {
        String url = Urls.TC_RESET_PASSWORD;
        Map<String, String> params = new HashMap<>();
        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encryptedPhoneNumber = AESUtil.encryptMessage(mobileNumber, AESUtil.getEvvidexPassword());
            if (encryptedPhoneNumber == null) {
                return;
            }
            params.put("mobile_number", encryptedPhoneNumber);
        } else {
            params.put("mobile_number", mobileNumber);
        }
        params.put("newpassword", password);
        params.put("newpasswordconfirm", passwordConfirmed);

        HttpAgent.patch(url, params, handler);
    }

    /**
     * Sends the same request as sendCaptcha(mobileNumber, "login", handler), because the scene is
     * fixed to "login".
     */
    public static void requestDynamicPassword(String mobileNumber, AbstractJsonResponseHandler handler) {
        String url = Urls.TC_CAPTCHA_UNIVERSAL;
        Map<String, String> params = new HashMap<>();
        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encryptedPhoneNumber = AESUtil.encryptMessage(mobileNumber, AESUtil.getEvvidexPassword());
            if (encryptedPhoneNumber == null) {
                return;
            }
            params.put("mobile_number", encryptedPhoneNumber);
        } else {
            params.put("mobile_number", mobileNumber);
        }
        params.put("scene", "login");

        HttpAgent.post(url, params, handler);
    }

    public static void loginWithDynamicPasswrod(String mobileNumber, String pwd, AbstractJsonResponseHandler handler) {
        String url =  Urls.TC_LOGIN_DYNAMIC_PASSWORD;
        Map<String, String> params = new HashMap<>();
        if (AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            String encryptedPhoneNumber = AESUtil.encryptMessage(mobileNumber, AESUtil.getEvvidexPassword());
            if (encryptedPhoneNumber == null) {
                return;
            }
            params.put("mobile_number", encryptedPhoneNumber);
        } else {
            params.put("mobile_number", mobileNumber);
        }
        // The one-time password is sent under the captcha key.
        params.put("captcha", pwd);

        HttpAgent.post(url, params, handler);
    }
}
