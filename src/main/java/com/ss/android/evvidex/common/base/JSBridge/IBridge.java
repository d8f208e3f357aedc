/*
 * Lists the native actions a web page can ask for through the bridge; each receives a BridgeResult
 * whose data holds the payload decoded for that action, or takes no argument where the action
 * carries none. JavascriptObject.connect passes each incoming JSON message with an IBridge to
 * BridgeUtil.parseJSBridgeMessage, which selects the method, and JSBridge supplies empty defaults
 * to extend. Implementations that reply read native_id from the BridgeResult and answer through
 * JSBridge's runJs helpers.
 */
package com.ss.android.evvidex.common.base.JSBridge;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.common.app.AccountGalleryInfo;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.model.PhoneCardModel;
import com.ss.android.evvidex.common.model.bean.SaveBlockChainModel;
import com.ss.android.evvidex.common.model.bean.VideoCard;

public interface IBridge {


    void leftBack();

    /**
     * ConfigModel fields default to -1, false or null, so an implementation can tell keys the page
     * left out from values it set.
     */
    void config(BridgeResult<ConfigModel> configModel);

    void appPay(BridgeResult<AppPayModel> payParam);

    void fetch(BridgeResult<JSBridgeFetchParamModel> fetchParam);

    void appScore();

    void wxpay(BridgeResult<WXPayModel> wxpay);

    /**
     * 播放视频
     *
     * @param videoCard
     */
    void playVideo(BridgeResult<VideoCard> videoCard);

    /**
     * 图集预览
     *
     * @param postModelResult
     */
    void preview(BridgeResult<ImageListModel> postModelResult);

    void open(BridgeResult<ReferenceEntity> openModel);

    /**
     * 关闭webpage
     *
     * @param urlResult Can be empty
     */
    void close(BridgeResult urlResult);

    // js页面的某些操作需要回调
    // 页面下拉刷新
    void pageRefresh(BridgeResult avoidAutoExitResult);


    // 唤起登录
    void login(BridgeResult loginResult);

    /**
     * 分享结果
     *
     * @param shareResult
     */
    void share(BridgeResult<ReferenceEntity> shareResult);

    void reward(BridgeResult<PostModel> rewardPostMap);

    // 拨打电话
    void callTelephone(BridgeResult<PhoneCardModel> phoneResult);

    // 复制邮箱
    void email(BridgeResult<String> emailResult);

    /**
     * The payload stays a raw Gson JsonObject, so the implementation reads its keys itself.
     */
    void runNative(BridgeResult<JsonObject> jsonObjectBridgeResult);

    void notify(BridgeResult<NotificationModel> ntfyResult);


    void feishuAuthSuccess();

    /**
     * 统计事件
     *
     * @param result
     */
    void statistic(BridgeResult<StatisticModel> result);

    /**
     * 打开头条文章
     *
     * @param result {@link AppTTRdModel}
     */
    void openTTRd(BridgeResult<AppTTRdModel> result);

    /**
     * 下载文件
     *
     * @param result 下载文件的url
     */
    void downloadFile(BridgeResult<String> result);


    /**
     * 通知app，调用此方法代表未读消息更新
     */
    void loadNewMessageCount();

    /**
     * 更新图库信息
     *
     * @param result {INFO}
     */
    void updateTukuInfo(BridgeResult<AccountGalleryInfo> result);

    /**
     * getApiParam, getSiteInfo and getDomainInfo share the JSBridgeApiParamModel payload type.
     */
    void getApiParam(BridgeResult<JSBridgeApiParamModel> resultBridgeResult);

    void timeUpdate(BridgeResult<JsonObject> timeMap);

    void getSiteInfo(BridgeResult<JSBridgeApiParamModel> resultBridgeResult);

    void getDomainInfo(BridgeResult<JSBridgeApiParamModel> resultBridgeResult);

    void saveBlockChain(BridgeResult<SaveBlockChainModel> resultBridgeResult);

    void getDeviceInfo(BridgeResult<JSBridgeGetDeviceInfoModel> result);

    /**
     * 返回的时候给用户提示
     */
    void backPrompt(BridgeResult<JSBridgeBackPromptParam> result);

    void downloadPic(BridgeResult<ReferenceEntity> resultObjectBridgeResult);
}
