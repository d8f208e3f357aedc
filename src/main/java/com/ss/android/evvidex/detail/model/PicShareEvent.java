/*
 * Event carrying a post id and its share count, both set by the constructor.
 */
package com.ss.android.evvidex.detail.model;

public class PicShareEvent {

	public PicShareEvent(String postId, int shareCount) {
		this.postId = postId;
		this.shareCount = shareCount;
	}
	
	public String postId;
	public int shareCount;

}
