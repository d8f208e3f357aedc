package com.ss.android.evvidex.mine.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One phone-book entry as it is uploaded to find friends: the contact's name and number.
 */
public class ContactModel implements Serializable {
    @SerializedName("name") public String name;
    @SerializedName("phone") public String phone;

    public ContactModel(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
