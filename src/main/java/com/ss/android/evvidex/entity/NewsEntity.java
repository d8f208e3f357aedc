/*
 * Response with favorites as NewEntity items, an int total and a newFollowers string.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class NewsEntity extends BaseEntity implements Serializable {
    public List<NewEntity> favorites;
    public int total;
    public String newFollowers;
}
