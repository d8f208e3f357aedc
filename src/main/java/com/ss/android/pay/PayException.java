/*
 * Checked payment failure carrying a string resource id for its message; callers show that message
 * only when the id is above zero.
 */
package com.ss.android.pay;

public class PayException extends Exception {

  private static final long serialVersionUID = 2553530176596096710L;
  private int mErrResId;

  public PayException(int errResId) {
    mErrResId = errResId;
  }

  public int getErrResId() {
    return mErrResId;
  }

}
