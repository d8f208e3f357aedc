/*
 * Holds a named group of image items as a serializable value, whose equality depends only on the
 * group name.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoUpImageBucket implements Serializable {
    public String bucketName;
    public ArrayList<PhotoUpImageItem> imageList;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public ArrayList<PhotoUpImageItem> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<PhotoUpImageItem> imageList) {
        this.imageList = imageList;
    }

    public boolean equals(Object object) {
        // A null argument fails this check too, so equals(null) returns false.
        if (!(object instanceof PhotoUpImageBucket)) {
            return false;
        }
        PhotoUpImageBucket uploadBucket = (PhotoUpImageBucket) object;
        // Equality ignores imageList, so same-named buckets with different images are equal. This
        // bucket's name must be non-null, but a null name on the other bucket just yields false.
        return this.bucketName.equals(uploadBucket.bucketName);
    }
}
