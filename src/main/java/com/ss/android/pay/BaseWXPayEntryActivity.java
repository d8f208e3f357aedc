/*
 * Receives the WeChat SDK callback after a payment, hands it to the matching session and may
 * return the user to the app that started the payment. It finishes in onCreate and shows no UI of
 * its own.
 */
package com.ss.android.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.common.utility.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class BaseWXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleIntent(getIntent());
    finish();
  }

  /**
   * Only a current WeChat session's API can decode the intent; otherwise the intent is ignored.
   */
  private void handleIntent(Intent intent) {

    SSPaySession pay = SSPayManager.inst().currentSession();
    if (pay != null && pay instanceof WXPaySession) {

      WXPaySession wxPay = (WXPaySession) pay;
      IWXAPI api = wxPay.getApi();
      if (api != null) {
        api.handleIntent(intent, this);
      }
    }
  }

  public void onReq(BaseReq baseReq) {
  }

  public void onResp(BaseResp baseResp) {

    if (Logger.debug()) {
      Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + baseResp.errCode);
    }
    // 5: WeChat pay command type
    if (baseResp.getType() == 5) {
      // For a PayResp the session is looked up by prepay id instead, which may return null, and
      // then nothing is notified.
      SSPaySession pay = SSPayManager.inst().currentSession();
      if (baseResp instanceof PayResp) {
        PayResp payResp = (PayResp) baseResp;
        pay = SSPayManager.inst().getWxSession(payResp.prepayId);
      }
      if (pay != null) {
        pay.notifyResult(String.valueOf(baseResp.errCode));
        if (pay instanceof WXPaySession) {
          WXPaySession wxPay = (WXPaySession) pay;
          if (wxPay.getNeedBackToThirdApp()) {
            try {
              String taskIntent = wxPay.getThirdAppTaskIntent();
              if (!TextUtils.isEmpty(taskIntent)) {
                Intent intent = Intent.parseUri(taskIntent, Intent.URI_INTENT_SCHEME);
                // The relaunched intent is stripped of its selector and of each URI grant flag, so
                // it carries none of this app's URI permissions.
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                ComponentName component = intent.resolveActivity(getPackageManager());
                // Launched only if it resolves to an Activity in another package; NEW_TASK starts
                // it in its own task.
                if (component != null && !getPackageName().equals(component.getPackageName())) {
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);
                }
              }
            } catch (Exception e) {

            }
          }
        }
      }
    }
  }
}
