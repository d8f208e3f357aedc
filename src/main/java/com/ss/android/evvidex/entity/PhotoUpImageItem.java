/*
 * Describes one image picked for upload: its id, local path, selection flag, server upload id,
 * caption, and whether it comes from the network. Each string getter turns null or empty into ""
 * and writes that back to the field, so DbManager stores and reads "" rather than null. The
 * network flag of the receiving item decides how equals compares.
 */
package com.ss.android.evvidex.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class PhotoUpImageItem implements Serializable {
    private String imageId;
    private String imagePath;
    private boolean isSelected = false;

    private String imgUploadId;

    private String description;

    /**
     * Chooses the equals mode: when true, objects are compared by identity; when false, by
     * imageId.
     */
    private boolean isNetPohto = false;

    public PhotoUpImageItem() {
    }

    /**
     * Writes "" back into the field, so after this call equals treats the item as having id "" and
     * matches other items whose id is also "".
     */
    public String getImageId() {
        if(TextUtils.isEmpty(imageId)){
            imageId="";
        }
        return imageId;
    }

    public void setImageId(String pImageId) {
        imageId = pImageId;
    }

    public String getImagePath() {
       if(TextUtils.isEmpty(imagePath)){
           imagePath="";
       }

        return  imagePath;
    }

    public void setImagePath(String pImagePath) {
        imagePath = pImagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean pIsSelected) {
        isSelected = pIsSelected;
    }

    /**
     * Network items use identity. Local items match another PhotoUpImageItem by imageId, reading
     * the other item's raw field, and a null imageId on this item gives false. Only this object's
     * flag picks the mode.
     */
    @Override
    public boolean equals(Object o) {
        // 网络图片按默认方式比较
        if (isNetPohto) {
            return super.equals(o);
        } else {// 本地
            if(o!=null&&o instanceof PhotoUpImageItem &&imageId!=null){
                return imageId.equals( ((PhotoUpImageItem)o).imageId);

            }
        }
        return false;
    }

    /**
     * DbManager tests this with TextUtils.isEmpty to decide whether an image already has an upload
     * id; "" means it has none.
     */
    public String getImgUploadId() {
        if(TextUtils.isEmpty(imgUploadId)){
            imgUploadId="";
        }

        return imgUploadId;
    }

    public void setImgUploadId(String pImgUploadId) {
        imgUploadId = pImgUploadId;
    }

    public String getDescription() {
        if(TextUtils.isEmpty(description)){
            description="";
        }

        return description;
    }

    public void setDescription(String pDescription) {
        description = pDescription;
    }

    public boolean getNetPohto() {
        return isNetPohto;
    }

    public void setNetPohto(boolean isNetPohto) {
        this.isNetPohto = isNetPohto;
    }

}
