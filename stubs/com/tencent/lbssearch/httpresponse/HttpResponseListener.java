// Stand-in for the Tencent place-search SDK (com.tencent.lbssearch), which no registry serves: told the answer of
// a search, or why it failed.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> {
    void onSuccess(int statusCode, T result);

    void onFailure(int statusCode, String responseString, Throwable throwable);
}
