/*
 * Declares a query that streams search results, along with enable and reset operations.
 */
package cn.lorriren.sdkcv.search;

import cn.lorriren.searchdomain.entity.SearchResult;

import io.reactivex.Observable;

public interface SearchApi {
    Observable<SearchResult> search(String query);

    void enableSearch();

    void resetSearch();
}
