/*
 * Holds a multi-photo post being composed: title, description, tag lists, selected photos and a
 * map of uploads, with a type string that defaults to "multi-photo". Its clone gives the copy its
 * own list objects, so list edits on one copy do not show up in the other.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class PicBlogEntity extends BaseEntity implements Cloneable, Serializable{
    public int    id;
    public String title;
    public String description;
    public List<String> tags;
    public List<String> event_tags;
    public List<PhotoUpImageItem> mSelectedPhotoList;
    public String post_id;
    public String type = "multi-photo";
    public IdentityHashMap<String, String> uploadedMap;

    /**
     * Gives the copy new ArrayLists holding the same elements, and a null list here becomes an
     * empty list on the copy. The elements, the strings and uploadedMap stay shared, since
     * Object.clone is shallow. If cloning throws, the stack trace is printed and null is returned.
     */
    @Override
    public PicBlogEntity clone() {
        PicBlogEntity picBlogEntity = null;
        try{
            picBlogEntity = (PicBlogEntity) super.clone();
            // empty on the clone when no photo list is set
            picBlogEntity.mSelectedPhotoList= new ArrayList<>();
            if (mSelectedPhotoList != null) {
                picBlogEntity.mSelectedPhotoList.addAll(mSelectedPhotoList);
            }

            picBlogEntity.tags = new ArrayList<>();
            if (tags != null) {
                picBlogEntity.tags.addAll(tags);
            }

            picBlogEntity.event_tags = new ArrayList<>();
            if (event_tags != null) {
                picBlogEntity.event_tags.addAll(event_tags);
            }
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return picBlogEntity;
    }
}
