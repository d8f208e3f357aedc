/*
 * A Volley request through GsonBridgeRequest that yields a PicBlogListEntity. Before the result is
 * delivered, parseModel links each post to its site.
 */
package com.ss.android.evvidex.mine;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.PicBlogItemEntity;
import com.ss.android.evvidex.entity.PicBlogListEntity;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class PicBlogPageResquest extends GsonBridgeRequest<PicBlogListEntity>{

	public PicBlogPageResquest(String pUrl, Map<String, String> params,
			Response.Listener<PicBlogListEntity> listener, Response.ErrorListener errorListener) {
		super(pUrl,params,listener,errorListener);
	}


	@Override
	public PicBlogListEntity parseModel(PicBlogListEntity entity) {
		// Attach each post's site and drop the separate site list
		for(PicBlogItemEntity picBlogItem:entity.posts) {
			for(SiteEntity site:entity.sites) {
				if(picBlogItem.site_id.equals(site.site_id)) {
					picBlogItem.site = site;
				}
			}
		}
		// The sites list is dropped once each post holds its own site reference.
		entity.sites = null;
		return entity;
	}

	
	
}
