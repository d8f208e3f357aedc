/*
 * Implements SearchApi by forwarding each call to an object taken from the application component
 * at call time. No state is kept between calls, so the component must be available before any
 * method here runs.
 */
package cn.lorriren.sdkcv.search;

import cn.lorriren.dicomponent.DiComponents;
import cn.lorriren.searchdomain.entity.SearchResult;

import io.reactivex.Observable;

public class SearchApiImpl implements SearchApi {
    @Override
    public void enableSearch() {
        DiComponents.getAppComponent().enableSearch().enable();
    }

    @Override
    public void resetSearch() {
        DiComponents.getAppComponent().clearSearch().clearIndex();
    }

    @Override
    public Observable<SearchResult> search(String query) {
        return DiComponents.getAppComponent().search().search(query);
    }
}
