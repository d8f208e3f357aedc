/*
 * Parameters for a photo preview: the current position in photoList, the selected photos, the
 * source screen, tags and optional music info.
 */
package com.ss.android.evvidex.common.entity;

import com.ss.android.evvidex.common.model.bean.MusicModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PhotoPreviewPram implements Serializable {
    public int position;//当前所在的位置
    public List<PhotoUpImageItem> photoList;//总数的列表
    public List<PhotoUpImageItem> selececPhotoList;
    public String from;//从哪隔页面点进来的
    /**
     * tagList starts empty, unlike the tag name, tag id, event type and music fields, which may be
     * null.
     */
    public ArrayList<String> tagList = new ArrayList<>();
    @Nullable
    public String tagname;//标签名
    @Nullable
    public String tagid;//标签id
    @Nullable
    public String eventType;
    @Nullable
    public MusicModel musicModel;//音乐信息
}
