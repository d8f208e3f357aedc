/*
 * Bound service that relays payment requests from client processes to a payment session and
 * returns results over Messengers. A client sends MSG_SEND_REQUEST with its replyTo Messenger and
 * a prepay id; the service stores the Messenger under that id and starts a session. The session's
 * callback posts MSG_NOTIFY_RESULT into this service's own handler, which forwards the bundle to
 * the stored client. The client then sends MSG_NOTIFY_RECEIVED to drop the entries for that id.
 * When a message is unusable and no client is pending, the service stops itself.
 */
package com.ss.android.pay;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.StringUtils;
import com.bytedance.article.common.utility.UIUtils;
import com.bytedance.article.common.utility.collection.WeakHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsWXPayService extends Service implements WeakHandler.IHandler {

  public final static int MSG_SEND_REQUEST = 0;
  public final static int MSG_NOTIFY_RESULT = 1;
  public final static int MSG_NOTIFY_RECEIVED = 2;

  private Messenger mMessenger;
  /**
   * Maps a prepay id to the client that asked for it; entries stay until that client acknowledges,
   * and any entry keeps the service running.
   */
  private Map<String, Messenger> mClientMessagerMap = new HashMap<String, Messenger>();
  /**
   * Keeps each callback strongly reachable until the client acknowledges, since sessions hold
   * their callback only weakly.
   */
  private Map<String, WxPayCallBack> mWxCallBackMap = new HashMap<String, WxPayCallBack>();

  @Override
  public void onCreate() {
    Logger.d("WXPayService", "onCreate " + this);
    WeakHandler handler = new WeakHandler(this);
    mMessenger = new Messenger(handler);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    Logger.d("WXPayService", "onBind " + this);
    return mMessenger.getBinder();
  }

  @Override
  public boolean onUnbind(Intent intent) {
    Logger.d("WXPayService", "onUnBind " + this);
    // Stop only if no payment is pending; otherwise its result could not be forwarded.
    if (mClientMessagerMap.isEmpty()) {
      stopSelf();
    }
    return super.onUnbind(intent);
  }

  @Override
  public void handleMsg(Message msg) {

    try {
      Logger.d("WXPayService", "handleMsg msg.what = " + msg.what);
      switch (msg.what) {
        case MSG_SEND_REQUEST:
          // Without replyTo there is nowhere to send a result, so the request is ignored.
          if (msg.replyTo != null) {
            Messenger clientMessager = msg.replyTo;
            Bundle data = (Bundle) msg.obj;
            String preId = data.getString("prepayid");
            String request = data.getString("request");
            // The request string arrives encoded and is decoded only when present.
            if (request != null) {
              request = StringUtils.decryptWithXor(request);
            }
            String taskIntent = data.getString("taskintent");
            if (!TextUtils.isEmpty(preId) && !TextUtils.isEmpty(request)) {
              Logger.d("WXPayService", "prePayId = " + preId + " send_request request = " + request);
              // Registered before the session starts so any result posted back, even from an
              // immediate failure, finds its client. A repeated id replaces the earlier client.
              mClientMessagerMap.put(preId, clientMessager);
              handleSendRequest(preId, clientMessager, request, taskIntent);
            } else {
              if (mClientMessagerMap.isEmpty()) {
                stopSelf();
              }
            }
          }
          break;
        case MSG_NOTIFY_RESULT:
          Bundle data = (Bundle) msg.obj;
          String preId = data.getString("prepayid");
          String result = data.getString("result");
          if (TextUtils.isEmpty(preId)) {
            if (mClientMessagerMap.isEmpty()) {
              stopSelf();
            }
          } else {
            Logger.d("WXPayService", "prePayId = " + preId + " notify result = " + result);
            // Results for an unknown or already acknowledged id are dropped.
            Messenger clientMessager = mClientMessagerMap.get(preId);
            if (clientMessager != null) {
              Message clientMessage = Message.obtain(null, MSG_NOTIFY_RESULT);
              clientMessage.obj = data;
              clientMessager.send(clientMessage);
            }
          }
          break;
        case MSG_NOTIFY_RECEIVED:
          data = (Bundle) msg.obj;
          preId = data.getString("prepayid");
          if (TextUtils.isEmpty(preId)) {
            if (mClientMessagerMap.isEmpty()) {
              stopSelf();
            }
          } else {
            Logger.d("WXPayService", "prePayId = " + preId + " notify received");
            if (mClientMessagerMap.containsKey(preId)) {
              mClientMessagerMap.remove(preId);
            }
            if (mWxCallBackMap.containsKey(preId)) {
              mWxCallBackMap.remove(preId);
            }
          }
          break;
      }
    } catch (Throwable e) {
      if (mClientMessagerMap.isEmpty()) {
        stopSelf();
      }
    }
  }

  private void handleSendRequest(String preId, Messenger clientMessager, String request, String taskIntent) {

    if (!TextUtils.isEmpty(preId) && clientMessager != null && !TextUtils.isEmpty(request)) {
      IWXAPI api = getWXAPI();
      WxPayCallBack callBack = null;
      try {
        callBack = new WxPayCallBack(preId);
        mWxCallBackMap.put(preId, callBack);
        // No Activity is passed; the session is marked to relaunch the caller's task intent after
        // paying.
        SSPaySession session = SSPayManager.inst().newSession(null, api, request, callBack);
        if (session instanceof WXPaySession) {
          WXPaySession wxPaySession = (WXPaySession) session;
          wxPaySession.setNeedBackToThirdApp(true);
          wxPaySession.setThirdAppTaskIntent(taskIntent);
        }
        if (session != null) {
          session.start();
        }
      } catch (WXNotInstalledException e) {
        UIUtils.displayToastWithIcon(this, R.drawable.close_popup_textpage, R.string.toast_weixin_not_install);
        if (callBack != null) {
          callBack.onPayResult(-2, String.valueOf("-1"));
        }
      } catch (UnsupportedPayException e1) {
        e1.printStackTrace();
        if (callBack != null) {
          callBack.onPayResult(-2, String.valueOf("-1"));
        }
      } catch (PayException e) {
        if (e.getErrResId() > 0) {
          UIUtils.displayToastWithIcon(this, R.drawable.close_popup_textpage, e.getErrResId());
        }
        if (callBack != null) {
          callBack.onPayResult(-2, String.valueOf("-1"));
        }
      } catch (Exception e2) {
        if (callBack != null) {
          callBack.onPayResult(-2, String.valueOf("-1"));
        }
      }
    }
  }

  protected abstract IWXAPI getWXAPI();

  class WxPayCallBack implements SSPayCallback {

    String prePayId;

    public WxPayCallBack(String prePayId) {
      this.prePayId = prePayId;
    }

    @Override
    public void onPayResult(int sscode, String data) {
      try {
        Bundle resultData = new Bundle();
        resultData.putString("prepayid", prePayId);
        resultData.putString("result", data);
        // Posting to this service's own Messenger routes the result through handleMsg on the
        // handler, serialising it with incoming client messages.
        Message message = Message.obtain(null, MSG_NOTIFY_RESULT);
        message.obj = resultData;
        mMessenger.send(message);
      } catch (Throwable e) {
      }
    }

  }
}
