/*
 * Holds the list of excerpts, each one a desc and content pair.
 */
package com.ss.android.evvidex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Exif属性实体
 */
public class ExifEntity implements Serializable {

    public List<ExcerptEntity> excerpts;
}
