/*
 * Response wrapping the single comment returned after a post.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class CommentPostEntity extends BaseEntity implements Serializable {
	public CommentPostResultEntity comment;
}
