/*
 * Turns on automatic indexing: enable delegates straight to SearchMgr.startAutoIndex and adds no
 * threading of its own.
 */
package cn.lorriren.searchdomain.usecase;

import cn.lorriren.searchdomain.entity.SearchMgr;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EnableSearch {

    private final SearchMgr searchMgr;

    @Inject
    public EnableSearch(SearchMgr searchMgr) {
        this.searchMgr = searchMgr;
    }

    public void enable() {
        searchMgr.startAutoIndex();
    }
}
