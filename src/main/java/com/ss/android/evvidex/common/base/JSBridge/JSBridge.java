/*
 * Gives every IBridge action a default implementation, so subclasses override only the actions a
 * page should support. All of them do nothing except statistic, which turns a page's event into a
 * LogFacade.logV3 call. The three callback helpers answer the page by running JSBridge.runJs with
 * the message's native_id and a JSON result. They use evaluateJavascript on KitKat and later and a
 * javascript: URL before that. A handler that wants to reply reads native_id from its BridgeResult
 * and passes it, with the web view, to one of these helpers after doing its work.
 */
package com.ss.android.evvidex.common.base.JSBridge;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.common.app.AccountGalleryInfo;
import com.ss.android.evvidex.common.base.BaseWebView;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.model.PhoneCardModel;
import com.ss.android.evvidex.common.model.bean.SaveBlockChainModel;
import com.ss.android.evvidex.common.model.bean.VideoCard;
import com.ss.android.evvidex.common.util.LogFacade;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSBridge implements IBridge {

    @Override
    public void config(BridgeResult<ConfigModel> configModel) {

    }

    @Override
    public void appPay(BridgeResult<AppPayModel> payResult) {
        // Silence
    }

    @Override
    public void fetch(BridgeResult<JSBridgeFetchParamModel> fetchParam) {
        // Silence
    }

    @Override
    public void appScore() {
        // Silence
    }

    @Override
    public void wxpay(BridgeResult<WXPayModel> wxPayParam) {

    }

    @Override
    public void playVideo(BridgeResult<VideoCard> videoCard) {
        // Silence
    }

    @Override
    public void preview(BridgeResult<ImageListModel> postModelResult) {
        // Silence
    }

    @Override
    public void open(BridgeResult<ReferenceEntity> openModel) {
        // Silence
    }

    @Override
    public void close(BridgeResult urlResult) {
        // Silence
    }

    @Override
    public void pageRefresh(BridgeResult avoidAutoExitResult) {}

    @Override
    public void login(BridgeResult loginResult) {
        //Silence
    }

    @Override
    public void share(BridgeResult<ReferenceEntity> shareResult) {
        //Silence
    }

    @Override
    public void reward(BridgeResult<PostModel>  rewardPostMap) {
        //Silence
    }

    @Override
    public void callTelephone(BridgeResult<PhoneCardModel> phoneResult) {
        //Silence
    }

    @Override
    public void email(BridgeResult<String> emailResult) {
        //Silence
    }

    @Override
    public void runNative(BridgeResult<JsonObject> jsonObjectBridgeResult) {

    }

    @Override
    public void notify(BridgeResult<NotificationModel> ntfyResult) {//silence
    }

    @Override
    public void feishuAuthSuccess() {
        //silence
    }

    @Override
    public void statistic(BridgeResult<StatisticModel> result) {
        // A missing wrapper or payload is ignored, so a malformed statistic message never reaches
        // the logger.
        if(result == null || result.data == null) {
            return;
        }
        try {
            // Events without a name are dropped; TextUtils.isEmpty treats null and "" alike.
            if(TextUtils.isEmpty(result.data.event_name)) {
                return;
            }
            // params carries JSON as a string, e.g. {"page":"home"} becomes an object with key
            // page; null or empty params log the event with an empty object.
            JSONObject jsonObject = TextUtils.isEmpty(result.data.params)
                    ? new JSONObject() : new JSONObject(result.data.params);
            LogFacade.logV3(result.data.event_name, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openTTRd(BridgeResult<AppTTRdModel> result) {

    }

    @Override
    public void downloadFile(BridgeResult<String> result) {
    }

    @Override
    public void loadNewMessageCount() {

    }

    @Override
    public void updateTukuInfo(BridgeResult<AccountGalleryInfo> result) {

    }

    @Override
    public void leftBack() {

    }

    @Override
    public void getApiParam(BridgeResult<JSBridgeApiParamModel> resultBridgeResult) {

    }

    @Override
    public void timeUpdate(BridgeResult<JsonObject> timeMap) {

    }

    @Override
    public void getSiteInfo(BridgeResult<JSBridgeApiParamModel> resultBridgeResult) {

    }

    @Override
    public void getDomainInfo(BridgeResult<JSBridgeApiParamModel> resultBridgeResult) {

    }

    @Override
    public void saveBlockChain(BridgeResult<SaveBlockChainModel> resultBridgeResult) {
        //Silent
    }

    @Override
    public void getDeviceInfo(BridgeResult<JSBridgeGetDeviceInfoModel> result) {
        //silent
    }

    /**
     * 返回的时候给用户提示
     *
     * @param jsBridgeBackPromptParamBridgeResult
     */
    @Override
    public void backPrompt(BridgeResult<JSBridgeBackPromptParam> jsBridgeBackPromptParamBridgeResult) {
        //silent
    }

    @Override
    public void downloadPic(BridgeResult<ReferenceEntity> resultObjectBridgeResult) {

    }

    /**
     * js运行的回调
     * @param baseWebView
     * @param native_id
     */
    public void runJSCallBack(BaseWebView baseWebView , int native_id) {
        // native_id is 0 unless the page supplied one, so only messages that asked for a reply get
        // JSBridge.runJs called; zero or negative ids do nothing.
        if(native_id > 0){
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("code",0);
            jsonObject.addProperty("message","");
            // With native_id 7 this yields JSBridge.runJs(7,{"code":0,"message":""}); both
            // runJSCallBack overloads always send code 0.
            String js = "JSBridge.runJs("+native_id+","+jsonObject.toString()+")";
            // evaluateJavascript exists only from KitKat, so older versions run the same script by
            // loading it as a javascript: URL; the null callback discards the script's return
            // value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                baseWebView.evaluateJavascript(js,null);
            } else {
                baseWebView.loadUrl("javascript:" + js);
            }
        }
    }
    public void runJSCallBack(BaseWebView baseWebView , int native_id, JsonObject data) {
        if(native_id > 0){
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("code",0);
            jsonObject.addProperty("message","");
            // The given object is nested under data, e.g. {"code":0,"message":"","data":{...}}.
            jsonObject.add("data", data);
            String js = "JSBridge.runJs("+native_id+","+jsonObject.toString()+")";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                baseWebView.evaluateJavascript(js,null);
            } else {
                baseWebView.loadUrl("javascript:" + js);
            }
        }
    }

    public void runStringJSCallback(BaseWebView baseWebView , int native_id, String data) {
        if(native_id > 0){
            // data is inserted unquoted and unescaped, so the caller must pass text that is
            // already a valid JavaScript expression, such as a JSON object literal.
            String js = "JSBridge.runJs("+native_id+", "+data+")";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                baseWebView.evaluateJavascript(js,null);
            } else {
                baseWebView.loadUrl("javascript:" + js);
            }
        }
    }
}
