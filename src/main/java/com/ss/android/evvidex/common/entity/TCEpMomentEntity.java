/*
 * Serializable record for one moment row, persisted by TCEpMomentEntityDao into the tc_ep_moment
 * table. Every field except isSelected maps to a column, so isSelected lives only in memory and is
 * lost when an instance is read back from the database. idx stays null until the DAO's insert path
 * writes the generated row id back through setIdx.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

/**
 * ep越好看，动态信息表
 *
 */
@KeepClassAndMembers
public class TCEpMomentEntity implements Serializable {
	/**
	 * Changing this value makes instances serialized before the change fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 20062914L;
	/**
	 * 节奏排列时用户是否选择改动态
	 */
	public boolean isSelected = false;
	/**
	 *主键
	 */
	public Long idx;
	/**
	 * momentId
	 */
	public String momentId;
	/**
	 * 上次正文更新时间
	 */
	public long lastedContentTime;
	/**
	 * 更新优先级
	 */
	public int priority;
	/**
	 * 是否被节奏使用
	 */
	public long usedByBeat;
	/**
	 * moment创建时间
	 */
	public long createTime;
	/**
	 * entity类型
	 */
	public int type;
	/**
	 * moment 所有内容信息,logo，气氛，正文结果
	 */
	public String epMomentInfo;

	public TCEpMomentEntity() {
	}



	/**
	 * Parameter order matches column order 0 to 7 as read by TCEpMomentEntityDao.readEntity, so
	 * adding or reordering a parameter needs the same change there; isSelected is not set here and
	 * stays false.
	 */
	public TCEpMomentEntity(Long idx, String momentId,
			long lastedContentTime, int priority, long usedByBeat,
			long createTime, int type, String epMomentInfo) {
		this.idx = idx;
		this.momentId = momentId;
		this.lastedContentTime = lastedContentTime;
		this.priority = priority;
		this.usedByBeat = usedByBeat;
		this.createTime = createTime;
		this.type = type;
		this.epMomentInfo = epMomentInfo;
	}



	public Long getIdx() {
		return this.idx;
	}



	public String getMomentId() {
		return momentId;
	}



	public void setMomentId(String momentId) {
		this.momentId = momentId;
	}



	public long getLastedContentTime() {
		return lastedContentTime;
	}



	public void setLastedContentTime(long lastedContentTime) {
		this.lastedContentTime = lastedContentTime;
	}



	public int getPriority() {
		return priority;
	}



	public void setPriority(int priority) {
		this.priority = priority;
	}



	public long getUsedByBeat() {
		return usedByBeat;
	}



	public void setUsedByBeat(long usedByBeat) {
		this.usedByBeat = usedByBeat;
	}



	public String getEpMomentInfo() {
		return epMomentInfo;
	}



	public void setEpMomentInfo(String epMomentInfo) {
		this.epMomentInfo = epMomentInfo;
	}



	public long getCreateTime() {
		return createTime;
	}



	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}



	public int getType() {
		return type;
	}



	public void setType(int type) {
		this.type = type;
	}



	public void setIdx(Long idx) {
		this.idx = idx;
	}


}
