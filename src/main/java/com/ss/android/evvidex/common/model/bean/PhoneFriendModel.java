/*
 * Holds one phone contact's name and number, mapped from the phone_name and phone_number JSON
 * keys.
 */
package com.ss.android.evvidex.common.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhoneFriendModel implements Serializable {

    @SerializedName("phone_name")
    public String phoneName;
    @SerializedName("phone_number")
    public String phoneNumber;

}
