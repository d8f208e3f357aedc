/*
 * Common response envelope with code, message and result fields; getErrorCode and getErrorTips
 * return code and message unchanged.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class BaseEntity implements Serializable {

	public int code;
	public String message;
	public String result;

	public int getErrorCode() {
		return code;
	}

	public String getErrorTips() {
		return message;
	}
}
