/*
 * Login response with token, hint and identity strings plus a tagmarks flag, on top of the base
 * code fields.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

/**
 * 登陆后接收到的数据
 */
public class LoginEntity extends BaseEntity implements Serializable {

    public String token;

    /**
     * 标签
     */
    public String hint;

    /**
     * 用户标识
     */
    public String identity;

    /**
     * 是否有tagmarks
     */
    public boolean tagmarks;


}
