/*
 * One excerpt, made of a desc string and a content string.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

/**
 * 
 * 摘要实体
 */
public class ExcerptEntity implements Serializable {

    public String desc;

    public String content;
}
