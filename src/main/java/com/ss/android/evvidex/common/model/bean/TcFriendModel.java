/*
 * Extends the site model with a contact's phone name and number, read from the phone_name and
 * phone_number JSON keys.
 */
package com.ss.android.evvidex.common.model.bean;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.SiteModel;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

@KeepClassAndMembers
public class TcFriendModel extends SiteModel implements Serializable {

    @SerializedName("phone_name")
    public String phoneName;
    @SerializedName("phone_number")
    public String phoneNumber;

}
