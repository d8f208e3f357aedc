/*
 * Adds a favorite count and status, both strings, to the base fields.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

/**
 * 
 * TODO(赞的返回信息实体)
 */
public class FavoriteResultEntity extends BaseEntity implements Serializable {

    public String favoriteCount;

    public String favoriteStatus;
}
