/*
 * Adds a list of MODEL items and a hasMore flag to ApiResponse.
 */
package com.ss.android.evvidex.common.http.response;

import java.util.List;

public interface ListResponse<MODEL> extends ApiResponse {

    List<MODEL> getItems();

    boolean hasMore();

}
