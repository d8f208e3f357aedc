/*
 * Wraps a result whose author_list array is read into site models carrying phone contact data,
 * next to the hot_day string.
 */
package com.ss.android.evvidex.common.model.bean;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

@KeepClassAndMembers
public class TcFriendsResultModel implements Serializable {

    @SerializedName("hot_day")
    public String hotDay;

    @SerializedName("author_list")
    public ArrayList<TcFriendModel> tcUserList;


}
