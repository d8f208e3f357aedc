/*
 * Keeps the static header list used for resource fetches. updateToken, which getNewToken calls,
 * replaces the list's contents with one token header. forResourceFetch returns the live list
 * itself, so callers see later updates.
 */
package cn.lorriren.sdkdepend;

import cn.lorriren.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LorrirenHttpHeaders {
    private static List<Header> headersForRes = new CopyOnWriteArrayList<>();

    public static List<Header> forResourceFetch() {
        LogUtils.d("httpHeaders", "forResourceFetch:" + headersForRes.size());
        return headersForRes;
    }

    static void updateToken(String token) {
        Header header = new Header("x-lorriren-token", token);
        headersForRes.clear();
        headersForRes.add(header);
        LogUtils.d("httpHeaders", "updateToken:" + (token != null ? "set" : "null"));
    }
}
