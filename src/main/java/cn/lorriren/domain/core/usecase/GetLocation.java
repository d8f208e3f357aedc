/*
 * Reads locations from LocationStore, either synchronously by id or as observables that run the
 * store read on EpSchedulers.io().
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.Location;
import cn.lorriren.domain.core.model.LocationStore;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class GetLocation {
    private LocationStore locationStore;

    @Inject
    public GetLocation(LocationStore locationStore) {
        this.locationStore = locationStore;
    }

    public Location get(String id) {
        // A null id short-circuits to UNKNOWN_LOCATION without touching the store.
        if (id == null) {
            return Location.UNKNOWN_LOCATION;
        }
        return locationStore.getLocation(id);
    }

    public Observable<Location> getObs(String id) {
        // just(0) is only a trigger; the lookup happens inside map, so it runs on the io scheduler
        // when subscribed, not at call time.
        return Observable.just(0)
                .map(i -> get(id))
                .subscribeOn(EpSchedulers.io());
    }

    public Observable<List<Location>> getAll() {
        return Observable.just(0)
                .map(i -> locationStore.getAllLocations())
                .subscribeOn(EpSchedulers.io());
    }
}
