/*
 * Pairs one post with one site in a single serializable item.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;

/**
 * 文章内容
 */
public class ContentEntity implements Serializable {

	public PostEntity post;
	public SiteEntity site;

}
