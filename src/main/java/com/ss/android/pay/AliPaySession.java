/*
 * Runs a payment through the Alipay dependency on a background thread and maps its result string
 * to a status code. The raw result is posted to a main-looper handler, which calls notifyResult.
 * The base class then calls onPayResult and ends the session.
 */
package com.ss.android.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.concurrent.ThreadPlus;
import com.bytedance.article.dex.impl.AliPayDependManager;

import java.lang.ref.WeakReference;

class AliPaySession extends BasePaySession {

  private Handler handler;
  private WeakReference<Activity> activityRef;

  AliPaySession(Activity act, PayRequest request, SSPayCallback notifyListener) {
    super(request, notifyListener);
    init(act);
  }

  void init(Activity act) {
    // Uses the main looper, so notifyResult and the listener run on the UI thread; a null result
    // is not forwarded.
    handler = new Handler(Looper.getMainLooper()) {

      @Override
      public void handleMessage(Message msg) {
        String result = (String) msg.obj;
        if (result != null) {
          notifyResult(result);
        }
      }
    };
    activityRef = new WeakReference<Activity>(act);
  }

  @Override
  protected void sendRequest() {

    new ThreadPlus() {
      @Override
      public void run() {

        // If the Activity is gone, the payment is skipped and no result is posted.
        if (activityRef.get() != null) {

          try {
            String payInfo = String.format("%s&sign=\"%s\"&sign_type=\"%s\"",
                mRequest.orderInfo, mRequest.sign, mRequest.signType);

            String result = AliPayDependManager.inst().pay(activityRef.get(), payInfo);
            if (Logger.debug()) {
              Logger.d("AliPay", "result = " + result);
            }
            Message.obtain(handler, 0, result).sendToTarget();
          } catch (Exception e) {
            e.printStackTrace();
            // An empty result still reaches notifyResult, where parsing yields status "" and code
            // -2.
            Message.obtain(handler, 0, "").sendToTarget();
          }
        }
      }
    }.start();
  }

  @Override
  protected void onPayResult(String data, SSPayCallback listener) {
    // Status "9000" maps to 0, "6001" to -1 and anything else to -2; the listener also receives
    // the raw status.
    String status = getResultStatus(data);
    int code = -2;
    if (!TextUtils.isEmpty(status)) {
      if ("6001".equals(status)) {
        code = -1;
      } else if ("9000".equals(status)) {
        code = 0;
      }
    }
    listener.onPayResult(code, status);
  }

  private String getResultStatus(String data) {
    String ret = "";
    try {
      ret = getContent(data, "resultStatus={", "}");
    } catch (Throwable e) {

    }
    return ret;
  }

  /**
   * Returns the text between sBegin and the next sEnd, or the whole input when extraction throws.
   * For "resultStatus={9000};memo={}" the start is 0+14 and the end is the "}" at 18, giving
   * "9000"; for "" the call substring(13, -1) throws and "" is returned.
   */
  private String getContent(String sContent, String sBegin, String sEnd) {
    String sContentEnd = sContent;
    int iLength, iStart, iEnd = 0;
    iStart = sContent.indexOf(sBegin);
    iLength = sBegin.length();
    try {
      iStart += iLength;
      if (sEnd != null) {
        iEnd = sContent.indexOf(sEnd, iStart);
        sContentEnd = sContent.substring(iStart, iEnd);
      } else {
        sContentEnd = sContent.substring(iStart);
      }
    } catch (Exception e) {
      e.printStackTrace();

    }
    return sContentEnd;
  }
}
