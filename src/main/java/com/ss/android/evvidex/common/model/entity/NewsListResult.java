/*
 * Holds a page of News favourites with paging fields, and keeps two counters as raw strings that
 * its getters turn into ints. The setters store the text unchanged; parsing happens on every
 * getter call, so a bad value only surfaces when a getter is read.
 */
package com.ss.android.evvidex.common.model.entity;

import android.text.TextUtils;

import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.model.bean.News;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class NewsListResult extends BaseEntity implements Serializable {

    public String before_timestamp;
    public int total;
    public List<News> favorite_list;
    public boolean more;
    private String newFollowers;
    private String newNotifications;

    /**
     * Null, empty, or the literal text "null" in any letter case gives 0; otherwise the text is
     * parsed, so "12" gives 12 and "NULL" gives 0, while non-numeric text such as "abc" makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int getNewFollowers(){
        if (TextUtils.isEmpty(newFollowers) || "null".equalsIgnoreCase(newFollowers)){
            return 0;
        }
        return Integer.valueOf(newFollowers);
    }

    public void setNewFollowers(String newFollowers) {
        this.newFollowers = newFollowers;
    }

    /**
     * Same parsing rule as getNewFollowers: blank or "null" gives 0, digits give their value,
     * anything else throws.
     */
    public int getNewNotifications() {
        if (TextUtils.isEmpty(newNotifications) || "null".equalsIgnoreCase(newNotifications)){
            return 0;
        }
        return Integer.valueOf(newNotifications);
    }

    public void setNewNotifications(String newNotifications) {
        this.newNotifications = newNotifications;
    }
}
