package com.ss.android.evvidex.wxapi;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.feed.model.RewardSuccessEvent;
import com.ss.android.evvidex.feed.model.WXPaySuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;

import platform.social.BaseWXEntryActivity;

/**
 * The WeChat SDK hands a payment's answer to this class, found by name in the wxapi package. The answer carries back
 * the request's extData (WXUtils.pay): a reward's {"type":"reward","postid"} goes to the reward screen as a
 * RewardSuccessEvent; a web page's {"timestamp","type","course_id"} goes to the web screens as a WXPaySuccessEvent.
 */
public class WXPayEntryActivity extends BaseWXEntryActivity {

    /** The request's extData as the app's pay callers write it. */
    private static class ExtData {
        String type = "";
        String postid = "";
        @SerializedName("course_id")
        String courseId = "";
        long timestamp;
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof PayResp) {
            PayResp payResp = (PayResp) baseResp;
            boolean paid = payResp.errCode == BaseResp.ErrCode.ERR_OK;
            ExtData ext = new Gson().fromJson(payResp.extData, ExtData.class);
            if ("reward".equals(ext.type)) {
                EventBus.getDefault().post(new RewardSuccessEvent(ext.postid, paid));
            } else {
                boolean cancelled = payResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL;
                EventBus.getDefault().post(new WXPaySuccessEvent(paid, ext.type, ext.courseId, ext.timestamp, cancelled,
                        payResp.errStr == null ? "" : payResp.errStr));
            }
        }
        super.onResp(baseResp);
    }
}
