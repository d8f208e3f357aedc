/*
 * Base type for the payload placed in an event body's extra field; subclasses add the actual
 * fields, and the TYPE_ constants name the kinds of extra.
 */
package com.ss.android.evvidex.applog.monitor.bean;

import java.io.Serializable;

public class ExtraBean implements Serializable {

    public static final transient String TYPE_SHARE = "share";
    public static final transient String TYPE_QUERY = "query";
    public static final transient String TYPE_USER_ID = "user_id";
    public static final transient String TYPE_POST_ID = "post_id";
    public static final transient String TYPE_TAG_ID = "tag_id";

    public static final transient String TYPE_IMG_ID = "image_id";

    public static final transient String TYPE_TAG_NAME = "tag_name";

    /**
     * Transient, so Java serialization of a bean drops it; a subclass's own public type field is a
     * separate field that getType and setType do not touch.
     */
    private transient String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
