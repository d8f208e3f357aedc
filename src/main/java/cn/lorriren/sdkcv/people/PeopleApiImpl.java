/*
 * Forwards PeopleApi calls to use cases and the people manager in the DI app component, converting
 * domain people into EpPeople with their covers.
 */
package cn.lorriren.sdkcv.people;

import cn.lorriren.cv.domain.people.entity.Face;
import cn.lorriren.dicomponent.DiComponents;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByQuery;
import cn.lorriren.domain.people.entity.PeopleEditReq;
import cn.lorriren.domain.people.entity.PeopleEditResult;
import cn.lorriren.domain.people.entity.PeopleQuery;

import io.reactivex.Observable;

import java.util.List;

public class PeopleApiImpl implements PeopleApi {

    public PeopleApiImpl() {
    }

    @Override
    public Observable<List<EpPeople>> getPeoples() {
        // Uses the default PeopleQuery.create(), so both overloads share one path.
        return getPeoples(PeopleQuery.create());
    }

    @Override
    public Observable<List<EpPeople>> getPeoples(PeopleQuery query) {
        return DiComponents.getAppComponent()
                .getPeoples()
                .get(query)
                .map(EpPeopleMapper::mapWithCovers);
    }

    @Override
    public Observable<List<AssetEntry>> getAssetsByPeople(AssetQuery query) {
        // The use case is fetched when this method runs, but getAllOneTime runs only when the
        // returned Observable is subscribed, emitting one list on the subscribing thread.
        GetAssetEntriesByQuery getAssetEntriesByQuery = DiComponents.getAppComponent().getAssetEntriesByQuery();
        return Observable.fromCallable(() -> getAssetEntriesByQuery.getAllOneTime(query));
    }

    @Override
    public PeopleEditResult editPeople(PeopleEditReq req) {
        return DiComponents.getAppComponent()
                .peopleMgr()
                .handleReq(req);
    }

    @Override
    public List<Face> getFaces() {
        return DiComponents.getAppComponent()
                .getFace()
                .get();
    }
}
