// Stand-in for the Tencent place-search SDK (com.tencent.lbssearch), which no registry serves: a listing of the
// places near a point, one page at a time (read back by TencentSearch).
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class ExploreParam {
    public enum Policy {
        DEFAULT
    }

    /** Within radius metres of a point. */
    public static class Nearby {
        public final LatLng point;
        public final int radius;

        public Nearby(LatLng point, int radius) {
            this.point = point;
            this.radius = radius;
        }
    }

    private final Nearby boundary;
    private Policy policy = Policy.DEFAULT;
    private int pageIndex = 1;
    private int pageSize = 10;

    public Nearby boundary() {
        return boundary;
    }

    public int pageIndex() {
        return pageIndex;
    }

    public int pageSize() {
        return pageSize;
    }

    public ExploreParam(Nearby boundary) {
        this.boundary = boundary;
    }

    public ExploreParam policy(Policy policy) {
        this.policy = policy;
        return this;
    }

    public ExploreParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public ExploreParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
