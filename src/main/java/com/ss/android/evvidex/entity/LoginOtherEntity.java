/*
 * Adds a token, identity, tagmarks flag and int isNew to the base fields, plus nested account data
 * from the login service.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

/**
 * 
 * 第三方登陆的回复实体
 */
public class LoginOtherEntity extends BaseEntity implements Serializable {

    public String token;

    public boolean tagmarks;

    public String identity;

    public int isNew;

    public DataEntity data;

    /**
     * Non-static inner class: each instance needs an enclosing LoginOtherEntity and is serialized
     * together with it.
     */
    public class DataEntity implements Serializable {
        public String icon;

        public String service_uid;

        public String service_name;

        public String name;
    }

}
