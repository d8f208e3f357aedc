/*
 * Plain record of a listed author, whose icon URL is reachable only through getIcon.
 */
package com.ss.android.evvidex.common.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class HotUserEntity implements Serializable {
	public String type;
	public String name;
	public String site_id;
	public boolean is_following;
	public boolean is_follower;
	public String[] images;
	public String followers = "0";
	private String icon = "";
	public String description;
	public String url;
	public String domain;
	public String intro = "";

	public String getIcon() {
		if (!TextUtils.isEmpty(icon) && icon.startsWith("http:")) {
			icon = icon.replace("http://", "https://");
		}
		return icon;
	}
}
