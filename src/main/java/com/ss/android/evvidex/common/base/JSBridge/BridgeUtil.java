/*
 * Connects embedded web pages to native screens. It fills the startup scripts injected into a web
 * view, and it decodes JSON messages sent by page script into typed BridgeResult objects that it
 * hands to an IBridge. Deep links take two steps: parseWebViewUrl reads a URL's query parameters
 * into a ReferenceEntity keyed by its type, and openPageFromType switches on that type to start an
 * activity, post an event or send a request. jumpByUrl chains the two steps. A host allow list is
 * filled once when the class loads, and auth checks page hosts against it.
 */
package com.ss.android.evvidex.common.base.JSBridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchActivity;
import com.ss.android.evvidex.antcertificate.AntCertificateUtils;
import com.ss.android.evvidex.application.TCInitializeTrigger;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.chat.ChatMessageListActivity;
import com.ss.android.evvidex.chat.RefreshChatConversationEvent;
import com.ss.android.evvidex.common.app.AccountDeleteHelper;
import com.ss.android.evvidex.common.app.AccountGalleryInfo;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppConsts;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.app.AppSettingConsts;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.IntentUtilsFunc;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.app.PageReferKt;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.app.EvviDexDeviceHelper;
import com.ss.android.evvidex.common.app.WebViewActivity;
import com.ss.android.evvidex.common.applog.AntCertificateLogHelper;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.PhoneCardModel;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.SaveBlockChainModel;
import com.ss.android.evvidex.common.model.bean.VideoCard;
import com.ss.android.evvidex.common.model.entity.BlogDetailResult;
import com.ss.android.evvidex.common.security.AESUtil;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.DataUtil;
import com.ss.android.evvidex.common.util.JsonUtil;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.TCFuncKt;
import com.ss.android.evvidex.contribution.controller.ContributionDetailActivity;
import com.ss.android.evvidex.detail.contributiontask.controller.ContributionTaskDetailActivity;
import com.ss.android.evvidex.detail.controller.EventPageActivity;
import com.ss.android.evvidex.detail.controller.VideoDetailActivity;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.dynamic.controller.UserCommentActivity;
import com.ss.android.evvidex.dynamic.model.FinishDynamicActivityEvent;
import com.ss.android.evvidex.equity.BlockchainCochainWorkActivity;
import com.ss.android.evvidex.equity.CheckInEquityActivity;
import com.ss.android.evvidex.equity.EquityHttpAgent;
import com.ss.android.evvidex.equity.TCCheckInDelegate;
import com.ss.android.evvidex.find.controller.SearchActivity;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.main.controller.MainConsts;
import com.ss.android.evvidex.main.model.MainHttpAgent;
import com.ss.android.evvidex.medal.controller.UserMedalActivity;
import com.ss.android.evvidex.mine.controller.MyRewardActivity;
import com.ss.android.evvidex.photographicEquipment.HomeEquipActivity;
import com.ss.android.evvidex.photographicEquipment.brand.EvvidexEquipmentBrandActivity;
import com.ss.android.evvidex.photographicEquipment.filter.EvvidexEquipmentFilterActivity;
import com.ss.android.evvidex.photomovie.controller.HomeMusicAlbumDetailActivity;
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity;
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity;
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity;
import com.ss.android.evvidex.publish.model.AccountGalleryUserInfo;
import com.ss.android.evvidex.publish.review.PhotoReviewArticleListActivity;
import com.ss.android.evvidex.reward.controller.WithdrawalActivity;
import com.ss.android.evvidex.reward.controller.WithdrawalRecordActivity;
import com.ss.android.evvidex.reward.model.InfoCompleteResultModel;
import com.ss.android.evvidex.setting.controller.SettingActivity;
import com.ss.android.evvidex.setting.controller.UserInfoActivity;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;
import com.ss.android.evvidex.setting.controller.WallpaperFuncActivity;
import com.ss.android.evvidex.setting.model.SettingHttpAgent;
import com.ss.android.evvidex.ttad.RewardVideoManager;
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity;
import com.ss.android.evvidex.video.basics.BasicsActivity;
import com.ss.android.evvidex.wallpaper.controller.WallpaperDisplayActivity;
import com.ss.android.evvidex.wxapi.WXUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.util.ToastUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.JsonSecureResponseHandler;
import platform.nanoinject.NanoInject;

/**
 * Holds only static members, and the private constructor below keeps it from being instantiated.
 * Every method works on its arguments and on app-wide singletons such as AccountManager and
 * AppSettingManager.
 */
public final class BridgeUtil {
    /**
     * 默认 url
     */
    public static final String EMPTY_PAGE_URL = "about:blank";

    /**
     * Asset name of the script template read by getSetAppInfoJS. String.format fills the template
     * with four arguments in this order: version name, version code, device id and domain. The
     * placeholders in the asset must line up with that order.
     */
    public static final String ASSETS_JS_URL = "evvidex_jsbridge.js";
    /**
     * Asset name of the template for getNotifyWebBridgeReadyJavascript. It gets only version name,
     * version code and device id, with no domain, so a template with a fourth placeholder would
     * make String.format throw MissingFormatArgumentException.
     */
    private static final String ASSETS_JS_NOTIFY_WEB_BRIDGE_READY = "notify_web_bridge_ready.js";
	/**
	 * Host names accepted by auth. Elements are added only in the static block below. Because that
	 * block copies the trusted-host setting with addAll, later changes to the setting are not
	 * reflected here until the class is loaded again.
	 */
	private static final List<String> EVVIDEX_WEB_HOST_ALLOW_LIST = new ArrayList<>();

    static {
        // Gets the setting manager singleton before the static getTrustWebHostList call, so the
        // manager exists when the list is read.
        AppSettingManager.instance();
        // Takes a snapshot of the configured trusted hosts when the class loads. openPageFromType
        // reads AppSettingManager.getTrustWebHostList() directly each time, so auth and the
        // trusted-link check in openPageFromType can disagree once the setting changes.
        EVVIDEX_WEB_HOST_ALLOW_LIST.addAll(AppSettingManager.getTrustWebHostList());
        // A fixed CDN host is accepted in addition to the configured ones, whatever the setting
        // holds.
        EVVIDEX_WEB_HOST_ALLOW_LIST.add("lf-cdn-tos.cdn.example");
        // The app's own pages, on the testing server while the testing switch points the hosts there.
        EVVIDEX_WEB_HOST_ALLOW_LIST.add(Uri.parse(Urls.onTestingServer("https://m.photos.example/")).getHost());
    }

    private BridgeUtil() {
    }

    /**
     * Builds the script that tells the page the app version, version code, device id and current
     * domain. The domain is read from AppSettingManager on every call, so a domain change shows up
     * in the next script built.
     */
    public static String getSetAppInfoJS() {
        String domain = AppSettingManager.instance().getDomain();
        return String.format(AppUtil.getAssetsJS(ASSETS_JS_URL), EvviDexAppContext.instance().getVersion(), EvviDexAppContext.instance().getVersionCode(), EvviDexDeviceHelper.instance().getDeviceId(), domain);
    }

    /**
     * Same steps as getSetAppInfoJS, using the bridge-ready template. No domain is passed, so the
     * two scripts carry different data.
     */
    public static String getNotifyWebBridgeReadyJavascript() {
        return String.format(AppUtil.getAssetsJS(ASSETS_JS_NOTIFY_WEB_BRIDGE_READY), EvviDexAppContext.instance().getVersion(), EvviDexAppContext.instance().getVersionCode(), EvviDexDeviceHelper.instance().getDeviceId());
    }

