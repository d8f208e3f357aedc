/*
 * Builds one search document per stored location, using the location's address parts and business
 * names as search text and its title as the display title. Unlike the tag-based searches, this
 * stream is not throttled: it reads the store once per subscription and then completes.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.entity.Location;
import cn.lorriren.domain.core.model.LocationStore;
import cn.lorriren.searchengine.SearchDoc;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocationSearch {
    private LocationStore locationStore;

    @Inject
    public LocationSearch(LocationStore locationStore) {
        this.locationStore = locationStore;
    }

    public Observable<SearchDoc> getSearchDoc() {
        // Starting from just(true) defers getAllLocations until subscription, so each subscriber
        // reads the current locations instead of a list captured when the chain was built.
        return Observable.just(true)
            .map(t -> locationStore.getAllLocations())
            .concatMapIterable(tags -> tags)
            .map(this::indexLocation);
    }

    private SearchDoc indexLocation(Location location) {
        SearchDoc doc = new SearchDoc();
        doc.searchSubject.type = 4;
        doc.searchSubject.idStr = location.getId();
        doc.primeText = locationToString(location);
        doc.title = getTitle(location);
        // Locations are keyed by their string id, stored in idStr rather than idLong.
        doc.id = doc.searchSubject.type + "_" + doc.searchSubject.idStr;
        return doc;
    }

    private String getTitle(Location location) {
        return location.getTitle();
    }

    public List<String> locationToString(Location location) {
        List<String> list = new ArrayList<>();
        list.add(location.getCountry());
        list.add(location.getProvince());
        list.add(location.getCity());
        list.add(location.getDistrict());
        list.add(location.getStreet());
        // Only business is null-checked; the five address fields are added as they are.
        if (location.getBusiness() != null) {
            list.addAll(location.getBusiness());
        }
        return list;
    }
}
