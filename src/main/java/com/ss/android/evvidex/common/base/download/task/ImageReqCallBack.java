/*
 * Extends ReqCallBack without adding methods, so it receives the same success and failure calls.
 */
package com.ss.android.evvidex.common.base.download.task;

public interface ImageReqCallBack<T> extends ReqCallBack<T> {

}
