/*
 * Parameters for photo preview: the selected list, the full photo list, a from string, tag id and
 * name, and a position.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

public class PhotoPreviewPram implements Serializable {

    public List<PhotoUpImageItem> selececPhotoList;

    public List<PhotoUpImageItem> photoList;

    public String from;

    public String tagid;

    public String tagname;

    public int position;
}
