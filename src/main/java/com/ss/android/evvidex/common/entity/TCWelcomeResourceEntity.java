/*
 * Serializable record of one welcome-screen resource, persisted by TCWelcomeResourceEntityDao into
 * tc_welcome_resource, tracking a download state (one of the three DOWNLOAD_STATE_ constants),
 * local file path, download id, timing flag and media type. The resource description is kept as a
 * JSON string in resourceBody and parsed on demand by getResource into a TCWelcomeResource, which
 * is cached in mResource for later calls.
 */
package com.ss.android.evvidex.common.entity;

import com.google.gson.Gson;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;
import com.ss.android.evvidex.main.welcome.TCWelcomeResource;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

import platform.nanoinject.NanoInject;

/**
 * 开屏资源表
 *
 */
@KeepClassAndMembers
public class TCWelcomeResourceEntity implements Serializable{
	private static final long serialVersionUID = 0L;
	/**
	 * 下载状态 -未下载
	 */
	public static final int DOWNLOAD_STATE_NONE = 0;
	/**
	 * 下载状态 -下载中
	 */
	public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
	/**
	 * 下载状态 -下载完成
	 */
	public static final int DOWNLOAD_STATE_DOWNLOADED = 2;
	/**
	 * 主键
	 */
	public Long idx;
	/**
	 * 资源唯一标示
	 */
	public String resourceId;
	/**
	 * 资源下载状态 -0未下载，1正在下载，2下完成
	 */
	public int downloadState = DOWNLOAD_STATE_NONE;
	/**
	 * 资源路径
	 */
	public String filePath = "";
	/**
	 * 下载ID
	 */
	public int downloadId = 0;
	/**
	 * 是否进行中的资源：结束时间大于当前时间，开始时间小于当前时间
	 */
	public boolean isTiming = false;
	/**
	 * 媒体类型-0:视频 1：gif 2：图片
	 */
	public int mediaType = 2;
	/**
	 * 资源实体，存json
	 */
	public String resourceBody;

	/**
	 * Parse cache for getResource; it is not a column, and setResourceBody does not clear it, so
	 * once filled it keeps returning the object parsed from the earlier body.
	 */
	private TCWelcomeResource mResource = null;
	@Nullable
	public TCWelcomeResource getResource(){
		// Parsing runs only while the cache is empty, so a failed or null parse is retried on the
		// next call.
		if (mResource == null){
			try {
				// Gson comes from the NanoInject container; any Throwable, such as malformed JSON,
				// is caught and printed, leaving the result null.
				Gson gson = NanoInject.instance().get(Gson.class);
				mResource = gson.fromJson(resourceBody,TCWelcomeResource.class);
			}catch (Throwable throwable){
				throwable.printStackTrace();
			}
		}
		return mResource;
	}




    public TCWelcomeResourceEntity() {
    }



	/**
	 * Parameter order follows the DAO's column order, with resourceBody before mediaType; a null
	 * filePath read from the database replaces the empty-string default.
	 */
	public TCWelcomeResourceEntity(Long idx, String resourceId,
			int downloadState, String filePath, int downloadId, boolean isTiming,
			String resourceBody, int mediaType) {
		this.idx = idx;
		this.resourceId = resourceId;
		this.downloadState = downloadState;
		this.filePath = filePath;
		this.downloadId = downloadId;
		this.isTiming = isTiming;
		this.resourceBody = resourceBody;
		this.mediaType = mediaType;
	}


	public String getResourceId() {
		return resourceId;
	}



	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}



	public int getDownloadState() {
		return downloadState;
	}



	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}




	public boolean getIsTiming() {
		return isTiming;
	}



	public void setIsTiming(boolean isTiming) {
		this.isTiming = isTiming;
	}



	public String getResourceBody() {
		return resourceBody;
	}



	public void setResourceBody(String resourceBody) {
		this.resourceBody = resourceBody;
	}



	public String getFilePath() {
		return filePath;
	}



	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}



	public int getDownloadId() {
		return downloadId;
	}



	public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}



	public int getMediaType() {
		return mediaType;
	}



	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}



	public Long getIdx() {
		return idx;
	}



	public void setIdx(Long idx) {
		this.idx = idx;
	}


}
