/*
 * Abstract holder of a bridge method name and response id.
 */
package com.ss.android.evvidex.common.base.JSBridge;

/**
 * JSBridge返回结果
 */
public abstract class BaseBridgeResult {

    public String method = "";
    public int response_id = 0;

}
