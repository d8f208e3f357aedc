/*
 * Groups the dislike options offered for one post, identified by its id and post type.
 */
package com.ss.android.evvidex.common.model.bean;

import java.io.Serializable;
import java.util.List;

public class DislikeListPram implements Serializable {
    public String id;
    public String postType;
    public List<DislikeInfo> list;
}
