// Stand-in for the Tencent place-search SDK (com.tencent.lbssearch), which no registry serves: it keeps a small set
// of places of its own (name, address, city, position) and searches them as the map service does: a keyword search
// finds the places whose name or address holds the keyword, within the region's city unless the region may extend,
// nearest the region's centre first; an explore lists the places within the radius of a point, nearest first. Answers
// come one page at a time, on the main thread.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.ExploreParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.ExploreResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TencentSearch {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** id, name, address, city, latitude, longitude. */
    private static final String[][] PLACES = {
            {"p1", "故宫博物院", "北京市东城区景山前街4号", "北京市", "39.9163", "116.3972"},
            {"p2", "天安门广场", "北京市东城区东长安街", "北京市", "39.9055", "116.3976"},
            {"p3", "颐和园", "北京市海淀区新建宫门路19号", "北京市", "39.9999", "116.2755"},
            {"p4", "798艺术区", "北京市朝阳区酒仙桥路4号", "北京市", "39.9842", "116.4950"},
            {"p5", "外滩", "上海市黄浦区中山东一路", "上海市", "31.2400", "121.4900"},
            {"p6", "东方明珠", "上海市浦东新区世纪大道1号", "上海市", "31.2397", "121.4998"},
            {"p7", "豫园", "上海市黄浦区安仁街218号", "上海市", "31.2272", "121.4920"},
            {"p8", "西湖", "浙江省杭州市西湖区龙井路1号", "杭州市", "30.2429", "120.1506"},
            {"p9", "灵隐寺", "浙江省杭州市西湖区法云弄1号", "杭州市", "30.2409", "120.1017"},
    };

    public TencentSearch(Context context) {
    }

    public void search(SearchParam param, HttpResponseListener<BaseObject> listener) {
        SearchParam.Region region = param.boundary();
        String key = param.keyword() == null ? "" : param.keyword();
        List<String[]> found = new ArrayList<>();
        for (String[] p : PLACES) {
            boolean inRegion = region == null || region.autoExtend || region.poi == null || region.poi.equals(p[3]);
            if (inRegion && (p[1].contains(key) || p[2].contains(key))) found.add(p);
        }
        LatLng from = region == null ? null : region.center;
        SearchResultObject out = new SearchResultObject();
        out.count = found.size();
        out.data = new ArrayList<>();
        for (String[] p : page(found, from, param.pageIndex(), param.pageSize())) {
            SearchResultObject.SearchResultData d = new SearchResultObject.SearchResultData();
            d.id = p[0];
            d.title = p[1];
            d.address = p[2];
            d.distance = from == null ? 0 : metres(from, p);
            out.data.add(d);
        }
        answer(listener, out);
    }

    public void explore(ExploreParam param, HttpResponseListener<BaseObject> listener) {
        ExploreParam.Nearby near = param.boundary();
        List<String[]> found = new ArrayList<>();
        for (String[] p : PLACES) if (metres(near.point, p) <= near.radius) found.add(p);
        ExploreResultObject out = new ExploreResultObject();
        out.count = found.size();
        out.data = new ArrayList<>();
        for (String[] p : page(found, near.point, param.pageIndex(), param.pageSize())) {
            ExploreResultObject.SearchResultData d = new ExploreResultObject.SearchResultData();
            d.id = p[0];
            d.title = p[1];
            d.address = p[2];
            d.distance = metres(near.point, p);
            out.data.add(d);
        }
        answer(listener, out);
    }

    /** The city of the kept place nearest to that point (what a fix's city is looked up by), or null if none is near. */
    public static String cityNear(double latitude, double longitude) {
        LatLng at = new LatLng(latitude, longitude);
        String[] best = null;
        for (String[] p : PLACES) if (best == null || metres(at, p) < metres(at, best)) best = p;
        return best != null && metres(at, best) < 100_000 ? best[3] : null;
    }

    private static List<String[]> page(List<String[]> found, LatLng from, int index, int size) {
        if (from != null) found.sort(Comparator.comparingDouble(p -> metres(from, p)));
        int start = Math.max(0, (index - 1) * size);
        return found.subList(Math.min(start, found.size()), Math.min(start + size, found.size()));
    }

    private static double metres(LatLng a, String[] p) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(Double.parseDouble(p[4]));
        double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(p[5]) - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    private static void answer(final HttpResponseListener<BaseObject> listener, final BaseObject result) {
        if (listener != null) MAIN.post(() -> listener.onSuccess(200, result));
    }
}
