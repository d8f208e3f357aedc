/*
 * Share extra whose public type is separate from getType's private field.
 */
package com.ss.android.evvidex.applog.monitor.bean;

public class ShareExtraBean extends ExtraBean {

    public String type;

}
