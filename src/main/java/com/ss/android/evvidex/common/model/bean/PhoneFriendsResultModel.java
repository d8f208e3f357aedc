/*
 * Wraps a phone-contacts result: Gson reads the author_list JSON array into a list of contact name
 * and number pairs, next to the hot_day string.
 */
package com.ss.android.evvidex.common.model.bean;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

@KeepClassAndMembers
public class PhoneFriendsResultModel implements Serializable {

    @SerializedName("hot_day")
    public String hotDay;

    @SerializedName("author_list")
    public ArrayList<PhoneFriendModel> phoneFriendList;


}
