// Stand-in for the Tencent place-search SDK (com.tencent.lbssearch), which no registry serves: the places a
// keyword search found.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

import java.util.List;

public class SearchResultObject extends BaseObject {
    public int count;
    public List<SearchResultData> data;

    public static class SearchResultData {
        public String id;
        public String title;
        public String address;
        public double distance;
    }
}
