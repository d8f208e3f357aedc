/*
 * Page of comments: the CommentEntity list, a string total, a before_timestamp value, a base URL
 * and an int comments count.
 */
package com.ss.android.evvidex.entity;

import com.ss.android.evvidex.entity.address.CommentEntity;

import java.io.Serializable;
import java.util.List;

/*
 * 评论数据列表模型
 */
public class CommentsEntity extends BaseEntity implements Serializable{
	
	public String before_timestamp;
	public String total;
	public String baseUrl;
	public int comments ;
	public List<CommentEntity> commentlist;
}
