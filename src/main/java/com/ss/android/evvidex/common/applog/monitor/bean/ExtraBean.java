/*
 * Base type for the extra payload attached to monitoring bodies. The string constants name the
 * kinds of extra, and each subclass adds the id or text field for its kind.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

import java.io.Serializable;

public class ExtraBean implements Serializable {
    public static final transient String type_push_id = "push_id";

    public static final transient String TYPE_POST_ID = "post_id";

    public static final transient String TYPE_TAG_ID = "tag_id";

    public static final transient String TYPE_TAG_NAME = "tag_name";

    public static final transient String TYPE_IMG_ID = "image_id";
    public static final transient String TYPE_USER_ID = "user_id";
    public static final transient String TYPE_QUERY = "query";

    public static final transient String TYPE_SHARE = "share";   //分享

    /**
     * Transient, so Java serialization leaves the type out; it is only an in-memory tag.
     */
    private transient String extraType;

    public String getExtraType() {
        return extraType;
    }

    public void setExtraType(String extraType) {
        this.extraType = extraType;
    }
}
