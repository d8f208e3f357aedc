/*
 * Common base for responses, carrying the code, result and message fields.
 */
package com.ss.android.evvidex.entity;

/**
 * 数据entity的基类
 */
public class BaseEntity {

    /** 接口返回的错误码 */
    public int code;

    public String result;

    /** 接口返回的错误消息提示 */
    public String message;

}
