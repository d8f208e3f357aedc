// Stand-in for the Tencent place-search SDK (com.tencent.lbssearch), which no registry serves: place search is a
// map service this build does not reach, so every search fails (on the main thread) with "search service
// unavailable".
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.ExploreParam;
import com.tencent.lbssearch.object.param.SearchParam;

public class TencentSearch {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void search(SearchParam param, HttpResponseListener<BaseObject> listener) {
        unavailable(listener);
    }

    public void explore(ExploreParam param, HttpResponseListener<BaseObject> listener) {
        unavailable(listener);
    }

    private static void unavailable(final HttpResponseListener<BaseObject> listener) {
        if (listener == null) return;
        MAIN.post(() -> listener.onFailure(-1, "search service unavailable", new UnsupportedOperationException("search service unavailable")));
    }
}
