/*
 * Pairs a similarId with its asset ids; INVALID_ID (-1) marks an unset id.
 */
package cn.lorriren.cv.domain.people.entity;

import java.util.List;

public class SimilarInfo {
    public static final long INVALID_ID = -1;

    public long similarId;

    public List<String> assetIds;
}
