/*
 * Same fields as PhotoPreviewPram without the full photo list: the selected photos, from, tag id,
 * tag name and position.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 传递到photo选择页面的队列
 * @类名: PhotoSelectedPram
 */
public class PhotoSelectedPram implements Serializable {

    public List<PhotoUpImageItem> selececPhotoList;

    public String from;

    public String tagid;

    public String tagname;

    public int position;
}
