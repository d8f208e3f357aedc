/*
 * List response with post–site pairs, separate post and site lists, and a URL string.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

/*
 * 微博文章模块数据模型
 */
public class ContentListEntity extends BaseEntity implements Serializable{
	public List<ContentEntity> tagList;
	public List<PostEntity> postList;
	public List<SiteEntity> siteList;
	public String url;
}
