/*
 * Response to posting a comment, wrapping the created comment record.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

/*
 * 评论发送数据模型
 */
public class CommentPostEntity extends BaseEntity implements Serializable{
	public CommentPostResultEntity comment;
}
