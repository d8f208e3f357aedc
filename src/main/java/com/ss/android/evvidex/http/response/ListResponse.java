/*
 * A paged API response: its items and whether more follow.
 */
package com.ss.android.evvidex.http.response;

import java.util.List;

public interface ListResponse<MODEL> extends ApiResponse {

    public boolean hasMore();

    public List<MODEL> getItems();
}
