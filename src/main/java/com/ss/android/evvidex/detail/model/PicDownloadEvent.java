/*
 * Event carrying a post id and its download count, both set by the constructor.
 */
package com.ss.android.evvidex.detail.model;

public class PicDownloadEvent {

	public PicDownloadEvent(String postId, int downloads) {
		this.postId = postId;
		this.downloads = downloads;
	}
	
	public String postId;
	public int downloads;

}
