/*
 * Groups image items under a bucket name; plain getters and setters expose both fields.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoUpImageBucket implements Serializable {

    public String bucketName;

    public ArrayList<PhotoUpImageItem> imageList;

    public PhotoUpImageBucket() {
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String pBucketName) {
        bucketName = pBucketName;
    }

    public ArrayList<PhotoUpImageItem> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<PhotoUpImageItem> pImageList) {
        imageList = pImageList;
    }

    /**
     * Compares buckets by bucketName only, ignoring their image lists. Any non-bucket argument,
     * including null, gives false, and calling this on a bucket whose own name is null throws
     * NullPointerException.
     */
    public boolean equals(Object obj) {
        if (obj instanceof PhotoUpImageBucket) {
            PhotoUpImageBucket phb = (PhotoUpImageBucket) obj;
            return this.bucketName.equals(phb.bucketName);
        }
        return false;
    }

}
