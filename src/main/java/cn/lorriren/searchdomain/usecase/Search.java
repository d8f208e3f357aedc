/*
 * Runs searches through SearchMgr, either with a prepared request or with plain text.
 */
package cn.lorriren.searchdomain.usecase;

import cn.lorriren.searchdomain.entity.SearchMgr;
import cn.lorriren.searchdomain.entity.SearchReq;
import cn.lorriren.searchdomain.entity.SearchResult;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Search {

    private final SearchMgr searchMgr;

    @Inject
    public Search(SearchMgr searchMgr) {
        this.searchMgr = searchMgr;
    }

    /**
     * The stream of results that SearchMgr.search returns is not kept by this overload.
     */
    public void search(SearchReq req)  {
        searchMgr.search(req);
    }

    /**
     * Builds a request from the text alone with SearchReq.create().text and returns SearchMgr's
     * stream of results.
     */
    public Observable<SearchResult> search(String text) {
        return searchMgr.search(SearchReq.create().text(text));
    }
}
