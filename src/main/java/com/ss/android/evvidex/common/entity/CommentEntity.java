/*
 * Plain record of one comment, with its author and reply targets as SiteEntity objects, reply
 * targets also as a string array, and like, anonymity and deletion state.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;
import java.util.List;

public class CommentEntity implements Serializable {
	public String created_at;
	public String note_id;
	public String[] reply_to_array;
	public boolean liked;
	public String content;
	public int anonymous;
	public int likes;
	public String post_id;
	public boolean reply;
	public String type;
	public boolean delete;
	public SiteEntity author;
	public List<SiteEntity> reply_to;
}
