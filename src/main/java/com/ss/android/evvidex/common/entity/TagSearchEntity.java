/*
 * Tag search result: a TagEntity with an extra posts string.
 */
package com.ss.android.evvidex.common.entity;

public class TagSearchEntity extends TagEntity {
    public String posts;
}
