/*
 * Adds the SiteEntity of the post to the fields inherited from PostEntity, and stays serializable
 * as a whole.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

public class PicBlogItemEntity extends PostEntity implements Serializable {
    public SiteEntity site;
}
