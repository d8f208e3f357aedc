/*
 * Response listing CommentSelfEntity records with a total kept as a string.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class CommentsSelfEntity extends BaseEntity implements Serializable {
    public String total;
    public List<CommentSelfEntity> commentlist;

}
