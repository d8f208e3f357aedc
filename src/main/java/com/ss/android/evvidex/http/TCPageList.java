/*
 * Adapts PageList to ListResponse pages: whether more pages exist comes from the response's
 * hasMore, and each page's items are appended to the shared list, which is emptied first when the
 * first page is loading.
 */
package com.ss.android.evvidex.http;

import com.ss.android.networking.page.PageList;
import com.ss.android.evvidex.http.response.ListResponse;

import java.util.List;

public abstract class TCPageList<PAGE extends ListResponse<MODEL>, MODEL> extends PageList<PAGE, MODEL> implements HttpParams{

    @Override
    protected boolean getHasMoreFromResponse(PAGE response) {
        return response.hasMore();
    }

    @Override
    protected void onLoadItemFromResponse(PAGE response, List<MODEL> items) {
        if(isFirstPageLoading()){
            items.clear();
        }
        items.addAll(response.getItems());
    }
}
