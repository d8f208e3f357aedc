/*
 * Posted-comment payload; unlike CommentEntity it extends BaseEntity, carries author_id and has no
 * liked or likes fields, so it holds its own response code and message.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;
import java.util.List;

public class CommentPostResultEntity extends BaseEntity implements Serializable {
	public String created_at;
	public String note_id;
	public String[] reply_to_array;
	public String author_id;
	public String content;
	public int anonymous;
	public String post_id;
	public boolean reply;
	public String type;
	public boolean delete;
	public SiteEntity author;
	public List<SiteEntity> reply_to;
}
