/*
 * Shared lifecycle for payment sessions. start checks the request's signature before the subclass
 * sends it. notifyResult passes the result to the subclass together with the caller's callback,
 * then ends the session with SSPayManager. The callback is held weakly, so a caller must keep it
 * reachable until the result arrives.
 */
package com.ss.android.pay;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.article.common.utility.Logger;

import java.lang.ref.WeakReference;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

abstract class BasePaySession implements SSPaySession {

  private static final String PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDOZZ7iAkS3oN970+yDONe5TPhPrLHoNOZOjJjackEtgbptdy4PYGBGdeAUAz75TO7YUGESCM+JbyOz1YzkMfKl2HwYdoePEe8qzfk5CPq6VAhYJjDFA/M+BAZ6gppWTjKnwMcHVK4l2qiepKmsw6bwf/kkLTV9l13r6Iq5U+vrmwIDAQAB";

  private WeakReference<SSPayCallback> mCallbackRef;

  protected PayRequest mRequest;

  BasePaySession(PayRequest request, SSPayCallback notifyListener) {
    mRequest = request;
    mCallbackRef = new WeakReference<SSPayCallback>(notifyListener);
  }

  /**
   * Only a PayException ends the session here before being rethrown; a failed check becomes a
   * PayException with error_param.
   */
  @Override
  public final void start() throws PayException {

    try {
      if (!validateRequest()) {
        throw new PayException(R.string.error_param);
      }
      sendRequest();
    } catch (PayException e) {
      SSPayManager.inst().endSession(this);
      throw e;
    }
  }

  protected abstract void sendRequest() throws PayException;

  @Override
  public final void notifyResult(String data) {
    if (mCallbackRef == null || mCallbackRef.get() == null) {
      if (Logger.debug()) {
        Logger.w("PaySession", "callback is null or destroyed");
      }
    } else {
      onPayResult(data, mCallbackRef.get());
    }

    // Ends the session even when the callback is gone.
    SSPayManager.inst().endSession(this);
  }

  protected abstract void onPayResult(String data, SSPayCallback listener);

  protected boolean validateRequest() {
    // Requires a non-empty sign and validateStr, and an RSA signature ttSign over validateStr that
    // verifies with the built-in key.
    return mRequest != null && !TextUtils.isEmpty(mRequest.sign)
        && !TextUtils.isEmpty(mRequest.validateStr)
        && verify(PUB_KEY, mRequest.ttSign, mRequest.validateStr);
  }

  private boolean verify(String pubKey, String sign, String str) {

    boolean flag = false;
    try {

      byte[] decodeKey = Base64.decode(pubKey.getBytes("utf-8"), Base64.DEFAULT);
      X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(decodeKey);
      KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      PublicKey publicKey = keyFactory.generatePublic(bobPubKeySpec);
      Signature signature = Signature.getInstance("SHA1withRSA");
      signature.initVerify(publicKey);
      signature.update(str.getBytes());
      flag = signature.verify(Base64.decode(sign, Base64.DEFAULT));
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return flag;
  }

}
