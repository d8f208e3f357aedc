/*
 * Describes one share button: its label, an int icon value and a button type string, all filled in
 * by the constructor.
 */
package com.ss.android.evvidex.common.model.bean;

import java.io.Serializable;

public class ShareDataInfo implements Serializable {

    public ShareDataInfo(String shareName, int shareIcon, String shareBtnType) {
        this.shareName = shareName;
        this.shareIcon = shareIcon;
        this.shareBtnType = shareBtnType;
    }

    public String shareName;
    public int shareIcon;
    public String shareBtnType;
}
