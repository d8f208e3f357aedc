/*
 * Image record that also implements IMusicBg by storing a MusicBgParam. Ids are kept as numbers or
 * raw strings and returned as strings, and getVideo_path never returns null. It also carries
 * Gson-mapped filter data and a typical EXIF result.
 */
package com.ss.android.evvidex.common.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.dialog.model.ImageExifTypicalResult;
import com.ss.android.evvidex.common.model.bean.ImageFilterModel;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class ImageEntity implements IMusicBg, Serializable {

    public String title;
    public int height;
    public int width;
    public String description;
    private long img_id;
    public String excerpt;
    private String vid;
    private String video_path;
    public int colorRGB = -1;
    private long user_id;
    public boolean isCertificated = false;

    public ImageExifTypicalResult typicalExif;

    public double showWidth; // 展示的宽度
    public double showHeight; // 展示的高度

    @Expose
    public String imageUrlForTitleImage;

    /**
     * The JSON key "filter" fills imageFilterModel.
     */
    @SerializedName(value = "filter")
    public ImageFilterModel imageFilterModel;

    public String getImg_id() {
        // An unset id gives "0", since the long defaults to 0.
        return String.valueOf(img_id);
    }

    public void setImg_id(long img_id) {
        this.img_id = img_id;
    }

    public String getVid() {
        // String.valueOf on a null String gives the text "null", so an unset vid returns "null"
        // rather than null or an empty string.
        return String.valueOf(vid);
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideo_path() {
        // A null path becomes an empty string, so callers can use the result without a null check.
        return video_path == null ? "" : video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getUser_id() {
        // An unset user id returns "0".
        return String.valueOf(user_id);
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * Backs getBgParam and setBgParam and starts null.
     */
    private MusicBgParam mBgParam = null;

    @Nullable
    @Override
    public MusicBgParam getBgParam() {
        return mBgParam;
    }

    @Override
    public void setBgParam(@Nullable MusicBgParam musicBgParam) {
        mBgParam = musicBgParam;
    }

}