    /**
     * Returns false without navigating when the URL does not parse into a reference. That covers
     * an empty URL and any scheme that parseWebViewUrl ignores, such as plain https. Otherwise it
     * returns whatever openPageFromType reports. For example, a URL with an evvidex scheme and the
     * parameter type=login yields a reference of type login, and openPageFromType starts the login
     * screen.
     */
    public static boolean jumpByUrl(Context pContext, @Nullable Fragment pFragment, String pPageUrl, String pFromPage) {
        boolean result = false;
        ReferenceEntity reference;

        reference = parseWebViewUrl(pPageUrl);
        if (reference != null) {
            result = openPageFromType(pContext, pFragment, reference, pFromPage);
        }
        return result;
    }
    /**
     * Variant for callers that hold a PageLifecycle. It derives the activity and the page name
     * from the lifecycle, and it passes null as the fragment.
     */
    public static boolean jumpByUrl(PageLifecycle pageLifecycle, String url) {
        try {
            // A null lifecycle or an empty URL returns false quietly, without the toast that the
            // later failures show.
            if (pageLifecycle == null || TextUtils.isEmpty(url)) {
                return false;
            }
            ReferenceEntity reference = parseWebViewUrl(url);
            BaseActivity baseActivity = TCFuncKt.toActivity(pageLifecycle);
            PageRefer refer = TCFuncKt.toPageRefer(pageLifecycle);
            // The same please-update toast appears whether the URL failed to parse or the
            // lifecycle could not be turned into an activity or a page refer.
            if (reference == null || baseActivity == null || refer == null) {
                ToastUtils.show(R.string.tc_this_func_not_supported_please_update);
                return false;
            }
            // The refer's page name becomes the from-page that the opened screen receives as its
            // referrer.
            return openPageFromType(baseActivity, null, reference, refer.getPageName());

        } catch (Throwable throwable) {
            ToastUtils.show(R.string.tc_this_func_not_supported_please_update);
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * 解析 jsbridge 信息
     */
    public static void parseJSBridgeMessage(String pJsonStr, IBridge pBridge) {
        LogUtil.i("pJsonStr=" + pJsonStr);
        // The message is parsed once into a tree here to read the method name, and Gson parses the
        // same string again in each case below. Text that is not a JSON object makes
        // getAsJsonObject throw. No catch surrounds this method, so the exception reaches whoever
        // passed the message.
        JsonObject jsonObject = new JsonParser().parse(pJsonStr).getAsJsonObject();
        // Uses the Gson instance from the NanoInject container rather than a new one, so that
        // instance's configuration decides how every payload below is bound.
        Gson gson = NanoInject.instance().get(Gson.class);

        // A message with a method field is a command from the page and is dispatched by name. A
        // message without one goes to the else branch at the end and becomes a runNative call.
        if (jsonObject.has("method")) {
            String method = jsonObject.get("method").getAsString();

            // Each case binds the whole message to BridgeResult with the payload type that command
            // expects. An anonymous TypeToken subclass carries the generic argument past type
            // erasure. Unknown method names match no case and are ignored without any reply.
            switch (method) {
                case "getDeviceInfo":
                    BridgeResult<JSBridgeGetDeviceInfoModel> deviceResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<JSBridgeGetDeviceInfoModel>>() {
                            }.getType());

                    // Reads data.time again from the raw tree and sets it on the bound model
                    // explicitly. If data or data.time is missing, or time is not a number, this
                    // line throws before getDeviceInfo is called.
                    int webWithTime = jsonObject.get("data").getAsJsonObject().get("time").getAsInt();
                    deviceResult.data.setTime(webWithTime);
                    pBridge.getDeviceInfo(deviceResult);
                    break;

                // JSBridge 配置
                case "config":
                    BridgeResult<ConfigModel> configResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<ConfigModel>>() {
                            }.getType());
                    pBridge.config(configResult);
                    break;

                // 打开新页面
                case "open":
                    BridgeResult<ReferenceEntity> openResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<ReferenceEntity>>() {
                            }.getType());
                    pBridge.open(openResult);
                    break;

                // 刷新页面
                case "refresh":
                    // Uses the raw BridgeResult type because refresh expects no typed payload.
                    // Gson treats the unresolved type variable as Object, so a data object arrives
                    // as Gson's generic map form rather than as a model.
                    BridgeResult refreshResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult>() {
                            }.getType());
                    pBridge.pageRefresh(refreshResult);
                    break;

                // 关闭页面
                case "close":
                    // Close and login below also use the raw BridgeResult. Their callbacks get the
                    // envelope with an untyped data field.
                    BridgeResult closeResult = gson.fromJson(pJsonStr, new TypeToken<BridgeResult>() {
                    }.getType());
                    pBridge.close(closeResult);
                    break;

                // 分享
                case "share":
                    BridgeResult<ReferenceEntity> shareResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<ReferenceEntity>>() {
                            }.getType());
                    pBridge.share(shareResult);
                    break;

                // 通知登录
                case "login":
                    BridgeResult loginResult = gson.fromJson(pJsonStr, new TypeToken<BridgeResult>() {
                    }.getType());
                    pBridge.login(loginResult);
                    break;

