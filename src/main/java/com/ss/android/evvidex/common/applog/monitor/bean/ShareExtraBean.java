/*
 * Extra payload that records only the share channel, with no target id.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

public class ShareExtraBean extends ExtraBean {

     public String type; //分享渠道
}
