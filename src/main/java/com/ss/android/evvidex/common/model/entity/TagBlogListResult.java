/*
 * Holds one page of posts for a tag together with the tag's id, name, cover, subscription state
 * and equipment names. Lists start empty and more starts true so readers can use them before any
 * data arrives.
 */
package com.ss.android.evvidex.common.model.entity;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@KeepClassAndMembers
public class TagBlogListResult extends BaseEntity implements Serializable {

    public String cover_url;
    public String tag_id;
    public String tag_name;
    public boolean subscribed;
    /**
     * An int beforeTimestamp and a String before_timestamp are kept as two separate fields;
     * nothing here keeps them in sync.
     */
    public int beforeTimestamp = 0;
    public String before_timestamp = "";
    public int posts = 0;
    /**
     * Gson maps the JSON key equip_name onto this camel-case field.
     */
    @SerializedName("equip_name") public ArrayList<String> equipName;
    public List<PostCard> post_list = new ArrayList<PostCard>();
    /**
     * Marked nullable: readers must handle a missing url.
     */
    @Nullable public String url;

    /**
     * A list of post lists, starting empty, separate from post_list.
     */
    public List<List<PostCard>> allList = new ArrayList<>();

    public boolean more = true;
}
