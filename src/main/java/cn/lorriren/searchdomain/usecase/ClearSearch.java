/*
 * Clears the search index through SearchMgr on the EpSchedulers io scheduler, so the caller is not
 * blocked.
 */
package cn.lorriren.searchdomain.usecase;

import cn.lorriren.searchdomain.entity.SearchMgr;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ClearSearch {

    private final SearchMgr searchMgr;

    @Inject
    public ClearSearch(SearchMgr searchMgr) {
        this.searchMgr = searchMgr;
    }

    public void clearIndex() {
        // A single dummy item triggers the clear off the calling thread, and clearIndex returns
        // before clearing finishes. subscribe has no error callback, so a failure goes to RxJava's
        // global error handler.
        Observable.just(0)
                .doOnNext((i) -> searchMgr.clearIndex())
                .subscribeOn(EpSchedulers.io())
                .subscribe();
    }
}
