// Stand-in for the Tencent place-search SDK (com.tencent.lbssearch), which no registry serves: a keyword search
// for places, within a region, one page at a time (read back by TencentSearch).
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class SearchParam {
    private String keyword;
    private Region boundary;
    private int pageIndex = 1;
    private int pageSize = 10;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Region boundary) {
        this.boundary = boundary;
        return this;
    }

    public SearchParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String keyword() {
        return keyword;
    }

    public Region boundary() {
        return boundary;
    }

    public int pageIndex() {
        return pageIndex;
    }

    public int pageSize() {
        return pageSize;
    }

    /** A city (by name) around a centre; autoExtend lets results go beyond the city. */
    public static class Region {
        public String poi;
        public boolean autoExtend;
        public LatLng center;

        public Region poi(String poi) {
            this.poi = poi;
            return this;
        }

        public Region autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }

        public Region center(LatLng center) {
            this.center = center;
            return this;
        }
    }
}
