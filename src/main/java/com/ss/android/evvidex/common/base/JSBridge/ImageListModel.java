/*
 * Gallery preview payload for IBridge.preview: image URLs from urls, an int from current, and
 * course paging parameters from course_params.
 */
package com.ss.android.evvidex.common.base.JSBridge;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageListModel implements Serializable {

    @SerializedName("urls")
    public ArrayList<String> imageUrls;

    @SerializedName("current")
    public int current;

    /**
     * Starts as an empty CourseParams, so a message without course_params still has one, with page
     * -1 and count 0.
     */
    @SerializedName("course_params")
    public CourseParams courseParams = new CourseParams();
    public static class CourseParams implements Serializable{
        @SerializedName("page")
        public int now_page = -1;
        @SerializedName("tag_id")
        public String courseId = "";
        @SerializedName("count")
        public int count = 0;
    }
}
