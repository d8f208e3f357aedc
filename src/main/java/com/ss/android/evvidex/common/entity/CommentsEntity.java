/*
 * One page of comments with a total, a before_timestamp for paging and a flag telling whether more
 * follow.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;
import java.util.List;

public class CommentsEntity extends BaseEntity implements Serializable {
	public String total;
	public String baseUrl;
	public String before_timestamp;
	public List<CommentEntity> commentlist;
	public int comments;
	public boolean more;
}
