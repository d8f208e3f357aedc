/*
 * Generic bridge message: method name, response id, typed payload, and a native_id that only
 * triggers a reply when above zero.
 */
package com.ss.android.evvidex.common.base.JSBridge;

/**
 * JSBridge返回结果
 */
public class BridgeResult<T> {

    public String method = "";
    public int response_id = 0;
    public T data;
    public int native_id = 0;
}
