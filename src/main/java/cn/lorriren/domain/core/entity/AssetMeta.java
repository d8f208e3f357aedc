/*
 * Plain data holder for one media item's metadata: public mutable fields with no logic, where
 * dimensions and flags are primitives while size, duration, coordinates and timestamps are kept as
 * strings.
 */
package cn.lorriren.domain.core.entity;

import android.util.Pair;

import java.util.Collection;

public class AssetMeta {
     public int width;

     public int height;

     public boolean isImage;

     public boolean isVideo;

     public int orientation;

     public String createdAt;

     public String longitude;

     public String latitude;

     public String size;

     public String duration;

     public String sourcePath;

     public String fileName;

     public String mime;

     public String taken;

     public String format;

     public String secret;

     public String force;

     public Collection<Pair<Long, Integer>> uploadTags;
}
