/*
 * Turns a payment response string into a PayRequest by copying fields from data.sdk_info and
 * data.trade_info. When both objects are present, it also builds validateStr: the sdk sign plus
 * every trade_info key except tt_sign and tt_sign_type, with keys lowercased, sorted by name and
 * joined as name=value pairs separated by "&". Parsing never throws; a failure is printed and the
 * partly filled request is returned. Callers therefore always get a non-null object, and type
 * stays 0 when trade_info is missing.
 */
package com.ss.android.pay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PayRequest {
    public String sign;
    public String pkg;
    public String timestamp;
    public String partnerId;
    public String appId;
    public String prepayId;
    public String nonceStr;
    public String orderInfo;
    public String signType;
    public String ttSign;
    public String ttSignType;
    /**
     * Payment channel taken from trade_info "way", defaulting to 1 when trade_info exists but
     * lacks the key; SSPayManager accepts only 1 and 2.
     */
    public int type;
    public String callbackUrl;

    /**
     * Canonical string built in parse; for sign "S" and trade_info
     * {"way":1,"Amount":"5","tt_sign":"x"} it is "amount=5&sign=S&way=1".
     */
    public String validateStr;

    public static PayRequest parse(String result) {
        PayRequest request = new PayRequest();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return request;
            }

            JSONObject sdkInfo = data.optJSONObject("sdk_info");
            JSONObject tradeInfo = data.optJSONObject("trade_info");
            if (sdkInfo != null) {
                request.sign = sdkInfo.optString("sign");
                request.pkg = sdkInfo.optString("package");
                request.timestamp = sdkInfo.optString("timestamp");
                request.partnerId = sdkInfo.optString("partnerid");
                request.appId = sdkInfo.optString("appid");
                request.prepayId = sdkInfo.optString("prepayid");
                request.nonceStr = sdkInfo.optString("noncestr");
                request.signType = sdkInfo.optString("sign_type");
                request.orderInfo = sdkInfo.optString("order_info");
            }
            if (tradeInfo != null) {
                request.ttSign = tradeInfo.optString("tt_sign");
                request.callbackUrl = tradeInfo.optString("call_back_url");
                request.type = tradeInfo.optInt("way", 1);
                request.ttSignType = tradeInfo.optString("tt_sign_type");
            }

            if (sdkInfo != null && tradeInfo != null) {
                List<NameValuePair> valueValuePairList = new ArrayList<NameValuePair>();
                // Works on a copy made by reparsing, so removing the two signature keys does not
                // change tradeInfo itself.
                JSONObject tradeInfoJson = new JSONObject(tradeInfo.toString());
                valueValuePairList.add(new NameValuePair("sign", request.sign));
                tradeInfoJson.remove("tt_sign");
                tradeInfoJson.remove("tt_sign_type");
                Iterator keys = tradeInfoJson.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Keys are lowercased before sorting; a trade_info key named "sign" is added
                    // beside the sdk sign instead of replacing it, and the stable sort keeps the
                    // sdk sign first.
                    valueValuePairList.add(new NameValuePair(key.toLowerCase(), tradeInfoJson.optString(key, "")));
                }
                Collections.sort(valueValuePairList, new Comparator<NameValuePair>() {
                    @Override
                    public int compare(NameValuePair lhs, NameValuePair rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });

                boolean first = true;
                StringBuilder sb = new StringBuilder();
                for (NameValuePair nameValuePair : valueValuePairList) {
                    if (!first)
                        sb.append("&");
                    first = false;
                    sb.append(nameValuePair.getName()).append("=").append(nameValuePair.getValue());
                }
                request.validateStr = sb.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return request;
    }
}