                // 图片预览
                case "preview":
                    BridgeResult<ImageListModel> previewResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<ImageListModel>>() {
                            }.getType());
                    pBridge.preview(previewResult);
                    break;

                case "reward":
                    BridgeResult<PostModel> rewardJs =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<PostModel>>() {
                            }.getType());
                    pBridge.reward(rewardJs);
                    break;

                // 微信支付
                case "wxpay":
                    BridgeResult<WXPayModel> wxpayResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<WXPayModel>>() {
                            }.getType());
                    pBridge.wxpay(wxpayResult);
                    break;

                // 统计
                case "statistic":
                    BridgeResult<StatisticModel> statisticResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<StatisticModel>>() {
                            }.getType());
                    pBridge.statistic(statisticResult);
                    break;

                // App 内支付
                case "appPay":
                    BridgeResult<AppPayModel> payResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<AppPayModel>>() {
                            }.getType());
                    pBridge.appPay(payResult);
                    break;

                case "openTTRd":
                    BridgeResult<AppTTRdModel> appTTRdResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<AppTTRdModel>>() {
                            }.getType());
                    pBridge.openTTRd(appTTRdResult);
                    break;

                // 飞书授权成功
                case "feishuAuthSuccess":
                    // Commands with no payload call the bridge directly. Their message is never
                    // bound, so any data the page sends with them is ignored.
                    pBridge.feishuAuthSuccess();
                    break;
                case "notification":
                    BridgeResult<NotificationModel> notifyModel =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<NotificationModel>>() {
                            }.getType());
                    pBridge.notify(notifyModel);
                    break;
                // 应用评分
                case "appScore":
                    pBridge.appScore();
                    break;

                case "getApiParam":
                    BridgeResult<JSBridgeApiParamModel> apiParamsResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<JSBridgeApiParamModel>>() {
                            }.getType());
                    pBridge.getApiParam(apiParamsResult);
                    break;

                // 请求数据并返回给 JS
                case "fetch":
                    BridgeResult<JSBridgeFetchParamModel> fetchResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<JSBridgeFetchParamModel>>() {
                            }.getType());
                    // The map is set before the raw data is read, so fetch always receives a
                    // non-null map. It is empty when data.data is absent, and it keeps whatever
                    // was copied before a failure.
                    fetchResult.data.setDataMap(new HashMap<String, String>());
                    try {
                        JsonObject jsonObjectFetch = new JsonParser().parse(pJsonStr).getAsJsonObject();
                        if (jsonObjectFetch.has("data")) {
                            JsonObject fetchData = jsonObjectFetch.getAsJsonObject().get("data").getAsJsonObject();
                            if (fetchData.has("data")) {
                                // Copies each entry of data.data as a string, in the order the
                                // entries appear in the JSON. A value that is a nested object or
                                // JSON null makes getAsString throw. The catch below absorbs that,
                                // so the map keeps the entries copied before it and fetch still
                                // runs.
                                for (Map.Entry<String, JsonElement> entry : fetchData.get("data").getAsJsonObject().entrySet()) {
                                    fetchResult.data.getDataMap().put(entry.getKey(),
                                            entry.getValue().getAsString());
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    pBridge.fetch(fetchResult);
                    break;

                case "back_prompt":
                    // Binds the payload as JSBridgeBackPromptParam. The variable is a raw
                    // BridgeResult, so backPrompt receives it untyped even though data holds that
                    // model.
                    BridgeResult backPrompt =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<JSBridgeBackPromptParam>>() {
                            }.getType());
                    pBridge.backPrompt(backPrompt);
                    break;

                // 保存图片到本地
                case "downloadPic":
                    // downloadPic reuses the ReferenceEntity payload type that open and share use.
                    BridgeResult downloadPicResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<ReferenceEntity>>() {
                            }.getType());
                    pBridge.downloadPic(downloadPicResult);
                    break;
                case "loadNewMessageCount":
                    pBridge.loadNewMessageCount();
                    break;
                case "timeUpdate":
                    // timeUpdate keeps its payload as a raw JsonObject tree, so its fields are
                    // read by whoever implements timeUpdate.
                    BridgeResult timeUpdateResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<JsonObject>>() {
                            }.getType());
                    pBridge.timeUpdate(timeUpdateResult);
                    break;
                case "leftBack":
                    pBridge.leftBack();
                    break;

                // getSiteInfo and getDomainInfo bind the same payload type as getApiParam. Only
                // the bridge method that receives the payload differs.
                case "getSiteInfo":
                    BridgeResult<JSBridgeApiParamModel> siteInfoResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<JSBridgeApiParamModel>>() {
                            }.getType());
                    pBridge.getSiteInfo(siteInfoResult);
                    break;
                case "getDomainInfo":
                    BridgeResult<JSBridgeApiParamModel> domainInfoResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<JSBridgeApiParamModel>>() {
                            }.getType());
                    pBridge.getDomainInfo(domainInfoResult);
                    break;
                case "play_video":
                    BridgeResult<VideoCard> videoCardResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<VideoCard>>() {
                            }.getType());
                    pBridge.playVideo(videoCardResult);
                    break;
                case "email":
                    // email and downloadFile expect data to be a plain JSON string. A data value
                    // that is an object makes Gson throw a syntax exception for these two methods.
                    BridgeResult<String> emailResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<String>>() {
                            }.getType());
                    pBridge.email(emailResult);
                    break;
                case "downloadFile":
                    BridgeResult<String> downloadFileResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<String>>() {
                            }.getType());
                    pBridge.downloadFile(downloadFileResult);
                    break;
                case "call_telephone":
                    BridgeResult<PhoneCardModel> callTelephoneResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<PhoneCardModel>>() {
                            }.getType());
                    pBridge.callTelephone(callTelephoneResult);
                    break;
                case "updateTukuInfo":
                    BridgeResult<AccountGalleryInfo> updateTukuInfoResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<AccountGalleryInfo>>() {
                            }.getType());
                    pBridge.updateTukuInfo(updateTukuInfoResult);
                    break;
                case "user_resign":
                    // Starts account deletion directly. The bridge is not involved and the
                    // message's data is not read.
                    AccountDeleteHelper.INSTANCE.reqDelete();
                    break;
                case "save_block_chain":
                    BridgeResult<SaveBlockChainModel> saveBlockChainResult =
                            gson.fromJson(pJsonStr, new TypeToken<BridgeResult<SaveBlockChainModel>>() {
                            }.getType());
                    pBridge.saveBlockChain(saveBlockChainResult);
                default:
                    break;
            }
        } else {
            // Only a message whose data is present and not JSON null reaches runNative. If the
            // data field is missing entirely, get returns null and the isJsonNull call throws.
            if (!jsonObject.get("data").isJsonNull()) {
                BridgeResult<JsonObject> runScriptResult =
                        gson.fromJson(pJsonStr, new TypeToken<BridgeResult<JsonObject>>() {
                        }.getType());
                pBridge.runNative(runScriptResult);
            }
        }
    }

    /**
     * 解析 web 页面链接
     */
    @Nullable
    public static ReferenceEntity parseWebViewUrl(String pPageUrl) {
        // A null or empty URL gives null, which both jumpByUrl overloads treat as nothing to open.
        if (TextUtils.isEmpty(pPageUrl)) {
            return null;
        }

        ReferenceEntity referenceEntity = null;

        // UrlParser splits the URL into scheme, host and a map of query parameters. Every branch
        // below decides only from those three parts.
        UrlParserModel model = UrlParser.parseUrl(pPageUrl);
        String scheme = model.getScheme();
        String host = model.getHost();

        // Any scheme that starts with lark returns at once, carrying the whole URL, before any
        // parameter is read. openPageFromType later appends an encoded schema parameter to that
        // URL and sends it to the lark package.
        if (scheme.startsWith("lark")) {
            //飞书 lark 跳转
            ReferenceEntity reference = new ReferenceEntity();
            reference.type = "lark";
            reference.url = pPageUrl;
            return reference;
        }

        // An sslocal URL on host photos.example with evvidexParam set to eventAuthBack gives a
        // bare eventAuthBack reference with no other fields. This is the same return link that the
        // lark case in openPageFromType encodes into its outgoing URL.
        if (scheme.startsWith("sslocal") && TextUtils.equals("photos.example", host)) {
            HashMap<String, String> parameters = model.getParameters();
            if (parameters.size() > 0) {
                if (TextUtils.equals(parameters.get("evvidexParam"), "eventAuthBack")) {
                    //飞书认证回退
                    ReferenceEntity reference = new ReferenceEntity();
                    reference.type = "eventAuthBack";
                    return reference;
                }
            }
        }

        // Only schemes starting with evvidex or snssdk1130, and only when a type parameter is
        // present, produce a general reference. Every other URL, including http and https, falls
        // through and returns null.
        if (scheme.startsWith("evvidex") || scheme.startsWith("snssdk1130")) {
            HashMap<String, String> parameters = model.getParameters();
            if (parameters.size() > 0 && parameters.containsKey("type")) {
                referenceEntity = new ReferenceEntity();
                // Keeps the whole parameter map, so later code can read parameters that the switch
                // below does not copy into named fields.
                referenceEntity.originParams = parameters;
                referenceEntity.type = parameters.get("type");

                // Each case copies only the parameters its screen uses, and most absent parameters
                // leave the field null. Types without a case here keep just type and originParams,
                // and openPageFromType alone decides whether they are supported.
                switch (referenceEntity.type) {
                    case "ad_video":
                        referenceEntity.rd_type = parameters.get("rd_type");
                        referenceEntity.slot_id = parameters.get("slot_id");
                        referenceEntity.from = parameters.get("from");
                        break;
                    case "link":
                        referenceEntity.link_url = parameters.get("link_url");
                        // back_position is optional. When it is absent, backPosition keeps the
                        // value it had when the entity was created.
                        if (parameters.containsKey("back_position")) {
                            referenceEntity.backPosition = parameters.get("back_position");
                        }
                        break;
                    case "tag":
                        referenceEntity.id = parameters.get("id");
                        referenceEntity.tag_name = parameters.get("tag_name");
                        referenceEntity.topPostId = parameters.get("top_post_id");
                        referenceEntity.tagTab = parameters.get("tab");
                        referenceEntity.collectionId = parameters.get("collection_id");
                        referenceEntity.platform = parameters.get("share_platform");
                        referenceEntity.channel = parameters.get("share_channel");
                        referenceEntity.isFromQr = parameters.get("from_qr");
                        break;
                    case "topic_list":
                        referenceEntity.category = parameters.get("category");
                        break;
                    case "site":
                        referenceEntity.type = parameters.get("type");
                        if (parameters.containsKey("id")) {
                            referenceEntity.id = parameters.get("id");
                        } else {
                            referenceEntity.id = AccountManager.instance().getUserId();
                        }
                        if (parameters.containsKey("tab")) {
                            referenceEntity.tagTab = parameters.get("tab");
                        }
                        break;
                    case "event":
                        // id takes precedence over tag_id when both are present. event_type and
                        // tab_type are copied only when present, so eventType stays unset for
                        // plain events.
                        if (parameters.containsKey("id")) {
                            referenceEntity.id = parameters.get("id");
                        } else if (parameters.containsKey("tag_id")) {
                            referenceEntity.id = parameters.get("tag_id");
                        }
                        if (parameters.containsKey("event_type")) {
                            referenceEntity.eventType = parameters.get("event_type");
                        }
                        if (parameters.containsKey("tab_type")) {
                            referenceEntity.tabType = parameters.get("tab_type");
                        }
                        referenceEntity.tag_name = parameters.get("tag_name");
                        break;
                    case "post":
                        // id also wins over post_id here. openPageFromType combines backTopicID
                        // with the selfEditable flag to choose which detail-screen variant opens.
                        if (parameters.containsKey("id")) {
                            referenceEntity.id = parameters.get("id");
                        } else if (parameters.containsKey("post_id")) {
                            referenceEntity.id = parameters.get("post_id");
                        }
                        if (parameters.containsKey("backTopicID")) {
                            referenceEntity.backTopicId = parameters.get("backTopicID");
                        }
                        break;
                    case "photographer":
                        referenceEntity.hot_day = parameters.get("hot_day");
                        break;
                    case "home_switch":
                        referenceEntity.name = parameters.get("name");
                        referenceEntity.topPostId = parameters.get("top_post_id");
                        if (parameters.containsKey("tag")) {
                            referenceEntity.tag_name = parameters.get("tag");
                        } else {
                            // An absent tag becomes an empty string rather than null, so the
                            // main-screen start in openPageFromType always receives a non-null tag
                            // name.
                            referenceEntity.tag_name = "";
                        }
                        break;
                    case "discover":
                        referenceEntity.topPostId = parameters.get("top_post_id");
                        break;
                    case "publish":
                        referenceEntity.tag_name = parameters.get("tag_name");
                        referenceEntity.feedsSwitch = parameters.get("feeds_switch");
                        if (parameters.containsKey("content_type")) {
                            referenceEntity.contentType = parameters.get("content_type");
                        }
                        if (parameters.containsKey("tmpl_id")) {
                            referenceEntity.tmpl_id = parameters.get("tmpl_id");
                        }
                        if (parameters.containsKey("filter_id")) {
                            referenceEntity.filterId = parameters.get("filter_id");
                        }
                        if (parameters.containsKey("topic_name")) {
                            referenceEntity.topicName = parameters.get("topic_name");
                        }
                        if (parameters.containsKey("topic_id")) {
                            referenceEntity.topicId = parameters.get("topic_id");
                        }
                        if (parameters.containsKey("topic_editable")) {
                            // Boolean.parseBoolean gives true only for the text true, in any
                            // letter case. Any other text, including null, gives false, so a
                            // malformed flag reads as false instead of failing.
                            referenceEntity.topicEditable = Boolean.parseBoolean(parameters.get("topic_editable"));
                        }
                        if (parameters.containsKey("search_music")) {
                            try {
                                referenceEntity.searchMusic = Boolean.parseBoolean(parameters.get("search_music"));
                            } catch (Throwable e) {
                            }
                        }
                        // id is copied whether or not it is present, so it is null for publish
                        // links that carry none.
                        referenceEntity.id = parameters.get("id");

                        break;
                    case "browser":
                        referenceEntity.url = parameters.get("url");
                        break;
                    case "video_detail":
                        referenceEntity.id = parameters.get("id");
                        if (parameters.containsKey("progress")) {
                            // progress must be a decimal integer that fits in a long. Any other
                            // text makes Long.parseLong throw NumberFormatException, which
                            // propagates out of this method to its caller.
                            referenceEntity.lastProgress = Long.parseLong(parameters.get("progress"));
                        }

                        if (parameters.containsKey("report")) {
                            referenceEntity.report = Boolean.parseBoolean(parameters.get("report"));
                        }
                        break;

                    case "preview":
                        referenceEntity.id = parameters.get("id"); //post_id
                        // scrollToExif, index and antBlock stay as strings. openPageFromType uses
                        // the two flags to decide whether to fetch the post before opening it, and
                        // it parses index as an int at that point.
                        if (parameters.containsKey("scrollToExif")) {
                            referenceEntity.scrollToExif = parameters.get("scrollToExif");
                        }
                        if (parameters.containsKey("index")) {
                            referenceEntity.index = parameters.get("index");
                        }
                        if (parameters.containsKey("antBlock")) {
                            referenceEntity.antBlock = parameters.get("antBlock");
                        }

                        break;
                    case "home_tab_switch": {
                        referenceEntity.index = parameters.get("index");
                        referenceEntity.tagTab = parameters.get("tab");
                        break;
                    }
                    case "chat":
                        referenceEntity.user_id = parameters.get("user_id");
                        referenceEntity.user_name = parameters.get("user_name");
                        break;
                    // Both gather types take their id from music_id rather than id.
                    // openPageFromType returns false for them when that parameter was missing.
                    case "music_gather":
                    case "beatvideo_gather":
                        referenceEntity.id = parameters.get("music_id");
                        break;
                    case "course_group_list":
                        if (parameters.containsKey("sort_type")) {
                            referenceEntity.sortType = parameters.get("sort_type");
                        }
                        if (parameters.containsKey("order_type")) {
                            referenceEntity.orderType = parameters.get("order_type");
                        }
                        break;
                    case "miniprogram":
                        referenceEntity.user_name = parameters.get("user_name");
                        referenceEntity.path = parameters.get("path");
                        // mini_type defaults to the string 0. openPageFromType converts it with
                        // Integer.valueOf, so a non-numeric mini_type throws there and is caught
                        // by that method's catch.
                        if (parameters.containsKey("mini_type")) {
                            referenceEntity.miniType = parameters.get("mini_type");
                        } else {
                            referenceEntity.miniType = "0";
                        }
                        break;
                    // These five types share an optional id and an optional sync_douyin flag. The
                    // flag is true only for the exact string 1, so true or yes give false.
                    case "switch":
                    case "topic":
                    case "publish_edit":
                    case "music_film":
                    case "music_post":
                        if (parameters.containsKey("id")) {
                            referenceEntity.id = parameters.get("id");
                        }
                        if (parameters.containsKey("sync_douyin")) {
                            referenceEntity.syncToDouyin = "1".equals(parameters.get("sync_douyin"));
                        }
                        break;
                    case "wallpaper_preview":
                        if (parameters.containsKey("id")) {
                            referenceEntity.id = parameters.get("id");
                        }
                        if (parameters.containsKey("wallpaper_type")) {
                            // wallpaper_type is stored in secondType, the same field that
                            // app_setting uses for its setting key.
                            referenceEntity.secondType = parameters.get("wallpaper_type");
                        }
                        break;

                    case "user_medal":
                    case "medal_wall":
                        // Medal links carry the owner as user_id but store it in id. When it is
                        // absent, openPageFromType falls back to the signed-in user.
                        if (parameters.containsKey("user_id")) {
                            referenceEntity.id = parameters.get("user_id");
                        }
                        break;
                    case "app_setting":
                        if (parameters.containsKey("setting")) {
                            referenceEntity.secondType = parameters.get("setting");
                        }
                        break;
                    case "feeds_review":
                        // success stays a string until openPageFromType parses it as a boolean.
                        // index is later passed through Integer.parseInt, so it must be numeric
                        // for a successful certificate.
                        if (parameters.containsKey("success")) {
                            referenceEntity.isCertificateSuccess = parameters.get("success");
                        }
                        referenceEntity.id = parameters.get("id");
                        referenceEntity.index = parameters.get("index");
                        break;
                    case "antBlockChain":
                        referenceEntity.id = parameters.get("id");
                        referenceEntity.index = parameters.get("index");
                        break;
                    case "beatvideo_detail": {
                        referenceEntity.id = parameters.get("id");
                        break;
                    }
                    case "topic_tab":
                        if (parameters.containsKey("index")) {
                            referenceEntity.index = parameters.get("index");
                        }
                        if (parameters.containsKey("top_id")) {
                            referenceEntity.topPostId = parameters.get("top_id");
                        }
                        break;
                    case "leaderboard":
                        // leaderboard defaults both tab and index to the string 0 when absent. The
                        // other types leave missing fields null.
                        referenceEntity.tagTab = "0";
                        if(parameters.containsKey("tab")){
                            referenceEntity.tagTab = parameters.get("tab");
                        }
                        referenceEntity.index = "0";
                        if (parameters.containsKey("index")){
                            referenceEntity.index = parameters.get("index");
                        }
                        break;
                    case "equipment_detail":
                        if(parameters.containsKey("name")){
                            referenceEntity.name = parameters.get("name");
                        }
                        if(parameters.containsKey("equip_type")) {
                            referenceEntity.equipType = parameters.get("equip_type");
                        }
                        break;
                    case "equipment_all":
                    case "equipment_brand":
                        if(parameters.containsKey("id")){
                            referenceEntity.id = parameters.get("id");
                        }
                        break;
                    case "check_in_main":
                        referenceEntity.permissionType = parameters.get("permission_type");
                        break;
                    case "check_in":
                        // A missing goto_checkin_page gives false, which makes openPageFromType
                        // check in directly rather than open the check-in page.
                        referenceEntity.gotoCheckInPage = Boolean.parseBoolean(parameters.get("goto_checkin_page"));
                        referenceEntity.checkInEntry = parameters.get("check_in_entry");
                        break;
                    case "open_url":
                        if (parameters.containsKey("link_url")) {
                            referenceEntity.link_url = parameters.get("link_url");
                        }
                        if (parameters.containsKey("error_msg")) {
                            // error_msg is stored in content. The link itself goes to link_url,
                            // the field the link type uses too.
                            referenceEntity.content = parameters.get("error_msg");
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // Stays null unless a URL with an evvidex or snssdk1130 scheme carried a type parameter.
        // The lark and eventAuthBack cases returned earlier.
        return referenceEntity;
    }

    /**
     * Performs the navigation for a parsed reference. It returns true when it started something or
     * sent a request, and false for a null reference, an unknown type, a signed-out user on
     * guarded types, or missing input on some types. Cases that wait for an HTTP response return
     * true before the answer arrives, so true does not mean a screen opened.
     */
    public static boolean openPageFromType(Context pContext, Fragment pFragment, ReferenceEntity pReference, String pFromPage) {
        if (pReference == null) {
            return false;
        }
        if (!TextUtils.isEmpty(pReference.type)) {
            LogcatUtils.e("openPageFromType " + pReference.type);
        } else {
            LogcatUtils.e("openPageFromType type empty");
        }
        // Every type except privacy first fires the deferred app initialization, if it has not
        // fired yet. The privacy settings page is the only page that can open before it.
        if ((!TextUtils.equals(pReference.type, "privacy")) && !TCInitializeTrigger.getInstance().getTriggered()) {
            //跳转页面不是隐私政策页时先触发初始化
            TCInitializeTrigger.getInstance().triggerInitial();
        }

        // result starts as true. Only the default case and the trusted-link check at the end set
        // it to false; other failing cases return false at once.
        boolean result = true;
        // 仅站内视频链接交由下方受信任链接逻辑处理
        boolean openTrustedLink = false;
        // An exception from any case is caught, and the current result is returned. That value is
        // still true unless the default case ran. Examples are a ClassCastException when a case
        // casts a context that is not a BaseActivity, or a NumberFormatException from a bad index.
        try {
            switch (pReference.type) {
                // 投稿
                case "contribute":
                    // Both the post JSON and the image-list JSON must be present. parseWebViewUrl
                    // sets neither, so this type only works for references built by other code.
                    // With either field missing, nothing opens and the method returns true.
                    if (!TextUtils.isEmpty(pReference.contributePost) && !TextUtils.isEmpty(pReference.contributeImage)) {
                        TypeToken<PostCard> type = new TypeToken<PostCard>() {
                        };
                        PostCard postCard = (PostCard) JsonUtil.fromJson(pReference.contributePost, type.getType());
                        if (postCard != null) {
                            TypeToken<ArrayList<ImageEntity>> imgType = new TypeToken<ArrayList<ImageEntity>>() {
                            };
                            ArrayList<ImageEntity> imgEntities = (ArrayList<ImageEntity>) JsonUtil.fromJson(pReference.contributeImage, imgType.getType());
                            postCard.setImages(imgEntities);
                            HashMap<String, Object> extraData = pReference.extraData;
                            // A null or empty extra map is replaced with a new HashMap, so the
                            // contribution detail intent always gets a non-null map.
                            if (extraData == null || extraData.isEmpty()) {
                                extraData = new HashMap<>();
                            }
                            pContext.startActivity(
                                    ContributionDetailActivity.Companion.makeIntent((BaseActivity) pContext, postCard, false, extraData)
                            );
                        }
                    }
                    break;

                // 激励视频需要加载广告
                case "ad_video":
                    // Loads the reward-video ad slot named by rd_type and slot_id. All four
                    // callbacks only log or return null, so how the ad goes has no effect on the
                    // value this method returns.
                    new RewardVideoManager((BaseActivity) pContext).loadAttendanceAdSlot(pReference.rd_type
                            , null
                            , null
                            , null
                            , pReference.slot_id,
                            (pSuccess, pErrorMsg) -> {
                                return null;
                            },
                            (pHasHad) -> {
                                return null;
                            },
                            () -> {
                                LogcatUtils.i("mRewardVideoManager skip");
                                return null;
                            },
                            () -> {
                                LogcatUtils.i("mRewardVideoManager download_App");
                                return null;
                            });
                    break;

                case "link":
                    if (!TextUtils.isEmpty(pReference.link_url)) {
                        // A nested evvidex link is parsed and dispatched recursively with the same
                        // context and from-page. This branch returns true whether or not the
                        // nested link opened.
                        if (pReference.link_url.startsWith("evvidex:")) {
                            ReferenceEntity ref = parseWebViewUrl(pReference.link_url);
                            openPageFromType(pContext, pFragment, ref, pFromPage);
                        } else if (pReference.link_url.startsWith("https://photos.example") && pReference.link_url.contains("video?")) {
                            openTrustedLink = true;
                        } else {
                            // Paid-course and point pages are matched by their base URL without
                            // the query string. A link such as base?x=1 therefore still matches
                            // when the constant is base?y=2. Matching links open in
                            // TCBridgeActivity instead of a plain web view.
                            List<String> specialWebHasTitleBar = new ArrayList<>();
                            specialWebHasTitleBar.add(Urls.TC_PAID_COURSE_BUY);
                            specialWebHasTitleBar.add(Urls.TC_PAID_COURSE_DETAIL);
                            specialWebHasTitleBar.add(Urls.TC_APP_POINT);
                            boolean urlContains = false;
                            if (!TextUtils.isEmpty(pReference.link_url)) {
                                for (String pointUrl : specialWebHasTitleBar) {
                                    if (pReference.link_url.contains(wrapUrlWithoutParam(pointUrl))) {
                                        urlContains = true;
                                        break;
                                    }
                                }
                            }
                            if (!urlContains) {
                                // Any other link opens in the in-app web view with the reference's
                                // title. When the context is an Activity, the standard slide
                                // transition is applied.
                                IntentUtils.startWebViewActivity(pContext, pReference.link_url, pReference.title, pFromPage);
                                if (pContext instanceof Activity) {
                                    ((Activity) pContext).overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop);
                                }
                            } else {
                                Intent intent = TCBridgeActivity.makeIntent(pFromPage, pReference);
                                IntentUtils.startActivity(pContext, intent);
                            }
                        }
                    }
                    break;
                case "tag":
                case "topic_list":
                case "my_posts":
                case "follower":
                case "my_courses":
                case "my_events":
                case "my_like_posts":
                case "my_collections":
                case "my_topics":
                case "course_list":
                case "favorite":
                case "following":
                case "income_detail":
                case "course_group_list":
                case "publish_choose_content_type":
                case "topic":
                case "discovery_recruit":
                case "discovery_circle":
                case "discovery_wallpaper":
                case "discovery_course_page":
                case "excellent_work_list":
                case "leaderboard":
                case "recent_visitor":
                case "equipment_detail":
                case "equipment_leaderboard":
                case "open_url":
                    // Each of these types opens TCBridgeActivity with the whole reference and
                    // leaves the rest of the handling to it. The method returns true as soon as
                    // the intent is sent.
                    IntentUtils.startActivity(pContext, TCBridgeActivity.makeIntent(pFromPage, pReference));
                    break;
                case "photo_review_articles":
                    IntentUtils.startActivity(pContext, PhotoReviewArticleListActivity.makeIntent(pFromPage));
                    break;
                //隐私保护推荐开关
                case "privacy":
                    IntentUtils.startActivity(pContext, PersonalProtectRecommendSwitchActivity.makeIntent(pFromPage));
                    break;
                case "site": {
                    // The user page opens only when the id is made of digits. The transition
                    // override below runs either way.
                    if (TextUtils.isDigitsOnly(pReference.id)) {
                        Intent intent = UserPagerActivity.makeIntent(pContext, pReference.id, pFromPage, "", pReference.tagTab, false);
                        IntentUtils.startActivity(pContext, intent);
                    }
                    if (pContext instanceof Activity) {
                        ((Activity) pContext).overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop);
                    }
                    break;
                }

                case "event":
                    // crowd_task events open a fixed crowdsource web page with the id appended as
                    // taskID. contribution events open the contribution task detail. Every other
                    // event type, including an absent one, opens the event page with its tab type.
                    if (pReference.eventType != null && pReference.eventType.equals("crowd_task")) {
                        String url = "https://m.appbeta.photos.example/crowdsource?no_head=1&no_back=1&taskID=" + pReference.id;
                        IntentUtils.startWebViewActivity(pContext, url);
                    } else if (pReference.eventType != null && pReference.eventType.equals("contribution")) {
                        Intent intent = ContributionTaskDetailActivity.makeIntent(pReference.id, pFromPage, pReference.eventDetailOnlyGetAttendStatus);
                        IntentUtils.startActivity(pContext, intent);
                        if (pContext instanceof Activity) {
                            ((Activity) pContext).overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop);
                        }
                    } else {
                        Intent intent = EventPageActivity.makeIntent(
                                pFromPage,
                                pReference.id,
                                pReference.tag_name,
                                pReference.eventDetailOnlyGetAttendStatus,
                                pReference.tabType
                        );
                        // setClass binds the intent explicitly to EventPageActivity within this
                        // context's package before it is started.
                        intent.setClass(pContext, EventPageActivity.class);
                        IntentUtils.startActivity(pContext, intent);
                        if (pContext instanceof Activity) {
                            ((Activity) pContext).overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop);
                        }
                    }
                    break;

                case "post":
                    // selfEditable selects the editable paths, and backTopicId separates an edit
                    // that came from a push from one that came from the web. For example,
                    // backTopicId 12 with selfEditable true takes the push variant. A non-editable
                    // reference opens the web-course variant.
                    boolean isEditedFromWeb = TextUtils.isEmpty(pReference.backTopicId) && pReference.selfEditable;
                    boolean isEditedFromPush = !TextUtils.isEmpty(pReference.backTopicId) && pReference.selfEditable;
                    if (isEditedFromWeb) {
                        IntentUtils.startBlogDetailActivity(pContext, pReference.id, null, pFromPage);
                    } else if (isEditedFromPush) {
                        IntentUtils.startBlogDetailActivityFromPush(pContext, pReference.id, null, pFromPage, pReference.backTopicId);
                    } else {
                        IntentUtils.startBlogDetailActivityFromWebCourse(pContext, pReference.id, null, pFromPage, true);
                    }
                    break;

                case "photographer":
                    IntentUtils.startHotUsersActivity(pContext, pReference.hot_day, pFromPage);
                    if (pContext instanceof Activity) {
                        ((Activity) pContext).overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop);
                    }
                    break;

                // On MainActivity itself, onPageBack switches the home tab in place. From anywhere
                // else the main screen is started with name, top post id and tag.
                case "home_switch":
                    if (pContext instanceof MainActivity) {
                        ((MainActivity) pContext).onPageBack("home", pReference.name, true
                                , 0);
                    } else {
                        IntentUtils.startMainActivity(pContext, "home", pReference.name, pReference.topPostId, pReference.tag_name, pFromPage);
                    }
                    break;

                case "home_tab_switch":
                    // Integer.valueOf throws on a missing or non-numeric index, and the catch then
                    // returns true. An index at or past the size of the bridge tab array falls
                    // back to home.
                    String mainPageId = getTabPageNamePositionIndex(Integer.valueOf(pReference.index));
                    int tabPosition = getUserPageTabPositionIndex(pReference.tagTab);
                    if (pContext instanceof MainActivity) {
                        ((MainActivity) pContext).onPageBack(mainPageId, pReference.name, true, tabPosition);
                    } else {
                        IntentUtils.startMainActivity(pContext, mainPageId, pReference.name, pReference.topPostId, pFromPage);
                    }
                    break;

                // 图片预览，需要定位到 exif 或展示蚂蚁链模块时先请求详情
                case "preview":
                    // With neither flag set, the detail screen opens directly from the id.
                    // Otherwise the post is fetched first, so the intent can carry the chosen
                    // image and the exif and ant-block extras.
                    if (TextUtils.isEmpty(pReference.scrollToExif) && TextUtils.isEmpty(pReference.antBlock)) {
                        IntentUtils.startBlogDetailActivity(pContext, pReference.id, null, pFromPage);
                    } else {
                        DetailHttpAgent.getBlogDetailData(pReference.id, new JsonResponseHandler<BlogDetailResult>() {
                            @Override
                            public void success(@NotNull BlogDetailResult blogDetailResult) {
                                if (blogDetailResult != null && blogDetailResult.post != null) {
                                    blogDetailResult.post.mItemList = AppData.inst().getPostCardListForMeasureImages(blogDetailResult.post.getImages());
                                }
                                // index picks the image the detail opens on. For example, index 2
                                // with three images selects the third image's id. When the post
                                // has no images, an empty image id is used.
                                int imageIndex = Integer.parseInt(pReference.index);
                                String imageId = blogDetailResult.post.getImages() != null && blogDetailResult.post.getImages().size() > 0
                                        ? blogDetailResult.post.getImages().get(imageIndex).getImg_id() : "";
                                ArrayList<PostCard> postList = new ArrayList<>();
                                postList.add(blogDetailResult.post);
                                Bundle extras = new Bundle();
                                // Each flag is true only when its string is non-empty and parses
                                // as true. A flag sent as false still takes the fetch path but
                                // opens with that extra set to false.
                                boolean scrollToExif = !pReference.scrollToExif.equals("") && Boolean.parseBoolean(pReference.scrollToExif);
                                boolean antBlockVisible = !pReference.antBlock.equals("") && Boolean.parseBoolean(pReference.antBlock);
                                extras.putBoolean("scroll_to_exif", scrollToExif);
                                extras.putBoolean("ant_block_visible", antBlockVisible);
                                // The detail intent is built only from an Activity context,
                                // because makeBlogDetailIntent takes an Activity. From any other
                                // context the fetched post is discarded.
                                if (pContext instanceof Activity) {
                                    Intent detailIntent = IntentUtilsFunc.makeBlogDetailIntent((Activity) pContext, pFromPage, imageId, postList, 0, null, null, -1, extras);
                                    pContext.startActivity(detailIntent);
                                    AntCertificateLogHelper.INSTANCE.blockClick("push");
                                }
                            }
                        });
                    }
                    break;

                case "login":
                    IntentUtils.startLoginStartActivity(pContext, pFromPage);
                    break;

                case "discover":
                    if (pContext instanceof MainActivity) {
                        ((MainActivity) pContext).onPageBack("find", "", true
                                , 0);
                    } else {
                        IntentUtils.startMainActivity(pContext, "find", "", pReference.topPostId, pFromPage);
                    }
                    // discover works like home_switch but targets the find page, with an empty tab
                    // name, and passes the top post id only when the main screen is started anew.
                    break;
                //发表
                case "publish":
                    IntentUtils.startActivity(pContext, TCBridgeActivity.makeIntent(pFromPage, pReference));
                    break;

                case "comment":
                case "reply":
                    // comment and reply, like several account pages below, return false when
                    // nobody is signed in and open nothing, leaving the caller to react.
                    if (AccountManager.instance().isLogin()) {
                        IntentUtils.startActivity(pContext, UserCommentActivity.makeIntent(pFromPage));
                        if (pContext instanceof Activity) {
                            ((Activity) pContext).overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        }
                    } else {
                        return false;
                    }
                    break;

                case "browser":
                    // Opens url in an external app through the system chooser rather than in the
                    // app's own web view.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(pReference.url);
                    intent.setData(content_url);
                    intent = Intent.createChooser(intent, "请选择浏览器");
                    IntentUtils.startActivity(pContext, intent);
                    break;


                case "video_detail":
                    if (!TextUtils.isEmpty(pReference.id)) {
                        // Reuses the intent variable declared in the browser case, which is legal
                        // because all switch cases share one scope. An empty id opens nothing and
                        // returns true.
                        intent = VideoDetailActivity.makeIntent(pFromPage, pReference.id, pReference.lastProgress, pReference.report);
                        intent.setClass(pContext, VideoDetailActivity.class);
                        IntentUtils.startActivity(pContext, intent);
                    }
                    break;

                case "my_reward": {
                    if (AccountManager.instance().isLogin()) {
                        Bundle args = new Bundle();
                        args.putString("referer", pFromPage);
                        IntentUtils.startActivity(pContext, MyRewardActivity.class, args);
                    } else {
                        return false;
                    }

                    break;
                }

                case "withdraw": {
                    if (AccountManager.instance().isLogin()) {
                        // Asks the server whether the user's info is complete. Complete info opens
                        // withdrawal. Incomplete info opens the auth agreement page with page type
                        // 0 for already-authorized gallery users and 1 otherwise. The method
                        // returns true before the answer arrives.
                        SettingHttpAgent.checkUserInfo(new JsonResponseHandler<InfoCompleteResultModel>() {
                            @Override
                            public void success(@NotNull InfoCompleteResultModel infoCompleteResultModel) {
                                if (infoCompleteResultModel.getCompleted()) {
                                    Bundle args = new Bundle();
                                    args.putString("referer", pFromPage);
                                    IntentUtils.startActivity(pContext, WithdrawalActivity.class, args);
                                } else {
                                    int pageType = 1;
                                    if (AccountManager.instance().getGalleryInfo().authorized) {
                                        pageType = 0;
                                    }
                                    Intent intent = UserAuthAgreementActivity.makeIntent(pContext, pageType, false, true, 1);
                                    IntentUtils.startActivity(pContext, intent);
                                }
                            }
                        });
                    } else {
                        return false;
                    }
                    break;
                }

                case "withdraw_record": {
                    if (AccountManager.instance().isLogin()) {
                        Bundle args = new Bundle();
                        args.putString("referer", pFromPage);
                        IntentUtils.startActivity(pContext, WithdrawalRecordActivity.class, args);
                    } else {
                        return false;
                    }
                    break;
                }

                case "search": {
                    intent = SearchActivity.makeIntent(pContext, PageReferKt.newRefer(pFromPage, "", null, ""));
                    IntentUtils.startActivity(pContext, intent);
                    break;
                }

                case "feedback": {
                    IntentUtils.startFeedbackWebPageActivity(pContext, new Bundle());
                    break;
                }

                case "feedback_history":
                    IntentUtils.startFeedbackHistoryActivity(pContext, new Bundle(), pFromPage);
                    break;

                case "address_book":
                    IntentUtils.startRecommendUsersActivity(pContext, pFromPage, "recommend_user", AccountManager.instance().getUserId());
                    break;

                case "feeds_person_info":
                    // Opens the auth agreement page with fixed page type 0 and different flags
                    // from the withdraw path, whatever the login state.
                    pContext.startActivity(UserAuthAgreementActivity.makeIntent(pContext, 0, true, true, 0));
                    break;

                case "userinfo_query_manange":
                    IntentUtils.startPersonalBasicInfoActivity(pContext);
                    break;

                case "history_feeds_auth":
                    if (AccountManager.instance().isLogin()) {
                        AntCertificateUtils.gotoProvidePhotoActivity(pContext, pFromPage, 1);
                    } else {
                        return false;
                    }
                    break;

                // Sends a verification request tied to the opening activity's lifecycle, so
                // pContext must be a BaseActivity. A successful response does nothing visible.
                case "add_verification":{
                    EquityHttpAgent.INSTANCE.verificationApply(new JsonResponseHandler<Object>() {
                        @androidx.annotation.Nullable
                        @Override
                        public PageLifecycle lifecycle() {
                            return (BaseActivity) pContext;
                        }

                        @Override
                        public void success(@NonNull Object model) {

                        }
                    });
                }
                break;

                case "feeds_pr": {
                    if (AccountManager.instance().isLogin()) {
                        // Fetches the gallery user info through a secure handler. The handler is
                        // told, from the setting, whether sensitive fields arrive encrypted.
                        MainHttpAgent.getPhotoGalleryUserInfo(new JsonSecureResponseHandler<AccountGalleryInfo>(AppSettingManager.instance().isSensitiveInfoEncrypted()) {
                            @Override
                            @Nullable
                            public AccountGalleryInfo decrypt(AccountGalleryInfo galleryInfo) {
                                //解密电话号码，解密失败或号码无效时返回 null
                                if (galleryInfo.userInfo != null) {
                                    AccountGalleryUserInfo userInfo = galleryInfo.userInfo;
                                    // An empty mobile number is left as it is, and info without
                                    // userInfo passes through unchanged. Only a non-empty number
                                    // is decrypted and checked.
                                    if (!userInfo.getMobileNumber().isEmpty()) {
                                        String mobilePhoneNumber = AESUtil.decryptMessage(userInfo.getMobileNumber(), AESUtil.getEvvidexPassword());
                                        if (mobilePhoneNumber != null && DataUtil.isPhoneNumberValid(mobilePhoneNumber)) {
                                            galleryInfo.userInfo.setMobileNumber(mobilePhoneNumber);
                                        } else {
                                            galleryInfo = null;
                                        }
                                    }
                                }

                                return galleryInfo;
                            }

                            @Override
                            public void onDecryptSuccess(AccountGalleryInfo galleryInfo) {
                                // Authorized users have their gallery info stored and are sent to
                                // the photo-providing page. Others see the intro page, and
                                // signed-out users see it without any request.
                                if (galleryInfo.authorized) {
                                    AccountManager.instance().modifyPhotoGalleryInfo(galleryInfo); //存贮Gallery信息(手机号等）
                                    AntCertificateUtils.gotoProvidePhotoActivity(pContext, pFromPage, 1);
                                } else {
                                    AntCertificateUtils.gotoProvidePhotoIntroPage(pContext, pFromPage);
                                }
                            }

                            @Override
                            public void onDecryptFailed() {
                                ToastUtils.show("数据请求失败");
                            }
                        });


                    } else {
                        AntCertificateUtils.gotoProvidePhotoIntroPage(pContext, pFromPage);
                    }
                    break;
                }

                case "wallpaper_setting":
                    // With the wallpaper ad switch on, signed-in users get the settings screen and
                    // signed-out users are sent to login from an Activity. With the switch off,
                    // only a signed-in user with an Activity context reaches the wallpaper screen,
                    // and every other case returns false.
                    if (AppSettingConsts.wallpaperAdSwitch) {
                        if (!AccountManager.instance().isLogin()) {
                            if (pContext instanceof Activity) {
                                Activity activity = ((Activity) pContext);
                                IntentUtils.startLoginStartActivity(pContext, pFromPage);
                                activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                            }
                        } else {
                            IntentUtils.startActivity(pContext, SettingActivity.makeIntent(pFromPage));
                        }
                    } else if (AccountManager.instance().isLogin() && pContext instanceof Activity) {
                        Intent wallpaperIntent = WallpaperFuncActivity.makeIntent((Activity) pContext, AccountManager.instance().getUserId());
                        wallpaperIntent.setClass(pContext, WallpaperFuncActivity.class);
                        pContext.startActivity(wallpaperIntent);
                        ((Activity) pContext).overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                    } else {
                        return false;
                    }
                    break;

                case "system_notification":
                    IntentUtils.startNotifyListActivity(pContext, pFromPage);
                    break;

                // 微信小程序
                case "miniprogram":
                    // miniType is parsed with Integer.valueOf. parseWebViewUrl defaults it to 0,
                    // but an explicit non-numeric mini_type throws here and is caught below.
                    WXUtils.openMiniProgram(pReference.user_name, pReference.path, Integer.valueOf(pReference.miniType));
                    break;

                case "message":
                    if (AccountManager.instance().isLogin()) {
                        // message posts FinishDynamicActivityEvent and conversation posts
                        // RefreshChatConversationEvent with true. Each posts its event before the
                        // main screen switches to its message page. Both return false when signed
                        // out.
                        EventBus.getDefault().post(new FinishDynamicActivityEvent());

                        IntentUtils.startMainActivity(pContext, "message", "", pFromPage);
                    } else {
                        return false;
                    }
                    break;

                case "conversation":
                    if (AccountManager.instance().isLogin()) {
                        EventBus.getDefault().post(new RefreshChatConversationEvent(true));

                        IntentUtils.startMainActivity(pContext, "message", "", pFromPage);
                    } else {
                        return false;
                    }
                    break;

                case "chat":
                    // A chat needs both a signed-in user and the other user's id. user_name is
                    // passed through and may be null.
                    if (AccountManager.instance().isLogin() && !TextUtils.isEmpty(pReference.user_id)) {
                        IntentUtils.startActivity(pContext, ChatMessageListActivity.makeIntent(pFromPage, pReference.user_id, pReference.user_name));
                    } else {
                        return false;
                    }
                    break;

                // 相同歌曲的故事列表
                case "music_gather":
                    // Both gather types need the music id. The boolean passed on selects the beat
                    // list when true and the story list when false, per the comments above each
                    // case.
                    if (TextUtils.isEmpty(pReference.id)) {
                        return false;
                    }
                    IntentUtils.startActivity(pContext, MusicSameAlbumListActivity.makeIntent(pFromPage, pReference.id, false));
                    break;

                // 相同歌曲的 beat 列表
                case "beatvideo_gather":
                    if (TextUtils.isEmpty(pReference.id)) {
                        return false;
                    }
                    IntentUtils.startActivity(pContext, MusicSameAlbumListActivity.makeIntent(pFromPage, pReference.id, true));
                    break;

                case "switch":
                    if (TextUtils.isEmpty(pReference.id)) {
                        return false;
                    }
                    // An id of 0 selects the follow tab, and any other non-empty id selects
                    // recommend. For example, id 3 opens home on the recommend tab.
                    String tab = TextUtils.equals(pReference.id, "0") ? "follow" : "recommend";
                    IntentUtils.startMainActivity(pContext, "home", tab, pFromPage);
                    break;

                case "common":
                    // MainConsts resolves the default main page and tab and passes them to this
                    // callback, which starts the main screen with them.
                    MainConsts.getDefaultTabAndPage(new Function2<String, String, Unit>() {
                        @Override
                        public Unit invoke(String mainPageId, String tab) {
                            IntentUtils.startMainActivity(pContext, mainPageId, tab, pFromPage);
                            return null;
                        }
                    });
                    break;
                case "wallpaper_preview":
                    if (!TextUtils.isEmpty(pReference.id)) {
                        intent = WallpaperDisplayActivity.makeIntent(pFromPage, pReference.id, pReference.secondType);
                        IntentUtils.startActivity(pContext, intent);
                    } else {
                        return false;
                    }
                    break;
                case "music_post":
                    if (!TextUtils.isEmpty(pReference.id)) {
                        intent = HomeMusicAlbumDetailActivity.makeIntent(pFromPage, pReference.id, true);
                        IntentUtils.startActivity(pContext, intent);
                    } else {
                        return false;
                    }
                    break;

                case "user_medal":
                case "medal_wall": {
                    // The owner is the link's user id, then the signed-in user. With neither, or
                    // with a null context, the method returns false.
                    String userId = "";
                    if (!TextUtils.isEmpty(pReference.id)) {
                        userId = pReference.id;
                    } else if (AccountManager.instance().isLogin()) {
                        userId = AccountManager.instance().getUserId();
                    }
                    if (!TextUtils.isEmpty(userId) && pContext != null) {
                        PageRefer pageRefer = PageReferKt.newRefer(pFromPage, "", null, "");
                        Intent medalIntent = UserMedalActivity.Companion.makeIntent(pContext, pageRefer, userId);
                        IntentUtils.startActivity(pContext, medalIntent);
                        if (pContext instanceof Activity) {
                            ((Activity) pContext).overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        }
                    } else {
                        return false;
                    }
                }
                break;

                case "dynamic_filter": {
                    // Opens publishing directly when the landing-page setting allows publish or
                    // the user is signed in. Otherwise login opens, but only from an Activity
                    // context, and the method returns true in both branches.
                    if (AppConsts.INSTANCE.checkLandPageOpenUrlTypeIsPublish() || AccountManager.instance().isLogin()) {
                        //已登录或允许直接发布时直接跳转
                        IntentUtils.startActivity(pContext, PhotoPublishStartActivity.makeIntent(pFromPage, "dynamicFilter"));
                        if (pContext instanceof Activity) {
                            ((Activity) pContext).overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        }
                    } else {
                        //未登录，需要登录才能跳转
                        if (pContext instanceof Activity) {
                            Activity activity = ((Activity) pContext);
                            IntentUtils.startLoginStartActivity(pContext, pFromPage);
                            activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        }
                    }
                }
                break;

                case "watercolor": {
                    // Same gate as dynamic_filter. Only the publish entry name passed to
                    // PhotoPublishStartActivity differs.
                    if (AppConsts.INSTANCE.checkLandPageOpenUrlTypeIsPublish() || AccountManager.instance().isLogin()) {
                        //已登录或允许直接发布时直接跳转
                        IntentUtils.startActivity(pContext, PhotoPublishStartActivity.makeIntent(pFromPage, "watercolor"));
                        if (pContext instanceof Activity) {
                            ((Activity) pContext).overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        }
                    } else {
                        //未登录，需要登录才能跳转
                        if (pContext instanceof Activity) {
                            Activity activity = ((Activity) pContext);
                            IntentUtils.startLoginStartActivity(activity, pFromPage);
                            activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        }
                    }
                }
                break;

                case "user_info": {
                    //个人信息单点页
                    if (!AccountManager.instance().isLogin()) {
                        //未登录，需要登录才能跳转
                        if (pContext instanceof Activity) {
                            Activity activity = ((Activity) pContext);
                            IntentUtils.startLoginStartActivity(activity, pFromPage);
                            activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                        }
                    } else {
                        IntentUtils.startActivity(pContext, UserInfoActivity.markIntent(pFromPage));
                    }
                }
                break;

                case "app_setting":
                case "topic_tab":
                    IntentUtils.startActivity(pContext, TCBridgeActivity.makeIntent(pFromPage, pReference));
                    break;

                case "music_film":
                    // Opens the beat video flow with the id, which is null when the link carried
                    // none.
                    intent = BeatVideoFlowActivity.makeIntent(pFromPage, pReference.id);
                    IntentUtils.startActivity(pContext, intent);
                    break;
                case "lark": { //飞书
                    try {
                        Intent larkIntent = new Intent();
                        // Appends the URL-encoded sslocal return link that parseWebViewUrl
                        // recognises as eventAuthBack, then targets the lark package explicitly.
                        // pReference.url is changed in place, so dispatching the same reference
                        // twice appends the suffix twice.
                        pReference.url = pReference.url + URLEncoder.encode("&schema=sslocal://photos.example/?evvidexParam=eventAuthBack", "utf8");
                        larkIntent.setData(Uri.parse(pReference.url));
                        larkIntent.setPackage("com.ss.android.lark");
                        larkIntent.putExtra("internal", true);
                        IntentUtils.startActivity(pContext, larkIntent);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                }
                break;
                case "eventAuthBack": { //飞书授权回退逻辑
                    try {
                        // Coming back from lark reopens the web view. FLAG_ACTIVITY_SINGLE_TOP
                        // reuses a WebViewActivity already on top of the stack instead of adding
                        // another.
                        Intent intentNew = new Intent(pContext, WebViewActivity.class);
                        IntentUtils.startActivity(pContext, intentNew, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                break;
                case "feeds_review": {
                    if (AccountManager.instance().isLogin()) {
                        // A successful certificate opens both the status review page and the share
                        // page for the id and the parsed index. Otherwise only the review page
                        // opens, filtered by id when present and only from an Activity context.
                        // Signed-out users get nothing, and the method returns true.
                        if (Boolean.parseBoolean(pReference.isCertificateSuccess)) {
                            AntCertificateUtils.INSTANCE.gotoSingleCertificateStatusReviewActivity(pContext, pFromPage, AccountManager.instance().getUserId(), "");
                            AntCertificateUtils.INSTANCE.gotoCertificateShareActivity(pContext, pReference.id, Integer.parseInt(pReference.index));
                            AntCertificateLogHelper.INSTANCE.blockClick("message");
                        } else {
                            if (pContext instanceof Activity) {
                                if (pReference.id != null) {
                                    AntCertificateUtils.INSTANCE.gotoSingleCertificateStatusReviewActivity(pContext, pFromPage, AccountManager.instance().getUserId(), pReference.id);
                                } else {
                                    AntCertificateUtils.INSTANCE.gotoSingleCertificateStatusReviewActivity(pContext, pFromPage, AccountManager.instance().getUserId(), "");
                                }
                            }
                        }
                    }
                }
                break;

                case "antBlockChain": {//蚂蚁链分享页
                    // index must be numeric. Integer.parseInt throws otherwise, and the catch
                    // returns true without opening the share page.
                    AntCertificateUtils.INSTANCE.gotoCertificateShareActivity(pContext, pReference.id, Integer.parseInt(pReference.index));
                    AntCertificateLogHelper.INSTANCE.blockClick("contribution");
                }
                break;

                case "beatvideo_detail": {
                    IntentUtils.startBeatVideoFlowSctivity(pContext, pReference.id, pFromPage);
                }
                break;

                case "event_list": {
                    IntentUtils.openPhotographyContestList(pContext, pFromPage);
                }
                break;
                case "publish_edit": {
                    //打开编辑页
                    if (!TextUtils.isEmpty(pReference.id)) {
                        // Requires an id. Without one nothing opens, and the method returns true.
                        intent = TCBridgeActivity.makeIntent(pFromPage, pReference);
                        IntentUtils.startActivity(pContext, intent);
                    }
                }
                break;
                case "course_photography": {
                    //基础教程模块
                    IntentUtils.startActivity(pContext, BasicsActivity.class, new Bundle());
                }
                break;
                case "equipment_main": {
                    //器材大厅
                    IntentUtils.startActivity(pContext, HomeEquipActivity.makeIntent(pFromPage, pReference));
                }
                break;
                case "equipment_all": {
                    //器材筛选页
                    String id = "";

                    // An absent id is passed on as an empty string rather than null.
                    // equipment_brand below does the same.
                    if (!TextUtils.isEmpty(pReference.id)) {
                        id = pReference.id;
                    }

                    IntentUtils.startActivity(pContext, EvvidexEquipmentFilterActivity.makeIntent(pContext, pFromPage, id));
                }
                break;

                case "equipment_brand": {
                    //品牌页
                    String id = "";

                    if (!TextUtils.isEmpty(pReference.id)) {
                        id = pReference.id;
                    }

                    IntentUtils.startActivity(pContext, EvvidexEquipmentBrandActivity.makeIntent(pContext, pFromPage, id));
                }
                break;

                case "check_in": {
                    //点击签到
                    if (pReference.gotoCheckInPage) {
                        //点击跳转签到权益页
                        TCCheckInDelegate.jump2CheckInPage((BaseActivity) pContext);
                    } else {
                        TCCheckInDelegate.onCheckIn((BaseActivity) pContext, pReference.checkInEntry);
                    }
                }
                break;
                case "blockchain": {
                    //我的-区块链版权库
                    IntentUtils.startActivity(pContext, BlockchainCochainWorkActivity.class, new Bundle());
                }
                break;
                case "check_in_main": {
                    //签到权益页
                    IntentUtils.startActivity(pContext, CheckInEquityActivity.makeIntent(pFromPage, null, pReference.permissionType));
                }
                break;
                default:
                    // Types with no case, including ones that parseWebViewUrl does produce, show
                    // the upgrade toast and report false.
                    ToastUtils.showCenter("当前版本不支持，请升级应用到最新版～");
                    result = false;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        // Only the in-app video branch of link sets openTrustedLink. Every other case returns its
        // result here.
        if (!openTrustedLink) {
            return result;
        }
        try {
            Uri uri = Uri.parse(pReference.link_url);
            // Opens the link only when both its scheme and its host are in the current trusted
            // lists from settings. For example, a link with scheme https on host photos.example
            // opens only if the scheme list contains https and the host list contains
            // photos.example. An untrusted or unparsable link opens nothing and returns false.
            if (uri != null && uri.getScheme() != null && uri.getHost() != null &&
                    AppSettingManager.getTrustWebSchemeList().contains(uri.getScheme()) &&
                    AppSettingManager.getTrustWebHostList().contains(uri.getHost())) {
                IntentUtils.startRemoteWebViewActivity(pContext, pReference.link_url, pReference.title, pFromPage);
                if (pContext instanceof Activity) {
                    ((Activity) pContext).overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop);
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    // 从 evvidex:// 链接中提取指定参数
    public static HashMap<String, String> parseEvvidexUrlParameter(String url, ArrayList<String> keyList) {
        if (url.startsWith("evvidex://?")) {
            url = url.replace("evvidex://?", "evvidex://&");
        } else {
            url = url.replace("evvidex://", "evvidex://&");
        }
        HashMap<String, String> resultMap = new HashMap<>();
        try {
            // Decoding happens before matching, so a percent-encoded ampersand inside a value
            // turns into a real separator and cuts that value short.
            url = URLDecoder.decode(url, "UTF-8");
            for (String key : keyList) {
                String regex = "&" + key + "=([^&]*)(&|$)";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(url);
                if (m.find()) {
                    resultMap.put(key, m.group(1));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this catch does not run in practice. A malformed
            // percent sequence makes decode throw IllegalArgumentException, which propagates to
            // the caller.
            e.printStackTrace();
        }

        return resultMap;
    }

    public static boolean isToMain(String refType) {
        // True for a fixed set of eight types. Seven of them are handled in openPageFromType by
        // switching or starting the main screen, while publish_choose_content_type opens
        // TCBridgeActivity. TextUtils.equals accepts null, so a null type gives false.
        return (TextUtils.equals(refType, "home_switch")
                || TextUtils.equals(refType, "home_tab_switch")
                || TextUtils.equals(refType, "discover")
                || TextUtils.equals(refType, "switch")
                || TextUtils.equals(refType, "common")
                || TextUtils.equals(refType, "publish_choose_content_type")
                || TextUtils.equals(refType, "conversation")
                || TextUtils.equals(refType, "message"));
    }

    private static String getTabPageNamePositionIndex(int index) {
        // Maps a numeric bridge index to a main page id through the MainConsts array. An index at
        // or past the array's size gives home, and a negative index makes get throw.
        if (index < MainConsts.INSTANCE.getMMainTabBridgePositionArray().size()) {
            return MainConsts.INSTANCE.getMMainTabBridgePositionArray().get(index);
        }

        return "home";
    }

    private static int getUserPageTabPositionIndex(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        // Tab names in position order: like gives 1 and event gives 4. An unknown name keeps 0,
        // which is also the position of work.
        String[] mUserPageTabPositionArray = {"work"
                , "like"
                , "topic"
                , "course"
                , "event"};
        int index = 0;
        for (int i = 0; i < mUserPageTabPositionArray.length; i++) {
            if (key.equals(mUserPageTabPositionArray[i])) {
                index = i;
            }
        }

        return index;
    }

    // 去除问号跟着的参数
    public static String wrapUrlWithoutParam(String originStr) {
        if (originStr.contains("?")) {
            String[] arrayString = originStr.split("\\?");
            originStr = arrayString[0];
        }

        return originStr;
    }

    /**
     * Accepts a URL only when it has a non-empty host that exactly equals an entry in the
     * class-load snapshot. A subdomain of an allowed host does not match, and the scheme is not
     * checked.
     */
    public static boolean auth(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        return EVVIDEX_WEB_HOST_ALLOW_LIST.contains(host);
    }
}
