/*
 * Mutable holder of device, install, user and channel identifier strings, each starting non-null.
 */
package com.ss.android.evvidex.common.app;

public class AppSettingInfo{
	
	public String deviceId = "";
	public String installId = "";
	public String userId = "";
	public String openudid = "";
	public String clientudid = "";
	public String ttChannel = "";
}
