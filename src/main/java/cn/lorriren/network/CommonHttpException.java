/*
 * Checked exception pairing an HTTP response code with its detail message, so callers can map the
 * code to errors.
 */
package cn.lorriren.network;

public class CommonHttpException extends Exception {
    private int mResponseCode;

    public int getResponseCode() {
        return this.mResponseCode;
    }

    public CommonHttpException(int responseCode, String detailMsg) {
        super(detailMsg);
        this.mResponseCode = responseCode;
    }
}
