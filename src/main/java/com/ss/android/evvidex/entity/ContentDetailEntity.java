/*
 * Response holding a list of posts and a separate list of sites.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

/*
 * 微博内容模块数据模型
 */
public class ContentDetailEntity extends BaseEntity implements Serializable{
	public List<PostEntity> posts;
	public List<SiteEntity> sites;

}
