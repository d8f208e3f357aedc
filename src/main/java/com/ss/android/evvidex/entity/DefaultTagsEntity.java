/*
 * Response with two tag arrays, mine and recommend, on top of the base fields.
 */
package com.ss.android.evvidex.entity;

public class DefaultTagsEntity extends BaseEntity {
    public String[] mine;

    public String[] recommend;

}
