/*
 * Describes one dislike option as a type, value and display text; the instance constants name the
 * type strings used for the type field.
 */
package com.ss.android.evvidex.common.model.bean;

import java.io.Serializable;

public class DislikeInfo implements Serializable {
    public String type;
    public String value;
    public String text;

    public final String TYPE_BAD_POST = "bad_post";
    public final String TYPE_SITE_ID = "site_id";
    public final String TYPE_SHARE_ID = "share_id";
    public final String TYPE_TAG_ID = "tag_id";

}
