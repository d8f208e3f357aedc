/*
 * Adds a redirect string and a post record to the base response fields.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

/**
 * 
 * 编辑之前跳转的页面实体
 */
public class EditBlogResultEntity extends BaseEntity implements Serializable {

    public String redirect;

    public PostEntity post;

}
