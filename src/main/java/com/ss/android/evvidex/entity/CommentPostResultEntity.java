/*
 * Data for a comment just posted: post, note and author ids, content, creation time, and an int
 * anonymity flag. Reply targets are kept both as a site list and as a string array.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

/*
 * 发送评论后成功返回的数据模型
 */
public class CommentPostResultEntity extends BaseEntity implements Serializable{
	public List<SiteEntity> reply_to;
	public boolean delete;
	public CommentPostResultEntity(){
		
	}
	public String post_id;
	public String type;
	public String[] reply_to_array;
	public String content;
	public String note_id;
	public int anonymous;
	public String created_at;
	public SiteEntity author;
	public String author_id;
	public boolean reply;

}
