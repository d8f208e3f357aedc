/*
 * Gson-mapped response for hot-search authors: data wraps the paging fields and the author list.
 */
package com.ss.android.evvidex.find.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;

@KeepClassAndMembers
public class HotSearchAuthorResponseModel implements Serializable {

    public UserListModel data;

    @KeepClassAndMembers
    public static class UserListModel implements Serializable {
        public String page;
        public int pages;
        public String count;

        /**
         * Maps the JSON key user_list onto the userList field.
         */
        @SerializedName("user_list")
        public ArrayList<SiteEntity> userList;
    }
}
