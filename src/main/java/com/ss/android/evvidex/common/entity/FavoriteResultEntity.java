/*
 * Favorite status and count, both strings, defaulting to an empty status and a count of "0".
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class FavoriteResultEntity extends BaseEntity implements Serializable {
    public String favoriteStatus = "";
    public String favoriteCount = "0";
}
